/*
 * Holds the UI colours, colour lists and textures created outside the skin. After the skin loads,
 * it sets linear filtering on the skin fonts and registers a checkbox style. selectColors replaces
 * the tint and highlight from index lists, and dispose frees the textures this class created
 * itself.
 */
package app.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import framework.BaseAssets

class UiAssets : BaseAssets() {

  /**
   * Replaced by selectColors from the saved indexes.
   */
  var tintColor: Color = Color.PURPLE
  var highlightColor: Color = Color.GOLD
  val greenColor: Color = Color.GREEN
  val redColor: Color = Color.RED

  /**
   * Created when the object is constructed, which needs a live GL context.
   */
  val particle1: TextureRegion = TextureRegion(Texture("bgParticle1.png"))
  val particle2: TextureRegion = TextureRegion(Texture("bgParticle2.png"))

  /**
   * Has 16 entries, indexed by the ambience preference through getAmbienceColor.
   */
  val palette = listOf(
    Color.WHITE,
    Color.valueOf("#D7BDE2"),
    Color.valueOf("#FDEBD0"),
    Color.valueOf("#D6EAF8"),
    Color.valueOf("#F6DDCC"),
    Color.valueOf("#F9E79F"),
    Color.valueOf("#D4EFDF"),
    Color.valueOf("#E6B0AA"),
    Color.valueOf("#A3E4D7"),
    Color.valueOf("#A9DFBF"),
    Color.valueOf("#FAD7A0"),
    Color.valueOf("#D2B4DE"),
    Color.valueOf("#EDBB99"),
    Color.valueOf("#E6B0AA"),
    Color.valueOf("#EBDEF0"),
    Color.valueOf("#AEB6BF")
  )

  /**
   * Has eight entries, indexed by the saved link colour. The default index 3 picks Color.GOLD here
   * and in secondaryColors.
   */
  val primaryColors = listOf(
    Color.valueOf("#2980B9"),
    Color.CYAN,
    Color.valueOf("#BA4A00"),
    Color.GOLD,
    Color.ORANGE,
    Color.PURPLE,
    Color.valueOf("#FF00FF"),
    Color.valueOf("#839192")
  )

  val secondaryColors = listOf(
    Color.valueOf("#2980B9"),
    Color.CYAN,
    Color.valueOf("#BA4A00"),
    Color.GOLD,
    Color.ORANGE,
    Color.PURPLE,
    Color.valueOf("#FF00FF"),
    Color.valueOf("#839192")
  )

  private val checkboxOff = loadTexture("checkbox_off.png")
  private val checkboxOn = loadTexture("checkbox_on.png")

  /**
   * Linear filtering smooths the texture when it is scaled.
   */
  private fun loadTexture(filename: String) = Texture(Gdx.files.internal(filename)).apply {
    setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
  }

  override fun onLoaded() {
    super.onLoaded()

    // Each skin font's texture gets linear filtering so that scaled text is smoothed.
    skin.getFont("medium-font").getRegion().getTexture()
      .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    skin.getFont("large-font").getRegion().getTexture()
      .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    skin.getFont("large-font-black").getRegion().getTexture()
      .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    skin.getFont("title-font").getRegion().getTexture()
      .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    skin.getFont("small-font").getRegion().getTexture()
      .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)

    // Builds the unchecked and checked images, the medium font and black text into one checkbox
    // style.
    val cbStyle = CheckBox.CheckBoxStyle(
      TextureRegionDrawable(TextureRegion(checkboxOff)),
      TextureRegionDrawable(TextureRegion(checkboxOn)),
      skin.getFont("medium-font"),
      Color.BLACK,
    )

    // Widgets can look this style up by the name "default1".
    skin.add("default1", cbStyle)
  }

  /**
   * The indexes are not range-checked, so a value outside 0..7 throws IndexOutOfBoundsException.
   */
  fun selectColors(primary: Int, secondary: Int) {
    tintColor = primaryColors[primary]
    highlightColor = secondaryColors[secondary]
  }

  /**
   * Names the skin file the base class loads.
   */
  override fun getSkinPath() = "skin/ui.json"

  /**
   * The particle and checkbox textures are built directly rather than from the skin, so they are
   * released here.
   */
  override fun dispose() {
    super.dispose()
    particle1.getTexture().dispose()
    particle2.getTexture().dispose()
    checkboxOff.dispose()
    checkboxOn.dispose()
  }
}
