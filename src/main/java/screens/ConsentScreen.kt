/*
 * Hosts one policy or update dialog on a 480 by 800 fit viewport, takes all input and redraws on a
 * white clear each frame.
 */
package screens

import app.policy.ReviewPolicyDialog
import app.policy.UpdatePolicyDialog
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.FitViewport
import framework.BaseGame

/** Shows the policy prompt, or the update prompt, on its own; the prompt's answer runs [next]. */
class ConsentScreen(private val main: BaseGame, private val next: Runnable, private val update: Boolean) : ScreenAdapter() {

  private lateinit var stage: Stage

  override fun show() {
    // The stage borrows the game's shared batch, so disposing the stage in hide leaves the batch
    // to BaseAssets.
    stage = Stage(FitViewport(480f, 800f), main.gameAssets.batch)
    Gdx.input.inputProcessor = stage
    (if (update) UpdatePolicyDialog(main, next) else ReviewPolicyDialog(main, next)).show(stage)
  }

  override fun resize(width: Int, height: Int) {
    // true recentres the camera so the dialog stays centred after a resize.
    stage.viewport.update(width, height, true)
  }

  override fun render(delta: Float) {
    Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
    stage.act(delta)
    stage.draw()
  }

  override fun hide() {
    stage.dispose()
  }
}
