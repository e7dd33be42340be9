/*
 * Plays the real MainGame through GameHarness by tapping and dragging actors on the shown stage,
 * then asserts the resulting screen, dialogs, saved preferences, analytics log lines, sound calls
 * and opened links. LevelState's difficulty and level are shared globals: play sets them and then
 * switches to the game screen, which opens that level. Level indexes are zero-based, so the button
 * labelled "1" opens level 0. Each test instance starts a fresh game on cleared preferences, and
 * because AppConfig.unlockAll is global, it is reset after every test.
 */
package app.game

import app.config.AppConfig
import app.dialogs.ColorSettingsDialog
import app.dialogs.ConfirmationDialog
import app.dialogs.ExitDialog
import app.dialogs.ResultDialog
import app.dialogs.ToDoDialog
import app.screens.GameScreen
import app.screens.LevelSelectScreen
import app.screens.MainMenuScreen
import app.screens.ModeSelectScreen
import app.screens.SettingsScreen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.clearInvocations
import org.mockito.Mockito.never
import org.mockito.Mockito.verify
import puzzle.Difficulty
import puzzle.Direction
import puzzle.Dot
import puzzle.PuzzleBoard
import testing.GameHarness
import testing.GameHarness.button
import testing.GameHarness.drag
import testing.GameHarness.find
import testing.GameHarness.hasText
import testing.GameHarness.stageOf
import testing.GameHarness.step
import testing.GameHarness.tap

/** The desktop game's jobs, each through the real MainGame as the player reaches it. */
class MainGameTest {

  private val game = GameHarness.start()

  @After
  fun tearDown() {
    AppConfig.unlockAll = false
  }

  /**
   * Searches depth-first from the stage root for the first T; the parent check means the root
   * group itself never matches.
   */
  private inline fun <reified T : Actor> shown(): T? = find(stageOf(game).root) { it is T && it.hasParent() }

  /**
   * Fails with a NullPointerException when no PuzzleBoard is on the stage, for example before play
   * has opened a level.
   */
  private fun board(): PuzzleBoard = shown()!!

  private fun play(difficulty: Difficulty, level: Int) {
    LevelState.difficulty = difficulty
    LevelState.level = level
    // The level globals are set first so the screen switched to opens that level; step then
    // renders about a second of frames so the screen settles.
    game.setScreen(game.gameScreen)
    game.step()
  }

  @Test
  fun playOpensModesThenLevelsThenTheLevel() {
    assertTrue(game.screen is MainMenuScreen)
    game.tap(game.button("PLAY"))
    assertTrue(game.screen is ModeSelectScreen)
    game.tap(game.button("BEGINNER"))
    assertTrue(game.screen is LevelSelectScreen)
    game.tap(game.button("1"))

    assertTrue(game.screen is GameScreen)
    assertEquals(0, LevelState.level)
    assertTrue(GameHarness.log.contains("Analytics: LEVEL_START {Mode=BEGINNER, Level=0, FinalLevel=0}"))
  }

  @Test
  fun levelSelectLocksLevelsPastProgressUnlessUnlockAll() {
    // Progress 3 leaves levels "1" to "4" open and "5" missing; with 100 levels, the other 96 show
    // as lock ImageButtons.
    game.prefs.setLevelProgress(Difficulty.ADVANCED, 3)
    LevelState.difficulty = Difficulty.ADVANCED
    game.setScreen(game.levelScreen)
    game.step()
    // A lambda, so each call searches the current stage instead of one found earlier.
    val open = { find<TextButton>(stageOf(game).root) { it is TextButton && it.text.toString() == "5" } }
    assertTrue(game.button("4").isVisible)
    assertEquals(null, open())
    assertEquals(96, countLocks(stageOf(game).root))

    AppConfig.unlockAll = true
    game.setScreen(game.levelScreen)
    game.step()
    assertEquals(0, countLocks(stageOf(game).root))
  }

  /**
   * Counts each ImageButton once without descending into it, and sums over every child of any
   * Group; any other actor counts 0.
   */
  private fun countLocks(root: Actor): Int =
    if (root is ImageButton) 1 else (root as? com.badlogic.gdx.scenes.scene2d.Group)?.children?.sumOf { countLocks(it) } ?: 0

