package preference

import android.content.SharedPreferences
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import stickerdata.StickerRepository
import util.FamilyWatchUtil

/** The picker's stored choices. */
class ExpressionPreferences(private val prefs: SharedPreferences, private val stickers: StickerRepository) {
    var familyWatchGifEnabled = false
    var stickerGifSupported = false

    fun getPrefs() = prefs

    fun getLastCategory() = prefs.getInt("last_expression_category", RichContentPickActivity.DEFAULT_CATEGORY)

    /**
     * The categories the center list offers: emoji, and with images allowed GIFs and the sticker
     * categories, which a family watch offers only with the guardian's leave.
     */
    fun getCategories(): List<Int> {
        val categories = mutableListOf(1)
        if (stickerGifSupported && (familyWatchGifEnabled || !prefs.getBoolean(FamilyWatchUtil.KEY, false))) {
            categories.add(2)
            categories.addAll(stickers.categories())
        }
        return categories
    }
}
