package com.samsung.android.app.sdk.deepsky.textextraction

import android.app.Activity
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.textclassifier.TextClassificationManager
import android.widget.FrameLayout
import com.android.textclassifier.PatternTextClassifier
import com.samsung.android.app.sdk.deepsky.MenuHost
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextExtractionSelectionTest {
    @Test
    fun tappingAWordSelectsItTheEmailIsAnEntityAndTheMenuCopiesIt() {
        val bitmap = Bitmap.createBitmap(640, 120, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            Canvas(this).drawText("mail jane.doe@example.com", 20f, 60f,
                Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.BLACK })
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.getSystemService(TextClassificationManager::class.java)!!.setTextClassifier(PatternTextClassifier())
        var result: OcrResult? = null
        // the library must be called off the main thread
        Thread {
            val recognizer = TextExtractionImpl(activity).getRecognizer()
            recognizer.initialize(0)
            result = recognizer.extractText(bitmap, Rect(0, 0, 640, 120))
            recognizer.release()
        }.apply { start(); join() }
        assertEquals(listOf("email:jane.doe@example.com"), result!!.entityInfoList.map { "${it.type}:${it.text}" })

        val host = MenuHost(activity)
        val view = View(activity)
        host.addView(view, FrameLayout.LayoutParams(640, 120))
        activity.setContentView(host)
        shadowOf(Looper.getMainLooper()).idle()
        val helper = TextExtractionImpl(activity).getTextExtractionDrawHelper(activity)
        helper.init(view)
        helper.setBitmap(bitmap)
        helper.setBitmapRect(RectF(0f, 0f, 640f, 120f))
        helper.setOcrResult(result!!)
        helper.setEnableCopyPastePopup(true)
        assertTrue(helper.startTextSelectionWithCoordinate(40f, 50f, false))

        assertEquals("mail", helper.selectedText)
        val deadline = System.currentTimeMillis() + 5000
        while (host.menu == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        host.callback!!.onActionItemClicked(host.mode, host.menu!!.findItem(1))
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals("mail", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
