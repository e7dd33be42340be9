/*
 * Privacy-consent prompt on the home screen. The first button opens the privacy policy and calls
 * cancel() so the prompt stays up. The second button records agreement in preferences, logs it and
 * lets the dialog hide. Removal always makes the home menu visible again and marks consent as
 * pending.
 */
package app.dialogs

import app.analytics.AnalyticsEvent
import app.config.AppConfig
import app.game.DialogText
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ConsentDialog(main: MainGame) : BaseDialog(main) {

    init {
        contentTable.defaults().pad(10f, 0f, 10f, 0f)

        val label1 = Label(
            getText(DialogText.CONSENT_DIALOG_TITLE),
            mainGame.assets.skin, "medium"
        )
        label1.setAlignment(Align.center)
        label1.color = Color.BLACK

        contentTable.add(label1).width(440.0f).row()

        val label2 = Label(
            getText(DialogText.CONSENT_DIALOG_TEXT),
            mainGame.assets.skin, "medium"
        )
        label2.setAlignment(Align.center)
        label2.color = Color.BLACK
        label2.setWrap(true)

        contentTable.add(label2).width(440.0f).row()

        buttonTable.defaults().pad(15f)

        var button = TextButton(
            getText(DialogText.CONSENT_DIALOG_BUTTON_1),
            mainGame.assets.skin
        )

        // Object true means review the policy and false means agree; result branches on exactly
        // these two values.
        setObject(button, true)
        buttonTable.add(button).height(70f)

        button = TextButton(
            getText(DialogText.CONSENT_DIALOG_BUTTON_2),
            mainGame.assets.skin
        )
        setObject(button, false)
        buttonTable.add(button).height(70f)
    }

    /**
     * Opens the privacy policy link and logs the attempt.
     */
    private fun reviewPrivacyPolicy() {
        // Logging sits inside the try, so a failure in either logging or opening the link is
        // caught. The exception is then logged with its message, or an empty string when it has
        // none.
        try {
            mainGame.logEvent(AnalyticsEvent.PRIVACY_POLICY_REVIEWED,
                "Policy_URL", AppConfig.privacyPolicyUrl())
            Gdx.net.openURI(AppConfig.privacyPolicyUrl())
        } catch (e: Exception) {
            mainGame.logEvent("REVIEW_POLICY_EXCEPTION_E",
                "Policy_URL", AppConfig.privacyPolicyUrl(),
                "Exception", e.message ?: "")
        }
    }

    override fun remove(): Boolean {
        mainGame.homeScreen.setMenuVisible(true)
        mainGame.setConsentPending(true)
        return super.remove()
    }

    override fun result(`object`: Any?) {
        mainGame.playSound(SoundEffect.SELECT)

        if (`object` as Boolean) {
            reviewPrivacyPolicy()
            // cancel() stops the automatic hide that libGDX runs after result, keeping the prompt
            // open while the player reads the policy.
            cancel()
        } else {
            mainGame.prefs.setPrivacyPolicyAgreed(true)
            mainGame.logEvent(AnalyticsEvent.PRIVACY_POLICY_AGREED)
        }
    }
}
