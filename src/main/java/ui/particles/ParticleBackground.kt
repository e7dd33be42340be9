/*
 * Animates a scene2d group of particles that grow, drift, shrink away and are replaced. A pool
 * makes images carrying one of two particle regions, chosen at random. spawnParticle places,
 * rotates and animates one particle. The last steps of its action recycle that particle and spawn
 * a successor with the same start delay. The init block seeds eight particles with delays of 0 to
 * 7 seconds, which keeps them out of step.
 */
package ui.particles

import app.game.MainGame
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Pool
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils

class ParticleBackground(
    private val main: MainGame,
    private var areaWidth: Float = OVERLAY_DEFAULT_WIDTH,
    private var areaHeight: Float = OVERLAY_DEFAULT_HEIGHT
) : Group() {

    /**
     * Starts with room for 8; newObject runs only when no freed image is waiting, so a texture is
     * chosen once per image, not once per spawn.
     */
    private val particlePool: Pool<ResettableImage> = object : Pool<ResettableImage>(
        PARTICLE_POOL_INITIAL
    ) {
        override fun newObject(): ResettableImage {
            val region =
                if (MathUtils.randomBoolean()) main.assets.particle1
                else main.assets.particle2
            return ResettableImage(region)
        }
    }

    /**
     * Runs during construction, so these first particles are placed in the constructor area, 480
     * by 800 by default; setSize only affects later spawns.
     */
    init {
        for (i in 0 until PARTICLE_INITIAL_COUNT) {
            spawnParticle(i.toFloat())
        }
    }

    /**
     * Already placed particles keep their positions; only later spawns read the new area.
     */
    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        areaWidth = width
        areaHeight = height
    }

    private fun recycleParticle(particle: ResettableImage, delay: Float) {
        particlePool.free(particle)
        spawnParticle(delay)
    }

    private fun spawnParticle(delay: Float) {
        val trajectoryAngle = MathUtils.random(360f)
        // With the group at the origin, angle 0 gives a move of 100 to the right and angle 90
        // gives 100 up.
        val moveX = x + MathUtils.cosDeg(trajectoryAngle) * PARTICLE_PATH_RADIUS
        val moveY = y + MathUtils.sinDeg(trajectoryAngle) * PARTICLE_PATH_RADIUS

        val particle = particlePool.obtain()
        // Keeps each particle at least 100 units from every edge; on the default 480 width, x
        // falls between 100 and 380.
        particle.setPosition(
            MathUtils.random(PARTICLE_EDGE_INSET, areaWidth - PARTICLE_EDGE_INSET),
            MathUtils.random(PARTICLE_EDGE_INSET, areaHeight - PARTICLE_EDGE_INSET)
        )
        particle.setRotation(MathUtils.random(360f))

        // Growing for 3 s, holding for 1.5 s and shrinking for 3 s adds up to 7.5 s, the move
        // duration, so both parallel branches end together.
        particle.addAction(
            Actions.sequence(
                Actions.delay(delay),
                Actions.parallel(
                    Actions.sequence(
                        Actions.scaleTo(PARTICLE_MAX_SCALE, PARTICLE_MAX_SCALE, PARTICLE_GROW_DURATION, Interpolation.pow2Out),
                        Actions.delay(PARTICLE_HOLD_DURATION),
                        Actions.scaleTo(0f, 0f, PARTICLE_SHRINK_DURATION, Interpolation.pow2In)
                    ),
                    Actions.sequence(
                        Actions.moveBy(moveX, moveY, PARTICLE_MOVE_DURATION)
                    )
                ),
                Actions.run { recycleParticle(particle, delay) },
                Actions.removeActor()
            )
        )

        addActor(particle)
    }

    companion object {

        private const val PARTICLE_POOL_INITIAL = 8
        private const val PARTICLE_INITIAL_COUNT = 8

        private const val PARTICLE_EDGE_INSET = 100f
        private const val PARTICLE_PATH_RADIUS = 100f

        private const val PARTICLE_MAX_SCALE = 0.4f
        private const val PARTICLE_GROW_DURATION = 3f
        private const val PARTICLE_HOLD_DURATION = 1.5f
        private const val PARTICLE_SHRINK_DURATION = 3f
        private const val PARTICLE_MOVE_DURATION = 7.5f

        private const val OVERLAY_DEFAULT_WIDTH = 480f
        private const val OVERLAY_DEFAULT_HEIGHT = 800f
    }
}
