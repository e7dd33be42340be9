package framework

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion

/** Fonts, atlas and colours that the policy dialogs draw with. */
class Theme(
  val font: BitmapFont,
  val smallFont: BitmapFont,
  val atlas: TextureAtlas,
  val whiteRegion: TextureRegion,
  val primary: Color,
  val muted: Color,
)
