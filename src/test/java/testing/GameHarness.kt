/*
 * Builds a playable MainGame without a display. It uses one headless application for the whole
 * test run, fresh mocked graphics, GL, audio and network on each start, and helpers that render
 * frames and inject touches through the shown screen's stage. The shared log, sound and net
 * objects collect what tests assert on, and start clears them. Tests call start, then tap, drag or
 * step, and locate actors with find, button and hasText. Every position goes through screenPoint,
 * which assumes the 800-pixel height of Screen480x800.
 */
package testing

import app.game.MainGame
import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.ApplicationLogger
import com.badlogic.gdx.Audio
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import framework.PlatformService
import java.nio.IntBuffer
import java.nio.file.Files
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyInt
import org.mockito.ArgumentMatchers.anyString
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.clearInvocations
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock

/**
 * Runs the real MainGame on libGDX's headless backend, driven from the test's thread: a mocked GL
 * that lets shaders compile, a 480x800 screen, captured log lines, sounds and opened links.
 */
object GameHarness {

  val log = ArrayList<String>()
  val sound: Sound = mock(Sound::class.java)
  val net: Net = mock(Net::class.java)

  private class Screen480x800 : MockGraphics() {
    override fun getWidth() = 480
    override fun getHeight() = 800
    // Each frame lasts 1/30 s, matching the 30 frames per second that step counts.
    override fun getDeltaTime() = 1 / 30f
  }

  /**
   * Lazy, so a single HeadlessApplication is created on the first start and reused after that; its
   * preferences live in a new temporary directory.
   */
  private val app: Application by lazy {
    val config = HeadlessApplicationConfiguration().apply {
      preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/"
    }
    HeadlessApplication(object : ApplicationAdapter() {}, config).also {
      it.applicationLogger = object : ApplicationLogger {
        override fun log(tag: String, message: String) { log.add("$tag: $message") }
        // Messages with an exception or at error level land in log the same way, without the
        // exception; debug lines are dropped.
        override fun log(tag: String, message: String, exception: Throwable) = log(tag, message)
        override fun error(tag: String, message: String) = log(tag, message)
        override fun error(tag: String, message: String, exception: Throwable) = log(tag, message)
        override fun debug(tag: String, message: String) {}
        override fun debug(tag: String, message: String, exception: Throwable) {}
      }
    }
  }

  private fun mockGl(): GL20 {
    val gl = mock(GL20::class.java)
    // Non-zero handles stand for created shaders and programs.
    doAnswer { 1 }.`when`(gl).glCreateShader(anyInt())
    doAnswer { 1 }.`when`(gl).glCreateProgram()
    // Writes 1 into the first slot of the status buffer, so shader compile and program link both
    // report success.
    doAnswer { (it.arguments[2] as IntBuffer).put(0, 1); null }.`when`(gl)
      .glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any())
    doAnswer { (it.arguments[2] as IntBuffer).put(0, 1); null }.`when`(gl)
      .glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any())
    // An empty info log leaves shader code nothing to report.
    doAnswer { "" }.`when`(gl).glGetShaderInfoLog(anyInt())
    return gl
  }

  /** A fresh game on empty prefs; agreed says whether the first-run policy was agreed already. */
  fun start(agreed: Boolean = true, configure: () -> Unit = {}): MainGame {
    Gdx.app = app
    // Clears the "bridges" preferences first and then stores only the agreement flag, so each game
    // starts with no progress or settings.
    app.getPreferences("bridges").clear()
    app.getPreferences("bridges").putBoolean("privacyAgreed", agreed).flush()
    Gdx.graphics = Screen480x800()
    Gdx.gl = mockGl()
    Gdx.gl20 = Gdx.gl
    Gdx.net = net
    val audio = mock(Audio::class.java)
    // Every newSound returns the shared sound mock, so verify can see any effect that is played.
    doAnswer { sound }.`when`(audio).newSound(any())
    Gdx.audio = audio
    log.clear()
    clearInvocations(sound, net)
    // Runs after the mocks are in place but before MainGame is built, so flags set here are seen
    // by create.
    configure()
    // Calls create, then renders half a second of frames (0.5 * 30 + 1 = 16) so the first screen
    // is laid out.
    return MainGame(PlatformService()).apply { create(); step(0.5f) }
  }

  /** Renders frames for about this many seconds. */
  fun MainGame.step(seconds: Float = 1f) = repeat((seconds * 30).toInt() + 1) { render() }

  /** The stage of the screen shown, also the consent screen's own. */
  fun stageOf(game: MainGame): Stage = game.screen.let { screen ->
    if (screen is app.screens.BaseScreen) screen.stage
    else screen.javaClass.getDeclaredField("stage").apply { isAccessible = true }.get(screen) as Stage
  }

  /** Taps the actor's centre through the stage, as a finger would. */
  fun MainGame.tap(actor: Actor, seconds: Float = 1f) {
    // Uses pointer 0 and button 0; the touch goes down and up at one point, then frames run so
    // that any actions finish.
    val (x, y) = screenPoint(actor)
    stageOf(this).touchDown(x, y, 0, 0)
    stageOf(this).touchUp(x, y, 0, 0)
    step(seconds)
  }

  /** Drags from one actor's centre to another's. */
  fun MainGame.drag(from: Actor, to: Actor) {
    val (x1, y1) = screenPoint(from)
    val (x2, y2) = screenPoint(to)
    val stage = stageOf(this)
    stage.touchDown(x1, y1, 0, 0)
    // The midpoint move makes the drag pass over the cells in between, as a finger would, and it
    // ends on the target before release.
    stage.touchDragged((x1 + x2) / 2, (y1 + y2) / 2, 0)
    stage.touchDragged(x2, y2, 0)
    stage.touchUp(x2, y2, 0, 0)
    step(0.5f)
  }

  /**
   * Returns the first visible TextButton with exactly this text in depth-first order, and throws
   * AssertionError when none matches.
   */
  fun MainGame.button(text: String): TextButton = find<TextButton>(stageOf(this).root) { it is TextButton && it.text.toString() == text && it.isVisible }
    ?: throw AssertionError("no button $text")

  /**
   * Only Labels count, and visibility is not checked.
   */
  fun MainGame.hasText(text: String) = find<Actor>(stageOf(this).root) { it is Label && it.text.toString() == text } != null

  @Suppress("UNCHECKED_CAST")
  fun <T : Actor> find(root: Actor, match: (Actor) -> Boolean): T? {
    // Pre-order search: the root is tested before its children and the first match wins. The cast
    // is unchecked, so match must ensure the type.
    if (match(root)) return root as T
    if (root is Group) root.children.forEach { child -> find<T>(child, match)?.let { return it } }
    return null
  }

  private fun screenPoint(actor: Actor): Pair<Int, Int> {
    // Gets the centre in stage coordinates, with y up. A stage y of 200 becomes screen y 800 - 200
    // = 600, with y down as touch input expects.
    val p = actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2))
    return p.x.toInt() to (800 - p.y).toInt()
  }
}
