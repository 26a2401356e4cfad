package info

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/** What the settings screen shows of a sticker pack, and whether it is hidden. */
class StickerInfo(private val pack: stickerdata.StickerPack, private val hidden: Boolean) {
    fun getPackageName() = pack.packageName

    fun getIconBitmap(): Bitmap? = null

    /** An AR emoji pack shows its first sticker; the shipped packs keep the default icon. */
    fun getIconUri(): Uri? = if (isArEmoji()) pack.stickers.firstOrNull()?.let { pack.uri(it) } else null

    fun getDisplayName(context: Context) = pack.title

    fun getDescription(): String? = null

    fun isHidden() = hidden

    fun isAvailable() = true

    fun isArEmoji() = pack.category == stickerdata.StickerRepository.AR_EMOJI
}
