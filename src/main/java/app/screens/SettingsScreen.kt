package app.screens

import app.analytics.AnalyticsEvent
import app.dialogs.ColorSettingsDialog
import app.game.DialogText
import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable

/**
 * Settings screen with sound and gradient checkboxes together with several buttons that show popups
 * or other screens
 */
class SettingsScreen(main: MainGame, hasTopPanel: Boolean) : BaseScreen(main, hasTopPanel) {
    private val optionsTable = Table()
    private val buttonTable = Table()

    private val ambienceButton = TextButton("AMBIENCE", main.assets.skin)
    private val aboutButton = TextButton("ABOUT US", main.assets.skin)
    private val consentButton = TextButton("CONSENT", main.assets.skin)
    private val personalizeButton = TextButton("PERSONALIZE ADS", main.assets.skin, "medium")
    private val storeButton = TextButton("STORE", main.assets.skin)

    private val popup = ColorSettingsDialog(main)
    private val divider = Image(main.assets.line)

    /**
     * With gradient on, the animated background resumes and the colour is left alone. Otherwise
     * the root background is tinted with colors[index]. This requires root.background to be a
     * SpriteDrawable, or the cast throws, and requires index to be valid for colors.
     */
    fun applyTheme(index: Int) {
        if (game.prefs.isGradientEnabled())
            game.background.updatePalette()
        else
            (root.background as SpriteDrawable).sprite.color = game.assets.palette[index]
    }

    // true hides the options table and the back button while a popup is shown
    fun setDialogOpen(open: Boolean) {
        if (open) {
            optionsTable.isVisible = false
            back.isVisible = false
        } else {
            back.isVisible = true
            optionsTable.isVisible = true
        }
    }

    fun getPopup() = popup

    fun openStore() {
        game.prepareStore()
        game.screen = game.settingsScreen
        game.playSound(SoundEffect.SELECT)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Rebuilt on every resize so the optional buttons follow the current store,
        // personalize-ads and consent availability.
        buttonTable.clear()
        // Every button shares one width, widened to 320 whenever the personalize button is
        // present.
        val buttonWidth = if (game.isPersonalizeAdsAvailable()) 320f else 250f
        buttonTable.add(ambienceButton).width(buttonWidth).height(75f).row()
        if (game.isStoreAvailable()) {
            buttonTable.add(storeButton).width(buttonWidth).height(75f).row()
        }
        if (game.isPersonalizeAdsAvailable()) {
            buttonTable.add(personalizeButton).width(buttonWidth).height(75f).row()
        }
        if (game.isConsentRequired()) {
            buttonTable.add(consentButton).width(buttonWidth).height(75f).row()
        }
        buttonTable.add(aboutButton).width(buttonWidth).height(75f).row()
        root.add(optionsTable).padTop(20f).height(600f)
        root.padBottom(95f)
        // A popup that is open during a resize is shown again on the resized stage.
        if (popup.hasParent()) {
            popup.show(stage)
        }
        game.ads.attach(stage)
        game.store.relayout(stage)
    }

    override fun onBack() {
        // While an ad or the store is showing, back only plays the sound. Otherwise the first back
        // closes an open popup and a later one returns home.
        if (!game.ads.isAdsShown() && !game.store.isOpen()) {
            if (popup.hasParent()) {
                game.playSound(SoundEffect.SELECT)
                popup.remove()
            } else {
                game.screen = game.homeScreen
                game.playSound(SoundEffect.SELECT)
            }
        } else {
            game.playSound(SoundEffect.SELECT)
        }
    }

    override fun show() {
        super.show()
        game.store.close()
    }


