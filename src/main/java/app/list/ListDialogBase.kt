package app.list

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import framework.BaseGame

/**
 * A dialog listing rows of a label and a button, with a main button that closes it and an extra
 * button shown only when there are rows.
 */
abstract class ListDialogBase(val game: BaseGame, skin: Skin) : Dialog("", skin) {

  /** One row: a label and its button. */
  class Item(text: String, buttonText: String, skin: Skin, onClick: () -> Unit) : Table() {
    private val label = Label(text, skin, "medium")
    val button = TextButton(buttonText, skin, "medium")
    /**
     * Kept so each setColors tints a copy of the plain style, not a style that is already tinted.
     */
    private val plainStyle = button.style

    init {
      add(label).expandX().left()
      add(button)
      button.addListener(object : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) = onClick()
      })
    }

    fun setButtonSize(width: Float, height: Float) {
      getCell(button).size(width, height)
    }

    /** The text takes the first colour, the button's background the second. */
    fun setColors(labelColor: Color, buttonColor: Color) {
      label.color = labelColor
      button.label.color = labelColor
      // The skin's up drawable must be a NinePatchDrawable, or the cast throws. tint returns a new
      // drawable and leaves the skin's drawable alone.
      button.style = TextButton.TextButtonStyle(plainStyle).apply { up = (up as NinePatchDrawable).tint(buttonColor) }
    }

    fun setLabelStyle(style: Label.LabelStyle) {
      label.style = style
    }
  }

  val emptyLabel = Label("", skin, "medium")
  val headerLabel = Label("", skin, "medium")
  val mainButton = TextButton("", skin)
  val extraButton = TextButton("", skin)
  val items = ArrayList<Item>()
  var buttonWidth = 0f
  var buttonHeight = 0f

  init {
    isMovable = false
    emptyLabel.setWrap(true)
    headerLabel.setWrap(true)
    // result receives 0 for the main button and 1 for the extra one.
    setObject(mainButton, 0)
    setObject(extraButton, 1)
  }

  abstract fun layoutContent()

  abstract fun updateVisibility(visible: Boolean)

  abstract fun onButtonClicked(button: Button, index: Int)

  /** What the main (0) or extra (1) button does beside closing the dialog. */
  var onAction: (Int) -> Unit = {}

  override fun show(stage: Stage): Dialog {
    // Layout runs before super.show, so the dialog is sized to its current rows.
    layoutContent()
    updateVisibility(true)
    return super.show(stage)
  }

  override fun result(`object`: Any?) {
    // Only 0 and 1 are ever set as objects, so the cast holds for clicks on these buttons.
    val index = `object` as Int
    onButtonClicked(if (index == 0) mainButton else extraButton, index)
    // onAction runs after the subclass handler. Dialog then hides unless cancel() was called.
    onAction(index)
  }
}
