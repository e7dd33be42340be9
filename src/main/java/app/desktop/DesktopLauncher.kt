/*
 * Desktop entry point with a bare PlatformService. There is no consent controller, so BaseGame's
 * consent calls return early or run their callback at once.
 */
package app.desktop

import app.game.MainGame
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import framework.PlatformService

/** Starts the game in a 480x800 window. */
object DesktopLauncher {
  @JvmStatic
  fun main(args: Array<String>) {
    val config = Lwjgl3ApplicationConfiguration().apply {
      setTitle("Bridges")
      setWindowedMode(480, 800)
    }
    Lwjgl3Application(MainGame(PlatformService()), config)
  }
}
