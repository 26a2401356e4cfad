package com.samsung.android.honeyboard.richcontent.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class RichContentPickActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(vararg types: String): RichContentPickActivity {
        val intent = Intent(app, RichContentPickActivity::class.java)
            .putStringArrayListExtra("allowed_data_types", arrayListOf(*types))
        return Robolectric.buildActivity(RichContentPickActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun RichContentPickActivity.list(): RecyclerView = findViewById<RecyclerView>(R.id.rv_view)!!.apply {
        measure(0, 0)
        layout(0, 0, 454, 454)
    }

    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun startedWithImagesTheCenterListShowsTheCategories() {
        assertEquals(listOf("Emoji", "GIFs", "Stickers"), start("image/*", "text/plain").list().texts())
        assertEquals(listOf("Emoji"), start("text/plain").list().texts())
    }

    @Test
    fun pickingAnEmojiReturnsItAsText() {
        val activity = start("text/plain")
        activity.list().getChildAt(0).performClick()
        val list = activity.list()
        val emoji = list.texts().first { it == "\uD83D\uDE03" }
        list.getChildAt(list.texts().indexOf(emoji)).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(emoji, shadowOf(activity).resultIntent.getCharSequenceExtra("result_text").toString())
    }

    @Test
    fun pickingAStickerReturnsAReadableImageUri() {
        val activity = start("image/*")
        activity.list().getChildAt(2).performClick()
        activity.list().getChildAt(0).performClick()
        val uri: Uri = shadowOf(activity).resultIntent.data!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Not closed: closing a descriptor needs reflection into java.io that the test JVM refuses.
        val bytes = app.contentResolver.openInputStream(uri)!!.readBytes()
        assertEquals("PNG", String(bytes, 1, 3))
    }

    @Test
    fun aHiddenPackIsLeftOutOfThePicker() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("IS_SHOWN_com.samsung.android.honeyboard.stickers.shapes", false)
            .putBoolean("IS_SHOWN_com.samsung.android.honeyboard.stickers.colors", false).commit()
        assertEquals(listOf("Emoji", "GIFs"), start("image/*").list().texts())
    }
}
