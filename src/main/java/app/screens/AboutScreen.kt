/*
 * Shows the about page: title, developer and version labels, three link buttons and a row of
 * social icons, all built once in the constructor. Each resize re-adds these actors to the root
 * table in a fixed order. The rating panel from the game object interacts with this screen in two
 * places: the rate button opens it and hides the content, and back closes it before any screen
 * change. The version text is read again on every show.
 */
package app.screens

import app.game.MainGame
import app.game.SoundEffect
import com.badlogic.gdx.Gdx
import app.analytics.AnalyticsEvent
import app.config.AppConfig
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import java.util.Locale

class AboutScreen(main: MainGame, hasTopPanel: Boolean) : BaseScreen(main, hasTopPanel) {
    private val contentTable = Table()

    private val titleLabel: Label
    private val authorLabel: Label
    private val versionLabel: Label
    private val buttons = mutableListOf<TextButton>()
    private val followLabel: Label

    private val socialTable: Table

    /**
     * Toggles the content table together with the inherited back button, so this screen needs
     * hasTopPanel set to true; otherwise back is an uninitialized lateinit and this call throws.
     */
    fun setContentHidden(hidden: Boolean) {
        if (hidden) {
            contentTable.isVisible = false
            back.isVisible = false
        } else {
            back.isVisible = true
            contentTable.isVisible = true
        }
    }

    init {
        titleLabel = Label(AppConfig.appTitle(), main.assets.skin, "medium")
        authorLabel = Label("By ${AppConfig.developerName()}".uppercase(Locale.ENGLISH), main.assets.skin, "small")
        versionLabel = Label(AppConfig.versionText(), main.assets.skin, "small")
        followLabel = Label("follow for updates", main.assets.skin, "small")

        socialTable = Table()

        val textColor = Color.BLACK
        titleLabel.setColor(textColor)
        authorLabel.setColor(textColor)
        followLabel.setColor(textColor)
        versionLabel.setColor(textColor)

        // The list index picks the click action below, so reordering these labels changes which
        // action each button runs.
        listOf("VISIT WEBSITE", "RATE US", "PRIVACY POLICY").forEachIndexed { index, s ->
            buttons.add(TextButton(s, main.assets.skin, "medium").apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        main.playSound(SoundEffect.SELECT)
                        when (index) {
                            0 -> {
                                Gdx.net.openURI(AppConfig.websiteUrl())
                                main.logEvent(AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED, "website", AppConfig.websiteUrl())
                            }

                            // Hides the page while the rating panel is up; nothing in this class
                            // shows it again, so that is left to the rating code or to the next
                            // resize-free path that calls setContentHidden(false).
                            1 -> {
                                main.rating.show(stage)
                                setContentHidden(true)
                                main.logEvent(AnalyticsEvent.ABOUT_SCREEN_RATE_CLICKED)
                            }

                            2 -> {
                                Gdx.net.openURI(AppConfig.privacyPolicyUrl())
                                main.logEvent(AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED, "privacy_url", AppConfig.privacyPolicyUrl())
                            }
                        }
                        // The base click handling runs after the custom action, so the sound and
                        // action happen before the listener's own pressed state is reset.
                        super.clicked(event, x, y)
                    }
                })
            })
        }

        socialTable.defaults().pad(0f, 10f, 5f, 10f)
        // Each link's type name, lower-cased, must match an atlas region name; for example a type
        // SOMETHING looks up the region "something". The icon size is fixed at 40 by 40.
        AppConfig.socialLinks().forEach { link ->
            socialTable.add(Image(main.assets.skin.atlas.findRegion(link.type.name.lowercase(Locale.ENGLISH)))
                .apply {
                    addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            main.playSound(SoundEffect.SELECT)
                            main.openSocialLink(link)
                            super.clicked(event, x, y)
                        }
                    })
                }).width(40f).height(40f)
        }


        // These default pads apply only to cells added afterwards, which are the ones resize adds.
        contentTable.defaults().pad(10f)
    }

    /**
     * The base resize has already cleared root and re-added the top panel, so the content table is
     * added below it on every call.
     */
    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // Clearing first is needed because resize can run many times; without it each call would
        // append a second copy of every row.
        contentTable.clear()
        root.add(contentTable).width(480f).height(560f)

        // Called before the content is rebuilt, so an open rating panel gets relaid out for the
        // new viewport size.
        getGame().rating.relayout(stage)
        contentTable.add(titleLabel).row()
        contentTable.add(authorLabel).height(30f).row()
        contentTable.add(versionLabel).height(10f).padTop(30f).row()
        buttons.forEach { btn ->
            contentTable.add(btn).width(300f).height(75f).row()
        }
        contentTable.add(followLabel).padTop(15f).height(30f).row()
        contentTable.add(socialTable).width(480f).row()
        root.padBottom(150f)
    }

    override fun onBack() {
        // If the rating panel consumes the back action, the screen stays put and only the select
        // sound plays.
        if (getGame().rating.handleBack()) {
            getGame().playSound(SoundEffect.SELECT)
            return
        }
        getGame().setScreen(getGame().settingsScreen)
        getGame().playSound(SoundEffect.SELECT)
    }

    override fun show() {
        super.show()
        getGame().setBannerVisible(true)
        // Refreshed on every show because the version text may change after construction.
        versionLabel.setText(AppConfig.versionText())
    }
}
