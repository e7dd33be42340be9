package util

/** Advertising ids of the developers' test devices, by platform type name (e.g. "Android"). */
object DeviceIds {
  val byPlatform = HashMap<String, List<String>>()

  /**
   * An unknown platform gets an empty array.
   */
  fun forPlatform(platform: String): Array<String> = byPlatform[platform].orEmpty().toTypedArray()
}
