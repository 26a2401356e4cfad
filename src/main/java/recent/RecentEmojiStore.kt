/*
 * Stores the recent emoji as one space-separated string. Every read splits it anew and every write
 * rewrites it whole.
 */
package recent

import android.content.SharedPreferences

/** The emoji sent last, newest first, kept in the settings. */
class RecentEmojiStore(private val prefs: SharedPreferences) {
    val defaults = listOf("\uD83D\uDE00", "\u2764\uFE0F", "\uD83D\uDC4D", "\uD83D\uDE02")

    var items: MutableList<String>
        get() = prefs.getString(KEY, "")!!.split(' ').filter { it.isNotEmpty() }.toMutableList()
        set(value) = prefs.edit().putString(KEY, value.take(MAX).joinToString(" ")).apply()

    fun add(emoji: String) {
        // A repeated emoji moves to the front rather than being duplicated, and the setter then
        // cuts the list to 12.
        items = (listOf(emoji) + items.filter { it != emoji }).toMutableList()
    }

    companion object {
        private const val KEY = "recent_emoji"
        private const val MAX = 12
    }
}
