/*
 * Robolectric tests that draw the track and video panels on a small round watch screen, against
 * local API servers whose endpoints and keys are stored in the default preferences. attach() hosts
 * an inflated layout in a plain activity and idles so it gets laid out. Each test shows search
 * results, clicks rows and checks what the panel hands on or keeps. It then removes the credential
 * and passes the resulting exception to the panel, which should hide its list and show a message.
 * Each server is stopped in a finally block.
 */
package com.samsung.android.honeyboard.icecone

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import callback.SpotifyContentCallback
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.TrackObject
import com.samsung.android.honeyboard.icecone.spotify.data.repository.SpotifyApiStandIn
import com.samsung.android.honeyboard.icecone.spotify.data.repository.SpotifyRepository
import com.samsung.android.honeyboard.icecone.spotify.view.content.SpotifyContentLayout
import com.samsung.android.honeyboard.views.drawPicture
import com.samsung.android.honeyboard.icecone.youtube.view.content.ServiceUnavailableMsgPage
import com.samsung.android.honeyboard.icecone.youtube.view.content.YoutubeContentLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import repository.YoutubeApiStandIn
import repository.YoutubeRepository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class ContentPanelsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The cast is unchecked and T is erased, so a layout of the wrong type fails where the caller
     * uses the result, not inside this method.
     */
    private fun <T : View> attach(layout: Int): T {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val view = LayoutInflater.from(activity).inflate(layout, null) as T
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    @Test
    fun spotifyPanelShowsTheFoundTracksAndHandsOnAPickedOne() {
        // Of the three titles only "Blue Moon" and "Moonlight Drive" contain "moon" regardless of
        // case, which is why the list below counts 2 items.
        val server = SpotifyApiStandIn(listOf("Blue Moon" to "The Night Owls", "Moonlight Drive" to "Sea Glass", "Sunrise" to "Day Break"))
        try {
            // commit() writes at once, so the repository built below already reads this endpoint
            // and token.
            prefs.edit().putString(SpotifyRepository.KEY_ENDPOINT, server.endpoint).putString(SpotifyRepository.KEY_ACCESS_TOKEN, "t").commit()
            val panel = attach<SpotifyContentLayout>(R.layout.spotify_panel)
            val picked = mutableListOf<Any>()
            panel.setContentCallback(object : SpotifyContentCallback {
                override fun onResult(result: Any) { picked += result }
            })
            // The search runs on the test thread and its result is passed straight to the panel.
            panel.showTrackPage(0, SpotifyRepository(context).searchTracks("moon"))
            drawPicture(panel, "spotify-tracks")
            assertEquals(2, panel.recyclerView.adapter!!.itemCount)
            val first = panel.recyclerView.getChildAt(0)
            assertEquals("Blue Moon", first.findViewById<TextView>(R.id.content_item_title)!!.text.toString())
            // A row click passes that row's TrackObject to the callback, so the list holds exactly
            // the first track.
            first.performClick()
            assertEquals("Blue Moon", (picked.single() as TrackObject).name)

            // Without a token the API refuses, and the panel asks to sign in.
            prefs.edit().remove(SpotifyRepository.KEY_ACCESS_TOKEN).commit()
            // runCatching keeps the thrown error, and !! fails the test if the search without a
            // token succeeds.
            panel.handleError(runCatching { SpotifyRepository(context).searchTracks("moon") }.exceptionOrNull()!!)
            assertEquals(View.GONE, panel.recyclerView.visibility)
            assertEquals(context.getString(R.string.spotify_login_required_message),
                panel.findViewById<TextView>(R.id.stub_message)!!.text.toString())
            drawPicture(panel, "spotify-login")
            // its button is laid out within the 454 px screen
            val button = panel.findViewById<View>(R.id.stub_button)!!
            assertTrue(button.width > 0 && button.right <= 454 && button.bottom <= 454)
        } finally {
            server.stop()
        }
    }

    @Test
    fun youtubePanelShowsTheFoundVideosAndKeepsPickedOnesAsRecent() {
        // Searching "cat" matches "Cat piano" and "Sleepy cat" but not "Dog run", which gives the
        // 2 items below.
        val server = YoutubeApiStandIn(listOf(
            YoutubeApiStandIn.Video("v1", "Cat piano", "Keys", 1200, "PT1M2S"),
            YoutubeApiStandIn.Video("v2", "Sleepy cat", "Naps", 98, "PT30S"),
            YoutubeApiStandIn.Video("v3", "Dog run", "Parks", 5, "PT10S")))
        try {
            prefs.edit().putString(YoutubeRepository.KEY_ENDPOINT, server.endpoint).putString(YoutubeRepository.KEY_API_KEY, "k").commit()
            val repository = YoutubeRepository(context)
            val panel = attach<YoutubeContentLayout>(R.layout.youtube_panel)
            panel.initRecyclerView(repository)
            panel.showVideos(0, repository.searchVideos("cat"))
            drawPicture(panel, "youtube-videos")
            assertEquals(2, panel.recyclerView.adapter!!.itemCount)
            // Clicking v2 and then v1 gives the recent list [v1, v2], so the most recently picked
            // video comes first.
            panel.recyclerView.getChildAt(1).performClick()
            panel.recyclerView.getChildAt(0).performClick()
            assertEquals(listOf("v1", "v2"), repository.getRecentVideos().map { it.id })
            // The duration is kept as the ISO-8601 text the server sent, not converted.
            assertEquals("PT1M2S", repository.getRecentVideos()[0].duration)

            // Without a key the API refuses; its message is shown on the no-result page.
            prefs.edit().remove(YoutubeRepository.KEY_API_KEY).commit()
            panel.showError(runCatching { repository.searchVideos("cat") }.exceptionOrNull()!!)
            assertEquals("API key missing", panel.findViewById<TextView>(R.id.no_search_result)!!.text.toString())
            assertEquals(View.GONE, panel.recyclerView.visibility)
        } finally {
            server.stop()
        }
        // Shown after the server is stopped, since this page needs no search.
        val page = attach<ServiceUnavailableMsgPage>(R.layout.youtube_service_unavailable)
        assertEquals("YouTube isn't available in your current location.", page.findViewById<TextView>(R.id.service_unavailable_msg)!!.text.toString())
        drawPicture(page, "youtube-unavailable")
    }
}
