/*
 * Draws the animated backdrop: a gradient sprite first, then a scene2d stage holding the floating
 * particles. The gradient colours come from palettes, chosen by the ambience preference, and
 * updatePalette reapplies them after that preference changes. initialize must run before any
 * particles appear. resize keeps the gradient and the particle area matched to the viewport's
 * world size. render draws the gradient in its own batch pass with the stage camera, then lets the
 * stage act and draw on the same shared batch.
 */
package ui.particles

import app.game.MainGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.ExtendViewport

class ParticleBackdropController(private val main: MainGame) {

    /**
     * Shares main.assets.batch, so render ends its own pass before stage.draw begins the batch
     * again; calling begin twice would throw.
     */
    private val stage: Stage = Stage(ExtendViewport(INITIAL_STAGE_WIDTH, INITIAL_STAGE_HEIGHT), main.assets.batch)
    private var initialized = false
    /**
     * Lets resize skip particleBackground until initialize has assigned it.
     */
    private var backgroundAdded = false

    private val gradientBackground = GradientBackground(TextureRegion(main.assets.whiteTexture)).apply {
        // Ambience n uses entries 2n and 2n+1; for example, ambience 3 picks entries 6 and 7. Only
        // ambience values 0 to 15 fall inside the list.
        setGradient(palettes[main.prefs.ambience * 2], palettes[main.prefs.ambience * 2 + 1], false)
    }

    private lateinit var particleBackground: ParticleBackground

    fun initialize() {
        if (initialized) return
        initialized = true

        particleBackground = ParticleBackground(main)
        stage.addActor(particleBackground)
        // Sized here as well as in resize, because resize may already have run before initialize.
        particleBackground.setSize(stage.width, stage.height)
        backgroundAdded = true
    }

    fun render() {
        main.assets.batch.setProjectionMatrix(stage.camera.combined)
        main.assets.batch.begin()

        gradientBackground.draw(main.assets.batch)

        main.assets.batch.end()

        stage.act()
        stage.draw()
    }

    fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)

        gradientBackground.setSize(stage.width, stage.height)

        if (backgroundAdded) {
            particleBackground.setSize(stage.width, stage.height)
        }
    }

    fun updatePalette() {
        gradientBackground.setGradient(palettes[main.prefs.ambience * 2], palettes[main.prefs.ambience * 2 + 1], false)
    }

    companion object {
        private const val INITIAL_STAGE_WIDTH = 480f
        private const val INITIAL_STAGE_HEIGHT = 800f


        /**
         * Sixteen start/end pairs, 32 entries in all, read two at a time by ambience.
         */
        private val palettes: List<Color> = listOf(
            Color.valueOf("#e9defa"), Color.valueOf("#fbfcdb"),
            Color.valueOf("#F7F8F8"), Color.valueOf("#9f0d67"),
            Color.valueOf("#74ebd5"), Color.valueOf("#ACB6E5"),
            Color.valueOf("#bfe9ff"), Color.valueOf("#ff6e7f"),
            Color.valueOf("#F7F8F8"), Color.valueOf("#ACBB78"),
            Color.valueOf("#fbc7d4"), Color.valueOf("#9796f0"),
            Color.valueOf("#a8edea"), Color.valueOf("#fed6e3"),
            Color.valueOf("#a1c4fd"), Color.valueOf("#c2e9fb"),
            Color.valueOf("#fdfcfb"), Color.valueOf("#e2d1c3"),
            Color.valueOf("#ebbba7"), Color.valueOf("#cfc7f8"),
            Color.valueOf("#c1dfc4"), Color.valueOf("#deecdd"),
            Color.valueOf("#fbfcdb"), Color.valueOf("#e9defa"),
            Color.valueOf("#24C6DC"), Color.valueOf("#514A9D"),
            Color.valueOf("#049bdf"), Color.valueOf("#9f0d67"),
            Color.valueOf("#bba540"), Color.valueOf("#04272d"),
            Color.valueOf("#F7F8F8"), Color.valueOf("#00416A")
        )

    }
}
