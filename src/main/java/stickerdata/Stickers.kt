package stickerdata

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.samsung.android.honeyboard.R
import listdata.ExpressionListData

/** One sticker pack: its package name, the picker category it shows in, its title and stickers. */
class StickerPack(val packageName: String, val category: Int, val title: String, val stickers: List<String>)

/** The stickers on show. */
class StickerListData : ExpressionListData()

/**
 * The sticker packs that ship with the app (res/raw/sticker_packs: one pack a line, package, category,
 * title and sticker art names separated by tabs, the names by spaces). A pack is hidden by the
 * setting IS_SHOWN_<package> = false.
 */
class StickerRepository(private val context: Context, private val prefs: SharedPreferences, private val data: StickerListData) {
    val packs = mutableListOf<StickerPack>()

    fun load() {
        if (packs.isEmpty()) {
            context.resources.openRawResource(R.raw.sticker_packs).bufferedReader().useLines { lines ->
                lines.map { it.split('\t') }.filter { it.size == 4 }.forEach {
                    packs.add(StickerPack(it[0], it[1].toInt(), it[2], it[3].split(' ').filter { s -> s.isNotEmpty() }))
                }
            }
        }
        data.items.clear()
        data.items.addAll(shownPacks())
    }

    fun isEmpty() = shownPacks().isEmpty()

    fun isShown(pack: StickerPack) = prefs.getBoolean("IS_SHOWN_${pack.packageName}", true)

    fun shownPacks() = packs.filter { isShown(it) }

    fun categories() = shownPacks().map { it.category }.distinct().sorted()

    /** The stickers of the shown packs of a category, as (pack, Uri) pairs. */
    fun stickers(category: Int) = shownPacks().filter { it.category == category }.flatMap { pack ->
        pack.stickers.map { pack to uri(context, pack.packageName, it) }
    }

    companion object {
        fun authority(context: Context) = "${context.packageName}.stickers"

        fun uri(context: Context, packageName: String, sticker: String): Uri =
            Uri.Builder().scheme("content").authority(authority(context)).appendPath(packageName).appendPath(sticker).build()
    }
}
