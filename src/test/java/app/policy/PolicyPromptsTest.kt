/*
 * Starts games in different first-run and startup states and checks the prompts each one leads to.
 * The agreed flag of GameHarness.start seeds the stored first-run agreement. The configure block
 * sets AppConfig flags before MainGame is created, so the consent screen comes first. These flags
 * are global and are cleared after each test.
 */
package app.policy

import app.config.AppConfig
import app.dialogs.ConsentDialog
import app.screens.MainMenuScreen
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.verify
import screens.ConsentScreen
import testing.GameHarness
import testing.GameHarness.button
import testing.GameHarness.find
import testing.GameHarness.stageOf
import testing.GameHarness.tap

/** The first-run agreement on the home screen and the policy and update prompts at start. */
class PolicyPromptsTest {

  @After
  fun tearDown() {
    // Reset because configure writes these flags on the shared AppConfig, where they would
    // otherwise carry into the next test.
    AppConfig.policyUpdateDue = false
    AppConfig.appUpdateDue = false
    AppConfig.updateRequired = false
  }

  /**
   * Unlike button, this ignores visibility and only asks whether such a button exists.
   */
  private fun hasButton(game: app.game.MainGame, text: String) =
    find<Actor>(stageOf(game).root) { it is TextButton && it.text.toString() == text } != null

  @Test
  fun homeAsksForAgreementUntilItIsStored() {
    val game = GameHarness.start(agreed = false)
    assertTrue(find<ConsentDialog>(stageOf(game).root) { it is ConsentDialog } != null)
    assertFalse(find<TextButton>(stageOf(game).root) { it is TextButton && it.text.toString() == "PLAY" }!!.isVisible)
    // REVIEW opens the privacy policy link and leaves the agreement dialog up.
    game.tap(game.button("REVIEW"))
    verify(GameHarness.net).openURI(AppConfig.privacyPolicyUrl())
    assertTrue(find<ConsentDialog>(stageOf(game).root) { it is ConsentDialog } != null)

    game.tap(game.button("AGREE"))
    // AGREE stores the agreement, removes the dialog and reveals PLAY.
    assertTrue(game.prefs.isPrivacyPolicyAgreed())
    assertEquals(null, find<ConsentDialog>(stageOf(game).root) { it is ConsentDialog })
    assertTrue(game.button("PLAY").isVisible)
  }

  @Test
  fun policyUpdateIsAskedAtStartThenTheGameGoesOn() {
    val game = GameHarness.start { AppConfig.policyUpdateDue = true }
    assertTrue(game.screen is ConsentScreen)
    game.tap(game.button("REVIEW"))
    assertTrue(game.screen is ConsentScreen)
    game.tap(game.button("CONTINUE"))
    // CONTINUE records acceptance in game.settings and then moves on to the main menu.
    assertTrue(game.settings.isPolicyAccepted())
    assertTrue(game.screen is MainMenuScreen)
  }

  @Test
  fun updatePromptCanBeDeferredUnlessRequired() {
    val game = GameHarness.start { AppConfig.appUpdateDue = true }
    assertTrue(game.screen is ConsentScreen)
    game.tap(game.button("NOT NOW"))
    assertTrue(game.screen is MainMenuScreen)
    // Deferring clears the due state, so isUpdateDue answers false.
    assertFalse(AppConfig.isUpdateDue())

    val required = GameHarness.start { AppConfig.updateRequired = true }
    // When the update is required, there is no NOT NOW button, and UPDATE keeps the consent screen
    // shown.
    assertFalse(hasButton(required, "NOT NOW"))
    required.tap(required.button("UPDATE"))
    assertTrue(required.screen is ConsentScreen)
  }
}