  @Test
  fun solvingALevelShowsTheResultAndAdvancesProgressOnlyFromTheFurthest() {
    play(Difficulty.BEGINNER, 0)
    // Dismisses the help dialog that level 0 opens, so the board can be played.
    game.tap(game.button("GOT IT"))
    val dots = board().children.filterIsInstance<Dot>()
    // The dot on row 2, column 2; with the board 5 cells wide, the cube index row * 5 + col
    // reaches its neighbours.
    val three = dots.first { it.getCube().getRow() == 2 && it.getCube().getCol() == 2 }
    val cubes = board().cubeGroup.children
    // Index 2 * 5 + 3 = 13 is the cell to the right and 3 * 5 + 2 = 17 the cell below; one link
    // right and two down give this dot three links.
    game.drag(three, cubes[2 * 5 + 3])
    game.drag(three, cubes[3 * 5 + 2])
    game.drag(three, cubes[3 * 5 + 2])
    game.step()

    assertTrue(shown<ResultDialog>() != null)
    // Solving the furthest level moves BEGINNER progress from 0 to 1.
    assertEquals(1, game.prefs.getLevelProgress(Difficulty.BEGINNER))
    assertTrue(GameHarness.log.contains("Analytics: LEVEL_END {Mode=BEGINNER, Level=0, FinalLevel=0}"))

    game.tap(game.button("RESTART"))
    assertEquals(0, LevelState.level)
    play(Difficulty.BEGINNER, 0)
    // Finishes the level directly without laying links, which reaches the result path for a replay
    // of level 0 while progress is already 1.
    game.gameScreen.tryFinishLevel()
    game.step()
    assertEquals("replaying an earlier level keeps progress", 1, game.prefs.getLevelProgress(Difficulty.BEGINNER))
  }

  @Test
  fun nextGoesOnAndTheLastLevelReturnsToModes() {
    play(Difficulty.EXPERT, 4)
    // The same direct finish; EXPERT level 4 followed by NEXT gives level 5, logged with
    // FinalLevel=205, whereas BEGINNER level 0 logged FinalLevel=0.
    game.gameScreen.tryFinishLevel()
    game.gameScreen.onBack()
    game.step()
    assertEquals("back while the result is due opens no leave dialog", null, shown<ConfirmationDialog>())
    game.tap(game.button("NEXT"))
    assertEquals(5, LevelState.level)
    assertTrue(GameHarness.log.contains("Analytics: LEVEL_START {Mode=EXPERT, Level=5, FinalLevel=205}"))

    // Index 99 is the last of the 100 levels per difficulty, and its result offers MODES, which
    // returns to mode select.
    play(Difficulty.EXPERT, 99)
    game.gameScreen.tryFinishLevel()
    game.step()
    game.tap(game.button("MODES"))
    assertTrue(game.screen is ModeSelectScreen)
  }

  @Test
  fun helpShowsOnBeginnerLevelsOneAndThreeWhichStartsWithADoubleLink() {
    // Index 1 opens no help and index 2 shows TO_DO_DIALOG_TEXT_4, while index 0 shows the dialog
    // that the solving test dismisses with GOT IT.
    play(Difficulty.BEGINNER, 1)
    assertEquals(null, shown<ToDoDialog>())
    play(Difficulty.BEGINNER, 2)
    assertTrue(game.hasText(DialogText.TO_DO_DIALOG_TEXT_4.text))
    val first = board().children.filterIsInstance<Dot>().first()
    // Direction.ordinal indexes getLinks(), so this counts the links to the right of the first dot
    // found, here a double link that the level lays itself.
    assertEquals(2, first.getLinks()[Direction.RIGHT.ordinal].size)
  }

  @Test
  fun restartRebuildsTheBoardAndBackAsksBeforeLeaving() {
    play(Difficulty.ADVANCED, 0)
    val before = board()
    // Taps the first ImageButton of the top panel, the restart button. A restart builds a new
    // PuzzleBoard instance instead of clearing the old one.
    game.tap(game.gameScreen.topPanel.children.filterIsInstance<ImageButton>().first())
    assertNotSame(before, board())

    game.gameScreen.onBack()
    game.step()
    assertTrue(shown<ConfirmationDialog>() != null)
    game.tap(game.button("NO"))
    // NO closes the dialog and leaves the level's container visible, so play goes on.
    assertTrue(game.gameScreen.container.isVisible)
    game.gameScreen.onBack()
    game.step()
    game.tap(game.button("YES"))
    assertSame(game.homeScreen, game.screen)
  }

  @Test
  fun settingsCheckBoxesAreSavedAndApplied() {
    game.tap(game.button("SETTINGS"))
    val boxes = stageOf(game).root
    val sound = find<CheckBox>(boxes) { it is CheckBox && it.text.startsWith("SOUND") }!!
    // The SOUND box is found by prefix because its text changes with its state, becoming "SOUND
    // OFF" after this tap.
    game.tap(sound)
    assertFalse(game.prefs.isSoundEnabled())
    assertEquals("SOUND OFF", sound.text.toString())

    val gradient = find<CheckBox>(boxes) { it is CheckBox && it.text.toString() == "GRADIENT" }!!
    game.tap(gradient)
    assertFalse(game.prefs.isGradientEnabled())
    val root = (game.screen as SettingsScreen).root
    // With the gradient off, the background sprite carries the plain ambience colour.
    assertEquals(game.getAmbienceColor(), (root.background as SpriteDrawable).sprite.color)
  }

