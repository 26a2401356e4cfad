/*
 * Drives the rich content picker under Robolectric on a 454dp round watch screen and checks which
 * categories it lists and what result it returns for each kind of pick. Tests first seed default
 * shared preferences, such as the family watch flag, hidden sticker packs, the GIF server endpoint
 * or the AR emoji authority. Then start builds the activity with an allowed_data_types extra, and
 * taps on list children move from the categories into their items. Results are read from the
 * activity shadow's result code and intent. serveAGif replaces the RxJava io scheduler and records
 * a server, and tearDown undoes both after every test.
 */
package com.samsung.android.honeyboard.richcontent.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import aremoji.ArEmojiStickerProvider
import com.samsung.android.honeyboard.R
import gif.GifServerStandIn
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class RichContentPickActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    // A 1x1 GIF.
    private val gif = byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80.toByte(), 0, 0, -1, -1, -1, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b)
    /**
     * Stays null in tests that never call serveAGif, which is why tearDown stops it through a safe
     * call.
     */
    private var gifServer: GifServerStandIn? = null

    @After
    fun tearDown() {
        // Removes the io scheduler handler installed by serveAGif so that later tests get the real
        // io scheduler again.
        RxJavaPlugins.reset()
        gifServer?.stop()
    }

    /** A GIF server over one GIF, the setting pointing at it; the GIFs are fetched when io runs. */
    private fun serveAGif(io: Scheduler = Schedulers.trampoline()) {
        val folder = File(app.filesDir, "gif_server").apply { mkdirs() }
        File(folder, "wave.gif").writeBytes(gif)
        val server = GifServerStandIn(folder).also { gifServer = it }
        // The default trampoline runs each fetch at once on the calling thread. A TestScheduler
        // holds the fetches until triggerActions, which lets a test see the loading state.
        RxJavaPlugins.setIoSchedulerHandler { io }
        // commit writes synchronously, so an activity built right afterwards already reads the
        // endpoint.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gif_server_url", server.endpoint).commit()
    }

    private fun start(vararg types: String): RichContentPickActivity {
        val intent = Intent(app, RichContentPickActivity::class.java)
            .putStringArrayListExtra("allowed_data_types", arrayListOf(*types))
        // Idling the main looper after setup runs the work the activity posted, so the list is
        // filled before the caller reads it.
        return Robolectric.buildActivity(RichContentPickActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * The list has no window to size it. measure(0, 0) passes an UNSPECIFIED spec, and the 454 by
     * 454 layout binds children for the visible rows only. That is why one test scrolls before
     * looking for items near the end.
     */
    private fun RichContentPickActivity.list(): RecyclerView = findViewById<RecyclerView>(R.id.rv_view)!!.apply {
        measure(0, 0)
        layout(0, 0, 454, 454)
    }

    /**
     * Casts every bound child to TextView, so it suits only lists made of text rows. The AR emoji
     * items are read through contentDescription instead.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun startedWithImagesTheCenterListShowsTheCategories() {
        assertEquals(listOf("Emoji", "GIFs", "Stickers"), start("image/*", "text/plain").list().texts())
        assertEquals(listOf("Emoji"), start("text/plain").list().texts())
    }

    @Test
    fun pickingAnEmojiReturnsItAsText() {
        val activity = start("text/plain")
        // Child 0 is the Emoji category. After the click the same RecyclerView holds emoji, so
        // list() is called again to lay it out before reading.
        activity.list().getChildAt(0).performClick()
        val list = activity.list()
        // first throws NoSuchElementException if this emoji is not among the currently bound
        // children.
        val emoji = list.texts().first { it == "\uD83D\uDE03" }
        list.getChildAt(list.texts().indexOf(emoji)).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(emoji, shadowOf(activity).resultIntent.getCharSequenceExtra("result_text").toString())
    }

    @Test
    fun anEmojiOfTheLastSectionIsLoggedUnderThatSection() {
        val activity = start("text/plain")
        activity.list().getChildAt(0).performClick()
        // Scrolls to the last adapter position so that the final section's items get bound. The
        // list is fetched again so that layout runs after the scroll.
        activity.list().scrollToPosition(activity.list().adapter!!.itemCount - 1)
        val list = activity.list()
        list.getChildAt(list.texts().indexOf("\u274C")).performClick()
        // Robolectric's ShadowLog captures the Analytics tag. The test expects the symbols section
        // as the Type of the sent emoji.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "event rich_content_send_emoji {Type=symbols}" })
    }

    @Test
    fun aFamilyWatchWithoutTheGuardiansLeaveOffersEmojiOnly() {
        // Only the family watch flag is set here, without the allow_gif_sticker_for_family_watch
        // extra that a later test adds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_family_watch", true).commit()
        assertEquals(listOf("Emoji"), start("image/*").list().texts())
    }

    @Test
    fun pickingAStickerReturnsAReadableImageUri() {
        val activity = start("image/*")
        activity.list().getChildAt(2).performClick()
        activity.list().getChildAt(0).performClick()
        val uri: Uri = shadowOf(activity).resultIntent.data!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // A PNG file starts with one signature byte followed by the ASCII letters PNG, so bytes 1
        // to 3 prove the URI serves an image.
        assertEquals("PNG", String(bytes, 1, 3))
    }

    @Test
    fun aHiddenPackIsLeftOutOfThePicker() {
        // Hiding both sticker packs is expected to remove the Stickers category entirely, not just
        // leave it empty.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("IS_SHOWN_com.samsung.android.honeyboard.stickers.shapes", false)
            .putBoolean("IS_SHOWN_com.samsung.android.honeyboard.stickers.colors", false).commit()
        assertEquals(listOf("Emoji", "GIFs"), start("image/*").list().texts())
    }

    @Test
    fun pickingAGifOfTheGifServerReturnsAReadableImageUri() {
        serveAGif()
        val activity = start("image/*")
        // Child 1 is GIFs. With the trampoline scheduler the GIF is fetched during this click, so
        // child 0 is already the served GIF.
        activity.list().getChildAt(1).performClick()
        activity.list().getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("image/gif", shadowOf(activity).resultIntent.type)
        // The bytes behind the returned URI must equal the served GIF exactly.
        assertArrayEquals(gif, app.contentResolver.openInputStream(shadowOf(activity).resultIntent.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun onAFamilyWatchTheGifListShowsItsLoadUntilTheGifsArrive() {
        val io = TestScheduler()
        serveAGif(io)
        // The test expects these settings, together with the allow extra, to open the picker
        // directly on the loading GIF list.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_family_watch", true).putInt("last_expression_category", 2).commit()
        val intent = Intent(app, RichContentPickActivity::class.java).putStringArrayListExtra("allowed_data_types", arrayListOf("image/*"))
            .putExtra("allow_gif_sticker_for_family_watch", true)
        // Unlike start, this does not idle the looper, so the indicator is checked while the
        // TestScheduler still holds the fetch.
        val activity = Robolectric.buildActivity(RichContentPickActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_indicator)!!.visibility)
        // Runs the queued io work. The following idle then delivers its result on the main thread,
        // which hides the indicator.
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_indicator)!!.visibility)
        // One child, matching the single wave.gif in the served folder.
        assertEquals(1, activity.list().childCount)
    }

    @Test
    fun theArEmojiOfTheArEmojiAppShowInTheirCategoryAndArePicked() {
        // Must run before start so that the activity finds the provider authority when it builds
        // its categories.
        installArEmojiPack()
        val activity = start("image/*")
        // The AR emoji category is expected between GIFs and Stickers, which moves Stickers to
        // position 3 and makes child 2 open AR emoji.
        assertEquals(listOf("Emoji", "GIFs", "AR emoji", "Stickers"), activity.list().texts())
        activity.list().getChildAt(2).performClick()
        assertEquals(listOf("me"), activity.list().run { (0 until childCount).map { getChildAt(it).contentDescription } })
        activity.list().getChildAt(0).performClick()
        // The returned URI is built from the provider authority, the pack folder name and the file
        // name.
        assertEquals(Uri.parse("content://test.aremoji/com.example.avatar.me/hi.png"), shadowOf(activity).resultIntent.data)
        assertEquals("image/png", shadowOf(activity).resultIntent.type)
    }
}

/** The AR emoji app's stand-in at test.aremoji with one pack (com.example.avatar.me: hi.png), the setting pointing at it. */
fun installArEmojiPack() {
    // Writes the pack under filesDir/aremoji/<pack>/, where the provider registered below serves
    // it.
    val app = RuntimeEnvironment.getApplication()
    val pack = File(app.filesDir, "aremoji/com.example.avatar.me").apply { mkdirs() }
    // Reuses a bundled raw sticker resource as the pack's PNG image.
    app.resources.openRawResource(R.raw.sticker_shapes_circle).use { File(pack, "hi.png").writeBytes(it.readBytes()) }
    Robolectric.setupContentProvider(ArEmojiStickerProvider::class.java, "test.aremoji")
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("aremoji_sticker_authority", "test.aremoji").commit()
}
