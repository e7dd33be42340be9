package app.game

import sound.SoundResolver
import storage.AssetStore

/**
 * Resolves sound names to .wav files in the asset store.
 */
class WavResolver(assetManager: AssetStore) : SoundResolver(assetManager) {

  override fun getExtension(): String = ".wav"
}
