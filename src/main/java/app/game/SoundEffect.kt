package app.game

/** Each effect plays sounds/<name in lower case>.wav. */
enum class SoundEffect { SELECT, LEVEL_UP }
