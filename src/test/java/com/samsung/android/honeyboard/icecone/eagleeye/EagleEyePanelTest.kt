/*
 * Robolectric test of the capture panel: it draws two lines of text into a bitmap, runs text
 * recognition on it and hands the blocks to the overlay. A tap on a word should commit that word
 * into an EditText whose input connection was put into the Koin EagleEyeManager. The rendered
 * panel is saved as a PNG, and two pixels are checked to show that the text blocks stay bright
 * while the area around them is dimmed.
 */
package com.samsung.android.honeyboard.icecone.eagleeye

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.icecone.eagleeye.capture.CapturedImageStore
import com.samsung.android.honeyboard.icecone.eagleeye.graphic.GraphicOverlay
import com.samsung.android.honeyboard.icecone.eagleeye.view.BlurCaptureView
import com.samsung.android.honeyboard.icecone.eagleeye.view.CapturePreviewToggleButton
import com.samsung.android.honeyboard.icecone.eagleeye.view.VisionTextCustomView
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h300dp-mdpi")
class EagleEyePanelTest {
    @Test
    fun panelShowsTheCaptureWithItsTextHighlightedAndTappingAWordInsertsIt() {
        // 32 px black text on white, with baselines at y 60 and y 130 and both lines starting at x
        // 20.
        val capture = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.BLACK }
            Canvas(this).drawText("Call 010-1234-5678 now", 20f, 60f, paint)
            Canvas(this).drawText("mail jane.doe@example.com", 20f, 130f, paint)
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LayoutInflater.from(activity).inflate(R.layout.eagle_eye_panel, null)
        activity.setContentView(root)
        val editor = EditText(activity)
        // Word taps are committed through this connection, so the editor's text shows what the
        // panel inserted.
        GlobalContext.get().get<EagleEyeManager>().inputConnection = editor.onCreateInputConnection(EditorInfo())

        CapturedImageStore.setBitmap(capture)
        root.findViewById<BlurCaptureView>(R.id.eagle_eye_blur)!!.showCapturedImage()
        root.findViewById<ImageView>(R.id.eagle_eye_capture)!!.setImageBitmap(capture)
        root.findViewById<CapturePreviewToggleButton>(R.id.eagle_eye_toggle)!!.initDefault()
        val textView = root.findViewById<VisionTextCustomView>(R.id.eagle_eye_text)!!
        textView.initialize()
        // Recognition covers the whole 640 by 200 capture, and !! requires that it returns a
        // result.
        val result = textView.processBitmap(capture, Rect(0, 0, 640, 200))!!
        val overlay = root.findViewById<GraphicOverlay>(R.id.eagle_eye_overlay)!!
        overlay.setHighlightMode(GraphicOverlay.HighlightMode.CAPTURE)
        overlay.updateBlocks(result.blockInfoList)
        shadowOf(Looper.getMainLooper()).idle()

        // (40, 50) lies inside the first line, just above its baseline at 60 and near its start at
        // x 20, so the word hit is "Call".
        tap(textView, 40f, 50f)
        assertEquals("Call", editor.text.toString())

        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // The relative path resolves against the test's working directory.
        File("target/eagle-eye-panel.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // the blocks are lifted out of the dim: white paper inside, dimmed paper beside them
        val firstWord = result.lineInfoList[1].wordInfo[0].rect!!
        assertEquals(Color.WHITE, picture.getPixel(firstWord.right + 4, firstWord.centerY()))
        // (600, 180) lies below and right of both lines of text, so a red channel under 200 there
        // shows the dim.
        assertTrue(Color.red(picture.getPixel(600, 180)) < 200)
    }

    /**
     * Sends a down and, 50 ms later, an up at the same point, then idles the looper so the click
     * handling runs.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
