/*
 * Provides the shared frame for every screen. show builds a stage with a 480 by 800 fit viewport,
 * a full-screen root table with a tinted background sprite and, optionally, a top panel with a
 * header and back button. It also routes input to that stage. resize clears the root and re-adds
 * only the top panel, so subclasses rebuild the rest of their layout after calling it. Each frame
 * clears to white, draws the game background, then updates and draws the stage. Back-button clicks
 * and the BACK and ESCAPE keys all call the subclass's onBack.
 */
package app.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import app.game.DialogText
import app.game.MainGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.viewport.FitViewport

/**
 * Subclasses must call super.show() before using stage or root, since both are created there.
 * topPanel, headerLabel and back exist only when hasTopPanel is true.
 */
abstract class BaseScreen(@JvmField val game: MainGame, private val hasTopPanel: Boolean) : ScreenAdapter() {
    lateinit var stage: Stage
    lateinit var root: Table
    lateinit var container: Table

    lateinit var topPanel: Table
    lateinit var headerLabel: Label
    lateinit var back: TextButton

    fun getGame() = game

    fun localize(sc: DialogText) = sc.text

    /**
     * When the gradient is on, the root sprite becomes fully transparent so the gradient drawn by
     * game.background shows through, and that gradient's palette is refreshed; otherwise the
     * sprite takes the ambience color. It requires show to have run, because it reads root.
     */
    fun updateBackground() {
        (root.background as SpriteDrawable).sprite.setColor(if (game.prefs.isGradientEnabled()) Color.CLEAR else game.getAmbienceColor())
        if (game.prefs.isGradientEnabled()) {
            game.background.updatePalette()
        }
    }

    override fun resize(width: Int, height: Int) {
        // The viewport update passes true, so the camera is re-centered on the 480 by 800 virtual
        // area after every size change.
        game.background.resize(width, height)
        stage.viewport.update(width, height, true)
        // Everything in root is removed here, so subclasses must re-add all of their actors after
        // calling super.resize.
        root.clear()
        if (hasTopPanel) {
            root.add(topPanel).width(480f).row()
        }
    }

    override fun render(delta: Float) {
        // Clearing to white matters because a fit viewport can leave letterbox bars, and those
        // areas show this clear color.
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        game.background.render()

        stage.act()
        stage.draw()
    }

    override fun show() {
        container = Table()
        // A new stage is created on every show, so listeners and actors from an earlier show are
        // not carried over.
        stage = Stage(FitViewport(480f, 800f), game.assets.batch)
        root = Table().apply {
            setFillParent(true)
            defaults().pad(5f)

            setBackground(SpriteDrawable(Sprite(game.assets.backgroundTexture).apply { setColor(if (game.prefs.isGradientEnabled()) Color.CLEAR else game.getAmbienceColor()) }))
        }

        if (hasTopPanel) {
            topPanel = Table()
            headerLabel = Label("", game.assets.skin, "medium").apply {
                setColor(Color.BLACK)
            }
            topPanel.defaults().pad(10f)
            topPanel.add(headerLabel).width(320f)
            // The button is kept through the cell's actor so that subclasses can hide or replace
            // it later.
            back = topPanel.add(TextButton(localize(DialogText.BACK), game.assets.skin, "medium").apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        onBack()
                        super.clicked(event, x, y)
                    }
                })
            }).height(60f).actor
        }

        stage.addListener(object : InputListener() {
            override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBack()
                }
                // Back handling does not consume the key: the call falls through to the default
                // keyDown, which does not mark the event as handled.
                return super.keyDown(event, keycode)
            }
        })

        stage.addActor(root)
        // Input goes to this stage only, so the previous screen's stage stops receiving touches
        // and keys.
        Gdx.input.setInputProcessor(stage)
    }

    abstract fun onBack()
}
