package puzzle

/** TOP is a higher row, drawn further up the screen. */
enum class Direction(private val angle: Float) {
    TOP(90f),
    RIGHT(0f),
    BOTTOM(270f),
    LEFT(180f),
    /**
     * NONE has angle 0, the same as RIGHT, so the angle alone cannot tell them apart.
     */
    NONE(0f);

    fun getAngle(): Float = angle
}
