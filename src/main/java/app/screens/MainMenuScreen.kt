/*
 * Shows the title screen: a title, a tagline, an optional native ad icon and four menu buttons
 * that navigate, open the developer page or open the exit panel. An exit dialog and a consent
 * dialog are created once and shown on demand. When the privacy policy is not yet agreed, show
 * hides the menu, which in turn opens the consent dialog. Back input is handled in this order: a
 * medium overlay, then an open consent or exit panel, and only after both checks does it prepare
 * the exit and show the exit panel.
 */
package app.screens

import app.ads.NativeIconView
import app.config.AppConfig
import com.badlogic.gdx.Application
import app.dialogs.ConsentDialog
import app.dialogs.ExitDialog
import app.game.DialogText
import app.game.MainGame
import app.game.SoundEffect
import app.ui.SizeClass
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class MainMenuScreen(main: MainGame, hasTopPanel: Boolean = false) : BaseScreen(main, hasTopPanel) {
    private val titleLabel: Label
    private val menuButtons = mutableListOf<TextButton>()
    private val taglineLabel: Label
    private val nativeIcon: NativeIconView


    private val exitPanel: ExitDialog
    private val consentPanel: ConsentDialog

    /**
     * Read by resize, so changing it in show takes effect at the next layout.
     */
    private var showNativeIcon = true

    init {
        titleLabel = Label(localize(DialogText.GAME_NAME), main.assets.skin, "title-font")
        taglineLabel = Label(localize(DialogText.GAME_TAG), main.assets.skin, "small")
        nativeIcon = main.nativeIconManager.createIcon()

        val textColor = Color.BLACK
        titleLabel.setColor(textColor)
        taglineLabel.setColor(textColor)

        listOf(
            DialogText.HOME_SCREEN_1ST_BUTTON, DialogText.HOME_SCREEN_2ND_BUTTON,
            DialogText.HOME_SCREEN_3RD_BUTTON, DialogText.HOME_SCREEN_4TH_BUTTON
        ).forEachIndexed { index, s ->
            menuButtons.add(TextButton(localize(s), main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        // The button order in the list above sets the action, so index 3 opens the
                        // exit panel, and so on.
                        when (index) {
                            0 -> main.setScreen(main.modeScreen)
                            1 -> main.setScreen(main.settingsScreen)
                            2 -> main.openDeveloperPage()
                            3 -> main.openExitPanel()
                        }
                        main.playSound(SoundEffect.SELECT)
                        super.clicked(event, x, y)
                    }
                })
            })
        }

        exitPanel = ExitDialog(main)
        consentPanel = ConsentDialog(main)
    }

    fun setButtonsVisible(visible: Boolean) {
        if (visible) {
            // Hidden buttons reappear only after a 0.05-second delay, while hiding takes effect at
            // once.
            stage.addAction(Actions.delay(0.05f, Actions.run {
                menuButtons.forEach { it.isVisible = visible }
            }))
        } else {
            menuButtons.forEach { it.isVisible = visible }
        }
    }

    /**
     * Hiding the menu also opens consentPanel. Showing the menu does not close it.
     */
    fun setMenuVisible(visible: Boolean) {
        setButtonsVisible(visible)
        taglineLabel.isVisible = visible
        titleLabel.isVisible = visible
        if (visible) {
            return
        }
        consentPanel.show(stage)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // Zero padding applies to the title and tagline cells; the later defaults call changes
        // padding for the icon and buttons only.
        root.defaults().pad(0f)

        root.add(titleLabel).row()
        root.add(taglineLabel).padLeft(200f).padBottom(60f).row()

        root.defaults().pad(10f)
        if (showNativeIcon) {
            root.add(nativeIcon).width(64f).height(64f).padBottom(15f).row()
        }
        menuButtons.forEach { btn ->
            root.add(btn).width(240f).height(75f).row()
        }

        root.padBottom(50f)

        // Panels that are already open are shown again so that they fit the rebuilt layout.
        if (exitPanel.hasParent()) {
            exitPanel.show(stage)
        }
        if (consentPanel.hasParent()) {
            consentPanel.show(stage)
        }
    }

    override fun onBack() {
        // An open medium overlay takes priority, and closing it uses up this back press.
        if (getGame().dismissOverlay(SizeClass.MEDIUM)) {
            getGame().playSound(SoundEffect.SELECT)
            return
        }

        // An open consent or exit panel ignores back input entirely, with no sound, so the player
        // must respond to the panel.
        if (consentPanel.hasParent()) {
            return
        }

        if (exitPanel.hasParent()) {
            return
        }

        // Hides the menu buttons before the exit panel appears so that they do not show through
        // it.
        getGame().prepareExit()
        getGame().playSound(SoundEffect.SELECT)
        setButtonsVisible(false)
        exitPanel.show(stage)
    }

    override fun show() {
        super.show()
        // Buttons are made visible directly, with no delay, because an earlier exit flow may have
        // left them hidden.
        menuButtons.forEach { it.isVisible = true }

        // Once set to false this flag is never set back to true in this class, so the icon stays
        // hidden for this screen instance.
        if (AppConfig.platform == Application.ApplicationType.iOS || getGame().prefs.isAdFree()) {
            showNativeIcon = false
        }

        getGame().setBannerVisible(true)
        if (!getGame().prefs.isPrivacyPolicyAgreed()) {
            setMenuVisible(false)
        }
    }
}
