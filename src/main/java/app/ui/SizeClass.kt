package app.ui

/** Sizes of the ad overlays that sit beside dialogs. */
enum class SizeClass { SMALL, MEDIUM }
