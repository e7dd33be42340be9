// Stand-in for the native ad icon shown on the home screen: an empty actor, no ad network.
package app.ads

import com.badlogic.gdx.scenes.scene2d.Actor

class NativeIconView : Actor()

class NativeIconManager {
  fun createIcon() = NativeIconView()
}
