/*
 * Builds a modal privacy-policy prompt on a dimmed stage, with a header, a fixed message and two
 * buttons: REVIEW is mapped to true and CONTINUE to false. When a button is pressed, result sends
 * true to submitReview, which logs an analytics event and opens AppConfig.privacyPolicyUrl(), then
 * cancels the hide so the prompt stays up. False logs agreement, stores policy acceptance in
 * main.settings and runs the switchScreen callback. All styling is built in init from main.theme,
 * and the dialog starts with alpha 0.
 */
package app.policy

import app.analytics.AnalyticsEvent
import app.config.AppConfig
import framework.BaseGame
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

class ReviewPolicyDialog(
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
        // A white region tinted black at 0.7 alpha serves as the stage background, dimming
        // everything behind the dialog.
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
        val notifyLabel = Label("Welcome, Please Read!", headerStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(notifyLabel).width(380f).row()

        // Show the full policy message
        val policyText = "We've recently updated our privacy policy to make it more clear what data we collect and how we use it to improve our services. Please review updated version of our privacy policy."

        val messageLabel = Label(policyText, messageStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(messageLabel).width(400f)

        // Create button styles
        val normalUpBg = main.theme.atlas.createPatch("button")
        normalUpBg.setColor(primary)

        // TextureAtlas.createPatch returns a new NinePatch on each call, so each tint below
        // changes only its own patch; the later button is gray at 0.4 alpha.
        val laterUpBg = main.theme.atlas.createPatch("button")
        laterUpBg.setColor(Color.GRAY)
        laterUpBg.color.a = 0.4f

        val buttonDown = main.theme.atlas.createPatch("button")

        val disabledBg = main.theme.atlas.createPatch("button")
        // Copying muted before lowering alpha to 0.2 leaves the theme's own color unchanged.
        val disabledColor = Color(muted)
        disabledColor.a = 0.2f
        disabledBg.setColor(disabledColor)

        // Main button style
        val buttonStyle = TextButton.TextButtonStyle().apply {
            up = NinePatchDrawable(normalUpBg)
            // The pressed state uses the untinted patch, and the font switches to the primary
            // color while pressed.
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
            font = main.theme.smallFont
            disabled = NinePatchDrawable(disabledBg)
            downFontColor = muted
            fontColor = Color.WHITE
            disabledFontColor = muted
        }

        // Add buttons
        buttonTable.defaults().padLeft(20f)
        // padLeft and padRight add to the same cell defaults, so each button cell added after this
        // has 10 on top and 20 on each side.
        buttonTable.defaults().padRight(20f)

        val reviewButton = TextButton("REVIEW", buttonStyle)
        buttonTable.add(reviewButton).width(160f).height(70f).align(Align.left)
        // setObject ties this button to the value result receives; true means review.
        setObject(reviewButton, true)


        val laterButton = TextButton("CONTINUE", laterButtonStyle)
        buttonTable.add(laterButton).width(160f).height(70f).align(Align.left)
        setObject(laterButton, false)


        // Adjust dialog properties
        isMovable = false
        padTop(30f)
        padBottom(30f)

        // Start fully transparent
        color.a = 0f
    }

    /**
     * Errors from logging or opening the URL are caught here. A failure is then logged as
     * REVIEW_POLICY_EXCEPTION_E with its message, or an empty string, and does not reach result.
     */
    private fun submitReview() {
        try {
            // Log analytics event
            main.logEvent(AnalyticsEvent.PRIVACY_POLICY_REVIEWED, "Policy_URL", AppConfig.privacyPolicyUrl())
            // Open the policy URL in browser

            Gdx.net.openURI(AppConfig.privacyPolicyUrl())

        } catch (e: Exception) {
            // Log exceptions
            main.logError(e)

            main.logEvent(
                "REVIEW_POLICY_EXCEPTION_E",
                "Policy_URL", AppConfig.privacyPolicyUrl(),
                "Exception", e.message ?: ""
            )
        }
    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // The cast holds because both registered objects are Booleans; a null or any other value
        // would throw here.
        if (`object` as Boolean) {
            submitReview()
            // In scene2d, calling cancel() inside result stops the dialog from hiding, so after
            // the policy opens the prompt is still shown and CONTINUE can be pressed.
            cancel() // Close the dialog
        } else {
            main.logEvent(AnalyticsEvent.PRIVACY_POLICY_AGREED)

            // Acceptance is stored before the callback runs; after result returns, the dialog
            // hides as Dialog does by default.
            main.settings.setPolicyAccepted(true)

            switchScreen.run()
        }
    }
}
