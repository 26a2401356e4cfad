package stickerdata

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.samsung.android.honeyboard.R
import listdata.ExpressionListData

/**
 * One sticker pack: its package name, the picker category it shows in, its title, its stickers and
 * the content provider that serves their art.
 */
class StickerPack(val packageName: String, val category: Int, val title: String, val stickers: List<String>, val authority: String) {
    fun uri(sticker: String): Uri = Uri.Builder().scheme("content").authority(authority).appendPath(packageName).appendPath(sticker).build()
}

/** The stickers on show. */
class StickerListData : ExpressionListData()

/**
 * The sticker packs that ship with the app (res/raw/sticker_packs: one pack a line, package, category,
 * title and sticker art names separated by tabs, the names by spaces), and the AR emoji packs (category 3)
 * that the app whose content provider the setting "aremoji_sticker_authority" names serves at
 * content://<authority>/packs (columns package_name, title, stickers). A pack is hidden by the
 * setting IS_SHOWN_<package> = false.
 */
class StickerRepository(private val context: Context, private val prefs: SharedPreferences, private val data: StickerListData) {
    val packs = mutableListOf<StickerPack>()

    fun load() {
        packs.clear()
        context.resources.openRawResource(R.raw.sticker_packs).bufferedReader().useLines { lines ->
            lines.map { it.split('\t') }.filter { it.size == 4 }.forEach {
                packs.add(StickerPack(it[0], it[1].toInt(), it[2], names(it[3]), authority(context)))
            }
        }
        prefs.getString(KEY_AR_EMOJI_AUTHORITY, "").takeUnless { it.isNullOrEmpty() }?.let { packs.addAll(arEmojiPacks(it)) }
        data.items.clear()
        data.items.addAll(shownPacks())
    }

    private fun names(list: String) = list.split(' ').filter { it.isNotEmpty() }

    private fun arEmojiPacks(authority: String): List<StickerPack> {
        val cursor = context.contentResolver.query(Uri.parse("content://$authority/packs"), null, null, null, null) ?: return emptyList()
        return cursor.use { c ->
            generateSequence { c.takeIf { it.moveToNext() } }.map {
                StickerPack(it.getString(it.getColumnIndexOrThrow("package_name")), AR_EMOJI, it.getString(it.getColumnIndexOrThrow("title")),
                    names(it.getString(it.getColumnIndexOrThrow("stickers"))), authority)
            }.toList()
        }
    }

    fun isEmpty() = shownPacks().isEmpty()

    fun isShown(pack: StickerPack) = prefs.getBoolean("IS_SHOWN_${pack.packageName}", true)

    fun shownPacks() = packs.filter { isShown(it) }

    fun categories() = shownPacks().map { it.category }.distinct().sorted()

    /** The stickers of the shown packs of a category, as (pack, Uri) pairs. */
    fun stickers(category: Int) = shownPacks().filter { it.category == category }.flatMap { pack ->
        pack.stickers.map { pack to pack.uri(it) }
    }

    companion object {
        const val AR_EMOJI = 3
        const val KEY_AR_EMOJI_AUTHORITY = "aremoji_sticker_authority"

        fun authority(context: Context) = "${context.packageName}.stickers"
    }
}
