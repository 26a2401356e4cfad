/*
 * Keeps the last load request as a closure so that later repository updates run it again with the
 * same filter. The callback receives the packs to list and the AR emoji packs.
 */
package presenter

import android.content.Context
import com.samsung.android.honeyboard.icecone.sticker.repository.StickerRepository
import model.StickerPack
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Loads the sticker packs for the settings screen: the packs to list and the AR emoji packs among them. */
class StickerPresenter(context: Context) : KoinComponent {
    private val repository = StickerRepository(get(), get())
    private var onLoaded: (() -> Unit)? = null

    fun getRepository() = repository

    fun loadStickerPacks(
        listener: StickerRepository.StickerRepositoryListener,
        isArEmojiSetting: Boolean,
        callback: (List<StickerPack>, List<StickerPack>) -> Unit
    ) {
        repository.addListener(listener)
        // With isArEmojiSetting set, both lists passed to the callback are the AR emoji packs.
        onLoaded = {
            val all = repository.getStickerPacks()
            val arEmojiPacks = all.filter { it.getInfo().isArEmoji() }
            callback(if (isArEmojiSetting) arEmojiPacks else all, arEmojiPacks)
        }
        // The first callback runs synchronously inside this call.
        onLoaded?.invoke()
    }

    fun onRepositoryUpdated() {
        onLoaded?.invoke()
    }

    fun removeListener(listener: StickerRepository.StickerRepositoryListener) {
        repository.removeListener(listener)
    }

    fun stop() {}
}
