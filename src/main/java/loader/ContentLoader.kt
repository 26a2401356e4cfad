package loader

import android.content.Context
import emojidata.EmojiData

/** Reads the emoji set before the lists are shown. */
class ContentLoader(private val context: Context) {
    fun load() = EmojiData.load(context)
}
