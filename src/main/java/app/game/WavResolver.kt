package app.game

import sound.SoundResolver
import com.badlogic.gdx.assets.AssetManager as AssetStore

/**
 * Resolves sound names to .wav files in the asset store.
 */
class WavResolver(assetManager: AssetStore) : SoundResolver(assetManager) {

  override fun getExtension(): String = ".wav"
}
