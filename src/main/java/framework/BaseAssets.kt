/*
 * Shared render resources, created as soon as a subclass is constructed, so Gdx must already be
 * running. dispose frees each distinct texture once, along with the skin, manager and batch.
 */
package framework

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/**
 * The skin from [getSkinPath], the asset manager for sounds, the shared batch and the plain
 * textures the screens tint.
 */
abstract class BaseAssets {

  /**
   * getSkinPath is called during construction, before the subclass's own fields are set, so its
   * result must not depend on them.
   */
  val skin = Skin(Gdx.files.internal(getSkinPath()))
  val assetManager = AssetManager()
  val batch = SpriteBatch()

  val whiteTexture = Texture(Gdx.files.internal("white.png"))
  val whiteRegion = TextureRegion(whiteTexture)
  /**
   * backgroundTexture and line are the same object as whiteTexture, which is why dispose frees
   * only whiteTexture.
   */
  val backgroundTexture = whiteTexture
  val line = whiteTexture
  val cubeTexture = Texture(Gdx.files.internal("cube.png"))
  val dotTexture = Texture(Gdx.files.internal("dot.png"))

  val lightBlack: Color = Color.valueOf("#343434")

  abstract fun getSkinPath(): String

  open fun onLoaded() {}

  open fun dispose() {
    skin.dispose()
    assetManager.dispose()
    batch.dispose()
    whiteTexture.dispose()
    cubeTexture.dispose()
    dotTexture.dispose()
  }
}
