package gif

import android.content.SharedPreferences

/**
 * The GIFs of the picker, from the GIF server named by the setting "gif_server_url"; none
 * without one.
 */
class GifRepository(private val prefs: SharedPreferences, private val data: GifListData) {
    fun load() {
        if (prefs.getString(KEY_SERVER_URL, "").isNullOrEmpty()) data.items.clear()
    }

    fun isEmpty() = data.items.isEmpty()

    companion object {
        const val KEY_SERVER_URL = "gif_server_url"
    }
}
