/*
 * Wires the game into BaseGame's hooks. It creates prefs, assets, the sound resolver, and the
 * store and rating dialogs, and once assets are ready it builds every screen and shows the home
 * screen. assets, prefs and background are lateinit, so the hooks that set them must run before
 * any code that reads them.
 */
package app.game

import app.config.AppConfig
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import framework.BaseAssets
import framework.BaseGame
import framework.BasePrefs
import framework.PlatformService
import puzzle.Difficulty
import render.RenderMode
import app.screens.AboutScreen
import app.screens.GameScreen
import app.screens.MainMenuScreen
import app.screens.LevelSelectScreen
import app.screens.ModeSelectScreen
import app.screens.SettingsScreen
import sound.SoundResolver
import ui.particles.ParticleBackdropController
import app.dialogs.ListDialog
import app.dialogs.ThemedTwoButtonDialog
import app.dialogs.ThemedThreeButtonDialog

class MainGame(platformService: PlatformService) : BaseGame(platformService) {

  lateinit var assets: UiAssets
  lateinit var background: ParticleBackdropController

  lateinit var levelScreen: LevelSelectScreen
  lateinit var gameScreen: GameScreen
  lateinit var homeScreen: MainMenuScreen
  lateinit var modeScreen: ModeSelectScreen
  lateinit var settingsScreen: SettingsScreen
  lateinit var aboutScreen: AboutScreen

  lateinit var prefs: GamePrefs

  override fun initialize() {
    // The lines below read assets and prefs, so createAssets and createPrefs must already have
    // assigned them.
    super.initialize()
    registry.registerAll(SoundEffect.values())
    // Turns the saved colour indexes into the tint and highlight colours.
    assets.selectColors(prefs.linkColor, prefs.dotColor)
    background = ParticleBackdropController(this)
  }

  override fun isFeatureEnabled(): Boolean {
    return false
  }

  override fun getAmbienceColor(): Color {
    // The ambience index selects one of the palette's 16 colours, so it must stay within 0..15.
    return assets.palette[prefs.ambience]
  }

  override fun createAssets(): BaseAssets {
    assets = UiAssets()
    return assets
  }

  override fun onAssetsReady() {
    // Uses the background created in initialize, so this runs only after initialize.
    if (prefs.isGradientEnabled()) {
      background.initialize()
    }

    levelScreen = LevelSelectScreen(this, true)
    gameScreen = GameScreen(this, true)
    homeScreen = MainMenuScreen(this)
    modeScreen = ModeSelectScreen(this, true)
    settingsScreen = SettingsScreen(this, true)
    aboutScreen = AboutScreen(this, true)

    setScreen(homeScreen)
  }

  fun logLevelStarted(variant: Difficulty, level: Int) {
    trackLevelStart(
      mapOf(
        "Mode" to variant.name,
        "Level" to level.toString(),
        "FinalLevel" to (level + 100 * variant.ordinal).toString(),
      )
    )
  }

  fun logLevelFinished(variant: Difficulty, level: Int) {
    trackLevelEnd(
      mapOf(
        "Mode" to variant.name,
        "Level" to level.toString(),
        "FinalLevel" to (level + 100 * variant.ordinal).toString(),
      )
    )
  }

  /** MORE GAMES opens the developer's page. */
  fun openDeveloperPage() {
    Gdx.net.openURI(AppConfig.developerPageUrl())
  }

  /** EXIT opens the home screen's exit panel. */
  fun openExitPanel() {
    homeScreen.onBack()
  }

  /** The ad point after a finished level. */
  fun onLevelCompleted() {
    ads.showInterstitial()
  }

  override fun setupStore() {
    store.register(
      ListDialog(
        this,
        assets.skin
      )
    )
  }

  override fun createPrefs(): BasePrefs {
    // The gradient mode is switched on before the prefs object exists.
    RenderMode.GRADIENT.setEnabled(true)
    prefs = GamePrefs()
    return prefs
  }

  override fun setupPopups() {
    rating.register(
      ThemedTwoButtonDialog(
        this,
        assets.skin
      ),
      ThemedThreeButtonDialog(
        this,
        assets.skin
      )
    )
  }

  override fun createSoundResolver(): SoundResolver {
    // Reads assets.assetManager, so createAssets must have run first.
    return WavResolver(assets.assetManager)
  }

}