    /**
     * Methods for handling sound checkbox changes
     *
     * @property main the app's main class
     * @property box the sound checkbox
     * @property screen the settings screen
     */
    private class SoundClickListener(private val main: MainGame, private val box: CheckBox, private val screen: SettingsScreen) :
            ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // The preference is toggled before the label is set, so the label shows the new state.
            main.prefs.toggleSound()
            box.label.setText(
                    screen.localize(if (main.prefs.isSoundEnabled()) DialogText.SETTINGS_SCREEN_1ST_CHECK_BOX_1 else DialogText.SETTINGS_SCREEN_1ST_CHECK_BOX_2)
            )
            main.playSound(SoundEffect.SELECT, isSound = true)
            super.clicked(event, x, y)
        }
    }

    /**
     * Methods for handling gradient checkbox changes
     *
     * @property main the app's main class
     * @property box the gradient checkbox
     * @property screen the settings screen
     */
    private class GradientChangeListener(private val main: MainGame, private val box: CheckBox, private val screen: SettingsScreen) :
            ChangeListener() {
        override fun changed(event: ChangeEvent, actor: Actor) {
            // Uses a ChangeListener, so box.isChecked already holds the new value here. The
            // preference is written before updateBackground runs, and analytics records the
            // resulting state as "Enable" or "Disable".
            main.prefs.setGradientEnabled(box.isChecked)
            screen.updateBackground()
            if (main.prefs.isGradientEnabled()) {
                main.background.initialize()
            }
            main.playSound(SoundEffect.SELECT)
            val status = if (main.prefs.isGradientEnabled()) "Enable" else "Disable"
            main.logEvent(AnalyticsEvent.GRADIENT_CLICKED, "Status", status)
        }
    }

    /**
     * Methods for handling a click to the consent button
     *
     * @property main the app's main class
     * @property screen the settings screen
     */
    private class ConsentClickListener(private val main: MainGame, private val screen: SettingsScreen) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.SELECT)
            // The consent dialog receives openStore as its callback.
            main.showConsent({ screen.openStore() }, setupConsent = true)
            super.clicked(event, x, y)
        }
    }

    /**
     * Methods for handling a click to the about us button
     *
     * @property main the app's main class
     */
    private class AboutClickListener(private val main: MainGame) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.SELECT)
            main.screen = main.aboutScreen
            super.clicked(event, x, y)
        }
    }

    /**
     * Methods for handling a click to the ambience button
     *
     * @property main the app's main class
     * @property screen the settings screen
     */
    private class AmbienceClickListener(private val main: MainGame, private val screen: SettingsScreen) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.SELECT)
            screen.getPopup().show(screen.stage)
            screen.setDialogOpen(true)
            super.clicked(event, x, y)
        }
    }

    /**
     * Methods for handling a click to the ads personalization button
     *
     * @property main the app's main class
     * @property screen the settings screen
     */
    private class AdsClickListener(private val main: MainGame, private val screen: SettingsScreen) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.SELECT)
            main.ads.personalize(screen.stage)
            screen.setDialogOpen(true)
            super.clicked(event, x, y)
        }
    }

    /**
     * Methods for handling a click to the store button
     *
     * @property main the app's main class
     * @property screen the settings screen
     */
    private class StoreClickListener(private val main: MainGame, private val screen: SettingsScreen) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.SELECT)
            // An open store is closed before it opens again.
            main.store.close()
            main.store.open(screen.stage)
            screen.setDialogOpen(true)
            super.clicked(event, x, y)
        }
    }

    init {

        // optionsTable.top() returns the same table, so the sound and gradient checkboxes share
        // the first row. The divider and the button table then span both columns.
        optionsTable.clear()
        val innerTop = optionsTable.top()
        val soundCheckBox = CheckBox(localize(if (main.prefs.isSoundEnabled()) DialogText.SETTINGS_SCREEN_1ST_CHECK_BOX_1 else DialogText.SETTINGS_SCREEN_1ST_CHECK_BOX_2), main.assets.skin, "sound")
        soundCheckBox.image.color = Color.BLACK
        soundCheckBox.label.color = Color.BLACK
        // Both checkboxes start from the saved preferences.
        soundCheckBox.isChecked = main.prefs.isSoundEnabled()
        soundCheckBox.labelCell.padLeft(20f)
        soundCheckBox.labelCell.width(50f)
        soundCheckBox.addListener(SoundClickListener(main, soundCheckBox, this))
        innerTop.add(soundCheckBox).width(250f).padBottom(20f)
        val gradientCheckBox = CheckBox("GRADIENT", main.assets.skin, "default1")
        gradientCheckBox.label.color = Color.BLACK
        gradientCheckBox.isChecked = main.prefs.isGradientEnabled()
        gradientCheckBox.labelCell.padLeft(10f)
        gradientCheckBox.addListener(GradientChangeListener(main, gradientCheckBox, this))
        optionsTable.add(gradientCheckBox).width(250f).padBottom(20f).padRight(50f).row()
        divider.color = Color.BLACK
        optionsTable.add(divider).colspan(2).padBottom(10f).width(480f).height(5f).row()
        // The defaults are set after the checkbox and divider rows, so the 10px padding reaches
        // only cells added afterwards.
        optionsTable.defaults().pad(10f)
        buttonTable.defaults().pad(10f)
        optionsTable.add(buttonTable).colspan(2).row()
        // Listeners are attached once here; resize re-adds the same buttons, so they are never
        // duplicated.
        consentButton.addListener(ConsentClickListener(main, this))
        aboutButton.addListener(AboutClickListener(main))
        ambienceButton.addListener(AmbienceClickListener(main, this))
        personalizeButton.addListener(AdsClickListener(main, this))
        storeButton.addListener(StoreClickListener(main, this))
    }
}