  @Test
  fun ambienceSwatchesSaveAndApplyAtOnce() {
    game.tap(game.button("SETTINGS"))
    game.tap(game.button("AMBIENCE"))
    val dialog = shown<ColorSettingsDialog>()!!
    val swatches = ArrayList<ImageButton>()
    // Collects ImageButtons depth-first in the dialog's layout order, which fixes the swatch
    // indexes used below.
    fun collect(a: Actor) { if (a is ImageButton) swatches.add(a); (a as? com.badlogic.gdx.scenes.scene2d.Group)?.children?.forEach(::collect) }
    collect(dialog)
    // Index 5 sets ambience 5, index 16 + 1 = 17 sets link colour 1 and index 24 + 6 = 30 sets dot
    // colour 6.
    game.tap(swatches[5])
    game.tap(swatches[16 + 1])
    game.tap(swatches[24 + 6])

    assertEquals(5, game.prefs.ambience)
    assertEquals(1, game.prefs.linkColor)
    assertEquals(6, game.prefs.dotColor)
    // Ambience 5 gives a CYAN tint, and dot colour 6 picks highlightColor from secondaryColors[6].
    assertEquals(Color.CYAN, game.assets.tintColor)
    assertEquals(game.assets.secondaryColors[6], game.assets.highlightColor)

    game.tap(game.button("BACK"))
    assertTrue(game.button("AMBIENCE").isVisible)
    // Turns the gradient off so the home background below is the plain palette entry for ambience
    // 5.
    game.tap(find<CheckBox>(stageOf(game).root) { it is CheckBox && it.text.toString() == "GRADIENT" }!!)
    game.setScreen(game.homeScreen)
    val root = game.homeScreen.root
    assertEquals(game.assets.palette[5], (root.background as SpriteDrawable).sprite.color)
  }

  @Test
  fun selectColorsRejectsIndexesPastTheEightColours() {
    val before = game.assets.tintColor
    // With eight colours only indexes 0 to 7 are valid; 8 throws, and tintColor is left as it was.
    assertThrows(IndexOutOfBoundsException::class.java) { game.assets.selectColors(8, 0) }
    assertSame(before, game.assets.tintColor)
  }

  @Test
  fun soundsPlayOnlyWhileSoundIsOn() {
    // Clears plays from earlier frames so that only the call below is checked.
    clearInvocations(GameHarness.sound)
    game.playSound(SoundEffect.SELECT)
    verify(GameHarness.sound).play()

    // Turns sound off, so the click sound of the next tap must not play.
    game.prefs.toggleSound()
    clearInvocations(GameHarness.sound)
    game.tap(game.button("PLAY"))
    verify(GameHarness.sound, never()).play()
  }

  @Test
  fun aboutShowsVersionAndOpensTheLinks() {
    game.tap(game.button("SETTINGS"))
    game.tap(game.button("ABOUT US"))
    assertTrue(game.hasText(AppConfig.versionText()))
    game.tap(game.button("VISIT WEBSITE"))
    // net is the harness's Net mock, so the link is checked by the URI passed to it rather than by
    // opening anything.
    verify(GameHarness.net).openURI(AppConfig.websiteUrl())
    game.tap(game.button("PRIVACY POLICY"))
    verify(GameHarness.net).openURI(AppConfig.privacyPolicyUrl())
    game.aboutScreen.onBack()
    assertSame(game.settingsScreen, game.screen)
  }

  @Test
  fun homeBackAndExitOpenTheExitPanel() {
    game.homeScreen.onBack()
    game.step()
    assertTrue(shown<ExitDialog>() != null)
    // While the exit dialog is open, the home PLAY button is hidden.
    assertFalse(game.homeScreen.let { find<TextButton>(it.root) { a -> a is TextButton && a.text.toString() == "PLAY" }!!.isVisible })
    game.tap(game.button("NO"))
    assertEquals(null, shown<ExitDialog>())

    // The EXIT button opens the same panel as back.
    game.tap(game.button("EXIT"))
    assertTrue(shown<ExitDialog>() != null)
  }

  @Test
  fun moreGamesOpensTheDeveloperPage() {
    game.tap(game.button("MORE GAMES"))
    verify(GameHarness.net).openURI(AppConfig.developerPageUrl())
  }
}
