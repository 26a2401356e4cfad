/*
 * Searches videos with the YouTube Data API over HTTP and keeps picked ones in a Room table as
 * recent videos. searchVideos makes two requests, one for matching video ids and one for those
 * ids' details, and builds a YoutubeContentInfo from each. Both requests go through get, which
 * turns a failed response into a YoutubeException carrying the API's message. Database work runs
 * on one single-thread executor, so an insert finishes before any later read, and getRecentVideos
 * blocks its caller until the read ends.
 */
package repository

import android.content.Context
import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.icecone.youtube.model.data.YoutubeContentInfo
import com.samsung.android.honeyboard.icecone.youtube.model.data.YoutubeContentInfoRoomDatabase
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

/** Finds videos through the YouTube Data API and keeps the picked ones as recent videos. */
class YoutubeRepository(private val context: Context) {
    /**
     * Looked up on every use, so a changed endpoint or key applies to the next request.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(context)
    private val dao by lazy { YoutubeContentInfoRoomDatabase.getDatabase(context).dao() }
    private val io = Executors.newSingleThreadExecutor()
    /** Set while the list scrolls, so a touch that scrolls picks no video. */
    private val scrolling = AtomicBoolean(false)

    /**
     * Returns the flag itself, so the scroll listener and the pick code share one state.
     */
    fun toggleState(): AtomicBoolean = scrolling

    private fun get(url: HttpUrl): JSONObject {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = JSONObject(response.body?.string() ?: "{}")
            if (!response.isSuccessful) {
                // For example, a 403 whose body holds an error object throws that error's message;
                // without one, the message is "YouTube error 403".
                throw YoutubeException(body.optJSONObject("error")?.optString("message") ?: "YouTube error ${response.code}")
            }
            return body
        }
    }

    /**
     * Without an endpoint setting, the default host is used; every request gets the path
     * youtube/v3/ followed by the given name, and the stored key even when it is empty.
     */
    private fun api(path: String): HttpUrl.Builder =
        (prefs.getString(KEY_ENDPOINT, null) ?: "https://www.googleapis.com").toHttpUrl().newBuilder()
            .addPathSegments("youtube/v3/$path")
            .addQueryParameter("key", prefs.getString(KEY_API_KEY, ""))

    fun searchVideos(query: String): List<YoutubeContentInfo> {
        val found = get(api("search").addQueryParameter("part", "snippet").addQueryParameter("type", "video")
            .addQueryParameter("q", query).build()).getJSONArray("items")
        // No hits returns here, so no details request goes out with an empty id list.
        if (found.length() == 0) return emptyList()
        val ids = (0 until found.length()).map { found.getJSONObject(it).getJSONObject("id").getString("videoId") }
        val details = get(api("videos").addQueryParameter("part", "snippet,contentDetails,statistics")
            .addQueryParameter("id", ids.joinToString(",")).build()).getJSONArray("items")
        return (0 until details.length()).map { i ->
            val video = details.getJSONObject(i)
            val snippet = video.getJSONObject("snippet")
            // A missing viewCount becomes "0"; the duration stays the API's ISO 8601 string.
            YoutubeContentInfo(
                snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                snippet.getString("title"),
                snippet.getString("channelTitle"),
                video.getString("id"),
                video.getJSONObject("statistics").optString("viewCount", "0"),
                null,
                video.getJSONObject("contentDetails").getString("duration")
            )
        }
    }

    /** Keeps the video as the latest recent one. */
    fun addRecent(info: YoutubeContentInfo): Future<*> = io.submit { dao.insert(info.copy(timeStamp = System.currentTimeMillis())) }

    fun getRecentVideos(): List<YoutubeContentInfo> = io.submit(Callable { dao.getRecent(RECENT_MAX) }).get()

    companion object {
        /** The setting that points the repository at another Data API host. */
        const val KEY_ENDPOINT = "youtube_api_endpoint"
        const val KEY_API_KEY = "youtube_api_key"
        const val RECENT_MAX = 20
    }
}
