/*
 * Builds a modal update prompt on a dimmed stage, with an UPDATE TIME header, the text from
 * AppConfig.updateMessage() and an UPDATE button mapped to true. A NOT NOW button mapped to false
 * is added only when AppConfig.isUpdateRequired() is false. Pressing UPDATE logs an analytics
 * event, calls main.flush() and cancels the hide so the prompt stays. NOT NOW calls
 * AppConfig.deferUpdate(), logs it and runs the switchScreen callback; styles come from main.theme
 * and the dialog starts at alpha 0.
 */
package app.policy

import app.analytics.AnalyticsEvent
import app.config.AppConfig
import framework.BaseGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

class UpdatePolicyDialog(
    private val main: BaseGame,
    private val switchScreen: Runnable
) : Dialog("", Window.WindowStyle(
    main.theme.font, Color.WHITE, NinePatchDrawable(main.theme.atlas.createPatch("button"))
)) {

    init {
        val primary = main.theme.primary
        val muted = main.theme.muted

        // Set policy background
        val newbg = Sprite(main.theme.whiteRegion)
        // A white region tinted black at 0.7 alpha dims the stage behind the dialog.
        newbg.setColor(Color(0f, 0f, 0f, 0.7f))
        style.stageBackground = SpriteDrawable(newbg)

        // Configure the content table
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().padTop(10f)

        // Define label styles
        val messageStyle = Label.LabelStyle(
            main.theme.font,
            Color.valueOf("#343434")
        )
        val headerStyle = Label.LabelStyle(
            main.theme.smallFont,
            Color.valueOf("#343434")
        )

        // Create and add the header
        val notifyLabel = Label("UPDATE TIME", headerStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(notifyLabel).width(380f).row()

        // Show the update message
        val policyText = AppConfig.updateMessage()

        // The message is read once, when the dialog is built, so a later change in AppConfig does
        // not alter a dialog already shown.
        val messageLabel = Label(policyText, messageStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(messageLabel).width(400f)

        // Create button styles
        val normalUpBg = main.theme.atlas.createPatch("button")
        normalUpBg.setColor(primary)

        // Each createPatch call returns a separate NinePatch, so these tints do not affect one
        // another; the later button is gray at 0.4 alpha.
        val laterUpBg = main.theme.atlas.createPatch("button")
        laterUpBg.setColor(Color.GRAY)
        laterUpBg.color.a = 0.4f

        val buttonDown = main.theme.atlas.createPatch("button")

        val disabledBg = main.theme.atlas.createPatch("button")
        // Copying muted keeps the 0.2 alpha off the theme's shared color.
        val disabledColor = Color(muted)
        disabledColor.a = 0.2f
        disabledBg.setColor(disabledColor)

        // Main button style
        val buttonStyle = TextButton.TextButtonStyle().apply {
            up = NinePatchDrawable(normalUpBg)
            down = NinePatchDrawable(buttonDown)
            checked = null
            font = main.theme.font
            disabled = NinePatchDrawable(disabledBg)
            downFontColor = primary
            fontColor = Color.WHITE
            disabledFontColor = muted
        }

        // Later button style
        val laterButtonStyle = TextButton.TextButtonStyle().apply {
            up = NinePatchDrawable(laterUpBg)
            down = NinePatchDrawable(buttonDown)
            checked = null
            font = main.theme.font
            disabled = NinePatchDrawable(disabledBg)
            downFontColor = muted
            fontColor = Color.WHITE
            disabledFontColor = muted
        }

        // Add buttons
        buttonTable.defaults().padLeft(20f)
        // These add to the padTop default, so each button cell gets 10 on top and 20 on each side.
        buttonTable.defaults().padRight(20f)

        val updateButton = TextButton("UPDATE", buttonStyle)
        buttonTable.add(updateButton).width(160f).height(70f).align(Align.left)
        setObject(updateButton, true)


        // When an update is required, only UPDATE is added, so result can only get true; because
        // that branch cancels the hide, the dialog stays on screen after every press.
        if (!AppConfig.isUpdateRequired()) {
            val laterButton = TextButton("NOT NOW", laterButtonStyle)
            buttonTable.add(laterButton).width(160f).height(70f).align(Align.left)
            setObject(laterButton, false)
        }

        // Adjust dialog properties
        isMovable = false
        padTop(30f)
        padBottom(30f)

        // Start fully transparent
        color.a = 0f
    }

    /**
     * Logs UPDATE_NOW_CLICKED with an empty url value, then flushes through main. An exception
     * from either is logged with logError and as UPDATE_NOW_CLICKED_E, carrying the privacy policy
     * URL and the message or an empty string, and does not reach result.
     */
    private fun submitUpdate() {
        try {
            // Log analytics event
            main.logEvent(AnalyticsEvent.UPDATE_NOW_CLICKED, "url", "")

            main.flush()

        } catch (e: Exception) {
            // Log exceptions
            main.logError(e)

            main.logEvent(
                "UPDATE_NOW_CLICKED_E",
                "Policy_URL", AppConfig.privacyPolicyUrl(),
                "Exception", e.message ?: ""
            )
        }
    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // Both registered objects are Booleans, so the cast holds for button presses; null would
        // throw.
        if (`object` as Boolean) {
            submitUpdate()
            // In scene2d, cancel() inside result keeps the dialog from hiding after this press.
            cancel() // Close the dialog
        } else {
            // The deferral is recorded before the event is logged and the screen switches;
            // afterwards the dialog hides by default.
            AppConfig.deferUpdate()
            main.logEvent(AnalyticsEvent.UPDATE_NOT_NOW_CLICKED)
            switchScreen.run()
        }
    }

}
