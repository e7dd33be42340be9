package app.game

import com.badlogic.gdx.assets.AssetManager
import sound.SoundResolver

/**
 * Resolves sound names to .wav files in the asset manager.
 */
class WavResolver(assetManager: AssetManager) : SoundResolver(assetManager) {

  override fun getExtension(): String = ".wav"
}
