/*
 * Walks the About screen's rating prompts and the Settings store list through the real game. It
 * checks which dialog is shown, whether the screen's back button is hidden while a dialog is up,
 * and which link opens. Billing.catalogue is shared global state: tests may empty it, and tearDown
 * puts back the single NO ADS product at $1.99 that the store test lists.
 */
package app.screens

import app.billing.Billing
import app.config.AppConfig
import app.dialogs.ListDialog
import app.dialogs.ThemedThreeButtonDialog
import app.dialogs.ThemedTwoButtonDialog
import com.badlogic.gdx.scenes.scene2d.Actor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.verify
import testing.GameHarness
import testing.GameHarness.button
import testing.GameHarness.find
import testing.GameHarness.hasText
import testing.GameHarness.stageOf
import testing.GameHarness.step
import testing.GameHarness.tap

/** About's RATE US flow and Settings' STORE panel. */
class PopupsTest {

  private val game = GameHarness.start()

  @After
  fun tearDown() {
    Billing.catalogue.clear()
    // Restores the one product the store test expects, so a cleared catalogue does not carry over
    // to the next test.
    Billing.catalogue.add(Billing.Product(Billing.REMOVE_ADS, "NO ADS", "$1.99"))
  }

  /**
   * Returns the first actor of type T found depth-first from the stage root, skipping the
   * parentless root itself.
   */
  private inline fun <reified T : Actor> shown(): T? = find(stageOf(game).root) { it is T && it.hasParent() }

  private fun openAbout(): AboutScreen {
    game.tap(game.button("SETTINGS"))
    game.tap(game.button("ABOUT US"))
    return game.aboutScreen
  }

  private fun openStore(): SettingsScreen {
    game.tap(game.button("SETTINGS"))
    game.tap(game.button("STORE"))
    return game.settingsScreen
  }

  @Test
  fun rateUsAsksThenOpensTheStorePageAndBringsTheContentBack() {
    val about = openAbout()
    game.tap(game.button("RATE US"))
    assertTrue(shown<ThemedThreeButtonDialog>() != null)
    // While a rating dialog is up, the screen's back button is hidden; it comes back once the flow
    // ends.
    assertFalse(about.back.isVisible)

    // YES moves from the three-button question to the two-button RATE prompt.
    game.tap(game.button("YES"))
    assertTrue(shown<ThemedTwoButtonDialog>() != null)
    assertFalse(about.back.isVisible)
    game.tap(game.button("RATE"))
    verify(GameHarness.net).openURI(AppConfig.storePageUrl())
    assertEquals(null, shown<ThemedTwoButtonDialog>())
    assertTrue(about.back.isVisible)
  }

  @Test
  fun aNoEndsTheRatingFlow() {
    val about = openAbout()
    game.tap(game.button("RATE US"))
    game.tap(game.button("NO"))
    assertEquals(null, shown<ThemedTwoButtonDialog>())
    assertTrue(about.back.isVisible)
  }

  @Test
  fun backClosesTheRatingPromptBeforeLeavingAbout() {
    val about = openAbout()
    game.tap(game.button("RATE US"))
    // The first back only closes the prompt and keeps About shown; the second back leaves for
    // Settings.
    about.onBack()
    game.step()
    assertSame(about, game.screen)
    assertEquals(null, shown<ThemedThreeButtonDialog>())
    assertTrue(about.back.isVisible)
    about.onBack()
    assertSame(game.settingsScreen, game.screen)
  }

  @Test
  fun storeListsProductsAndABuyStaysUnpaid() {
    val settings = openStore()
    assertTrue(shown<ListDialog>() != null)
    // The row text is the product name and price joined by two spaces.
    assertTrue(game.hasText("NO ADS  $1.99"))
    assertFalse(settings.back.isVisible)

    // BUY does not make the game ad-free here; only CLOSE removes the list and restores the back
    // button.
    game.tap(game.button("BUY"))
    assertFalse(game.prefs.isAdFree())
    game.tap(game.button("CLOSE"))
    assertEquals(null, shown<ListDialog>())
    assertTrue(settings.back.isVisible)
  }

  @Test
  fun anEmptyStoreShowsTheEmptyLabelAndNoRestore() {
    Billing.catalogue.clear()
    openStore()
    // With no products, the list shows this label and offers no RESTORE button.
    assertTrue(game.hasText("No products available right now."))
    assertTrue(find<Actor>(stageOf(game).root) { it is com.badlogic.gdx.scenes.scene2d.ui.TextButton && it.text.toString() == "RESTORE" && it.hasParent() } == null)
  }

  @Test
  fun backWhileTheStoreIsOpenKeepsSettings() {
    val settings = openStore()
    // Back is consumed while the store list is open, so Settings stays shown with the list still
    // up.
    settings.onBack()
    assertSame(settings, game.screen)
    assertTrue(shown<ListDialog>() != null)
  }
}
