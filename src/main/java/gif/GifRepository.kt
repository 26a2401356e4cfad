/*
 * load reads the server setting, fetches the trending list and each GIF on the io scheduler, then
 * on the main thread adds the files to the cache, rebuilds the shown Uri list and calls every
 * observer; with no URL it empties the list and notifies at once.
 */
package gif

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import errors.ErrorHandlers
import gifcache.GifCache
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import mainthread.MainThreadScheduler
import org.json.JSONObject
import schedulers.WorkerSchedulers

/**
 * The GIFs of the picker, from the GIF server named by the setting "gif_server_url"; none
 * without one. GET <url>/trending?limit=n answers {"results": [{"id", "url"}]}; each GIF is fetched
 * into the cache (cache/gifs/<id>.gif) and shown and returned as a content Uri of GifProvider.
 */
class GifRepository(private val context: Context, private val prefs: SharedPreferences, private val data: GifListData, private val cache: GifCache) {
    fun load() {
        val url = prefs.getString(KEY_SERVER_URL, "")
        if (url.isNullOrEmpty()) {
            data.items.clear()
            // Copying the weak set first lets it change while the observers run.
            data.observers.toList().forEach { it() }
            return
        }
        // Any failure while fetching, parsing or writing goes to the shared logging handler and
        // leaves the shown list as it was.
        Single.fromCallable { fetchTrending(url) }.subscribeOn(WorkerSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe({ files ->
            cache.items.addAll(files)
            data.items.clear()
            data.items.addAll(files.map { Uri.Builder().scheme("content").authority("${context.packageName}.gifs").appendPath(it.name).build() })
            data.observers.toList().forEach { it() }
        }, ErrorHandlers.defaultHandler)
    }

    private fun fetchTrending(url: String): List<File> {
        val results = JSONObject(String(get("${url.trimEnd('/')}/trending?limit=$LIMIT"))).getJSONArray("results")
        val dir = folder(context).apply { mkdirs() }
        // Each id is Uri-encoded so that it cannot add path separators to the file name; a
        // repeated id overwrites the earlier file.
        return (0 until results.length()).map { results.getJSONObject(it) }.map { gif ->
            File(dir, "${Uri.encode(gif.getString("id"))}.gif").apply { writeBytes(get(gif.getString("url"))) }
        }
    }

    private fun get(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Any status other than 200 throws, so a single failed GIF fails the whole load.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("GIF server answered ${connection.responseCode} for $url")
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    fun isEmpty() = data.items.isEmpty()

    companion object {
        const val KEY_SERVER_URL = "gif_server_url"
        const val LIMIT = 24

        fun folder(context: Context) = File(context.cacheDir, "gifs")
    }
}
