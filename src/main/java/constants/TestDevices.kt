package constants

/** Hashed consent-test device ids of the developers' devices, by platform type name. */
object TestDevices {
  val byPlatform = HashMap<String, List<String>>()

  /**
   * A platform with no entry gets an empty list, not null.
   */
  fun hashedIdsFor(platform: String): List<String> = byPlatform[platform].orEmpty()
}
