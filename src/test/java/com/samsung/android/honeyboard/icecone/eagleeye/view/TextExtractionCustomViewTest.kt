/*
 * Robolectric test that TextExtractionCustomView keeps only entities of the kind that the editor
 * expects. For an email-address editor, the phone number in the capture is dropped and only the
 * address remains. The view is given a pattern-based TextClassifier and the editor's connection
 * and EditorInfo through the Koin EagleEyeManager. A tap on the address should insert it, and a
 * tap on blank space should clear the editor.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.textclassifier.TextClassificationManager
import android.widget.EditText
import android.widget.FrameLayout
import com.android.textclassifier.PatternTextClassifier
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextExtractionCustomViewTest {
    @Test
    fun inAnEmailEditorTappingTheAddressInsertsItAndTappingBesideTheTextClearsTheEditor() {
        val capture = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.BLACK }
            Canvas(this).drawText("Call 010-1234-5678 now", 20f, 60f, paint)
            Canvas(this).drawText("mail jane.doe@example.com", 20f, 130f, paint)
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Entity detection uses the classifier installed here on the activity's
        // TextClassificationManager.
        activity.getSystemService(TextClassificationManager::class.java)!!.setTextClassifier(PatternTextClassifier())
        val editor = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val editorInfo = EditorInfo()
        // onCreateInputConnection fills editorInfo with the email input type, and the manager gets
        // both the connection and that info.
        GlobalContext.get().get<EagleEyeManager>().apply {
            inputConnection = editor.onCreateInputConnection(editorInfo)
            this.editorInfo = editorInfo
        }
        val view = TextExtractionCustomView(activity, null)
        // The view is given the same 640 by 200 size as the capture and the rect passed to
        // detectText.
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(640, 200)) })
        shadowOf(Looper.getMainLooper()).idle()

        // Loaded before detectText, which reads through it.
        view.loadTextExtractionHelper()
        val result = view.detectText(capture, Rect(0, 0, 640, 200)).ocrResult!!
        // only the editor's kind of entity is kept
        assertEquals(listOf("email:jane.doe@example.com"), result.entityInfoList.map { "${it.type}:${it.text}" })

        // (200, 120) falls on the second line, whose baseline is at 130, where the address is
        // drawn.
        tap(view, 200f, 120f)
        assertEquals("jane.doe@example.com", editor.text.toString())
        // (600, 180) is beside all the text, and the tap empties the editor to "".
        tap(view, 600f, 180f)
        assertEquals("", editor.text.toString())
    }

    private fun tap(view: TextExtractionCustomView, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
