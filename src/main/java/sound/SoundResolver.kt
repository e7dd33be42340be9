package sound

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound

/** Maps a sound name to its file under sounds/, queued in the asset manager. */
abstract class SoundResolver(val assetManager: AssetManager) {

  abstract fun getExtension(): String

  /**
   * e.g. "level_up" with ".wav" gives sounds/level_up.wav.
   */
  fun resolve(name: String) = "sounds/$name${getExtension()}"
}

/** The game's sound effects, one file each, named after the effect in lower case. */
class SoundRegistry {
  private val effects = ArrayList<Enum<*>>()
  private lateinit var resolver: SoundResolver

  /**
   * Effects must be registered before load. Effects registered later are never queued.
   */
  fun registerAll(values: Array<out Enum<*>>) {
    effects.addAll(values)
  }

  fun load(resolver: SoundResolver) {
    this.resolver = resolver
    effects.forEach { resolver.assetManager.load(path(it), Sound::class.java) }
  }

  fun play(effect: Enum<*>) {
    // Throws if the sound has not finished loading.
    resolver.assetManager.get(path(effect), Sound::class.java).play()
  }

  /**
   * The file name is the effect's name in lower case.
   */
  private fun path(effect: Enum<*>) = resolver.resolve(effect.name.lowercase())
}
