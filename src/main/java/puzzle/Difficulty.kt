package puzzle

/** Each difficulty reads its levels from levels/<fileName>.json. */
enum class Difficulty(val fileName: String) {
    /**
     * Renaming a fileName changes which levels file is read.
     */
    BEGINNER("beginner"),
    ADVANCED("advanced"),
    EXPERT("expert")
}
