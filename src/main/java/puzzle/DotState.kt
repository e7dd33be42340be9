package puzzle

/** How a dot's links compare with its number. */
enum class DotState { LESS, EQUAL, MORE }
