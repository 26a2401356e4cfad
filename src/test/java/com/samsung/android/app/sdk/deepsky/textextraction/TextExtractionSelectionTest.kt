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
import com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper.OcrResultConverter
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelperImpl
import com.samsung.android.sdk.ocr.OCRResult
import com.samsung.android.sdk.ocr.k_2
import com.samsung.android.sdk.ocr.m
import com.samsung.android.sdk.ocr.n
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
        // the newer library's converter reads what the recognizer filled in
        val engineResult = OCRResult().also { n(activity, m.OCR_ALL, k_2.AUTO).b(bitmap, it) }
        val result = OcrResultConverter.convertOCRResultToOcrResult(activity, engineResult, Rect(0, 0, 640, 120))
        assertEquals(listOf("email:jane.doe@example.com"), result.entityInfoList.map { "${it.type}:${it.text}" })

        val host = MenuHost(activity)
        val view = View(activity)
        host.addView(view, FrameLayout.LayoutParams(640, 120))
        activity.setContentView(host)
        shadowOf(Looper.getMainLooper()).idle()
        val helper = TextExtractionDrawHelperImpl(activity)
        helper.init(view)
        helper.setBitmap(bitmap)
        helper.setBitmapRect(RectF(0f, 0f, 640f, 120f))
        helper.setOcrResult(result)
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
