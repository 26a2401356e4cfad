/*
 * Renders real text into a bitmap in native graphics mode and runs the text recognizer on it off
 * the main thread. It then shows the result through TextExtractionDrawHelper over a view in
 * MenuHost, so that taps select words. Each test swaps in the classifier the helper consults. This
 * lets tests check the recognized entities, the request the classifier gets, copying through the
 * action-mode menu, and that a classification replaced by a newer tap opens no menu.
 */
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
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import android.widget.FrameLayout
import com.android.textclassifier.PatternTextClassifier
import com.samsung.android.app.sdk.deepsky.MenuHost
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextExtractionSelectionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = MenuHost(activity)
    /**
     * Set by the recognizer thread; join() makes the value visible to the test thread.
     */
    private var result: OcrResult? = null

    /** Draws the text into a picture, recognizes it, shows it and taps the word at x. */
    private fun recognizeAndTap(text: String, x: Float, classifier: TextClassifier): TextExtractionDrawHelper {
        val bitmap = Bitmap.createBitmap(640, 120, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // The text starts at x 20 on a baseline at y 60 with a text size of 32, so taps at y
            // 50 fall on the letters.
            Canvas(this).drawText(text, 20f, 60f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.BLACK })
        }
        // The helper's classification goes to whichever classifier this manager holds at that
        // point.
        activity.getSystemService(TextClassificationManager::class.java)!!.setTextClassifier(classifier)
        // the library must be called off the main thread
        Thread {
            val recognizer = TextExtractionImpl(activity).getRecognizer()
            recognizer.initialize(0)
            result = recognizer.extractText(bitmap, Rect(0, 0, 640, 120))
            recognizer.release()
        }.apply { start(); join() }

        val view = View(activity)
        // The view goes into host before setContentView, so an action mode the view starts reaches
        // MenuHost's startActionModeForChild; idling then lays the view out at 640 by 120.
        host.addView(view, FrameLayout.LayoutParams(640, 120))
        activity.setContentView(host)
        shadowOf(Looper.getMainLooper()).idle()
        val helper = TextExtractionImpl(activity).getTextExtractionDrawHelper(activity)
        helper.init(view)
        helper.setBitmap(bitmap)
        // The same 640 by 120 as the bitmap and the view.
        helper.setBitmapRect(RectF(0f, 0f, 640f, 120f))
        helper.setOcrResult(result!!)
        helper.setEnableCopyPastePopup(true)
        assertTrue(helper.startTextSelectionWithCoordinate(x, 50f, false))
        return helper
    }

    /**
     * Results can arrive from another thread, so this polls the main looper every 20 ms for up to
     * 5 s. On timeout it returns quietly, and the caller's next assertion fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun tappingAWordSelectsItTheEmailIsAnEntityAndTheMenuCopiesIt() {
        // x 40 lies in mail, the first word.
        val helper = recognizeAndTap("mail jane.doe@example.com", 40f, PatternTextClassifier())
        assertEquals(listOf("email:jane.doe@example.com"), result!!.entityInfoList.map { "${it.type}:${it.text}" })

        assertEquals("mail", helper.selectedText)
        idleUntil { host.menu != null }
        // Item 1 acts as copy here, as the clipboard check shows.
        host.callback!!.onActionItemClicked(host.mode, host.menu!!.findItem(1))
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals("mail", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun theClassifierGetsTheSelectionWithItsContextInReadingOrder() {
        val requests = mutableListOf<Triple<String, Int, Int>>()
        // x 80 lands in cd, which spans indices 3 to 5 of the full line that is sent as context.
        recognizeAndTap("ab cd ef", 80f, object : TextClassifier {
            override fun classifyText(request: TextClassification.Request): TextClassification {
                requests += Triple(request.text.toString(), request.startIndex, request.endIndex)
                return TextClassification.Builder().build()
            }
        })
        idleUntil { requests.isNotEmpty() }
        // Exactly one request: the whole line, with the selection given as its start and end.
        assertEquals(listOf(Triple("ab cd ef", 3, 5)), requests)
    }

    @Test
    fun aSlowClassificationReplacedByNewerTextOpensNoMenuAtItsTimeout() {
        val entered = Semaphore(0)
        val gate = Semaphore(0)
        val helper = recognizeAndTap("ab cd ef", 40f, object : TextClassifier {
            override fun classifyText(request: TextClassification.Request): TextClassification {
                entered.release()
                gate.acquireUninterruptibly() // a classifier busy in another process ignores the interrupt
                return TextClassification.Builder().build()
            }
        })
        entered.acquire() // "ab" is being classified and its 1200 ms timeout is posted

        assertTrue(helper.startTextSelectionWithCoordinate(80f, 50f, false)) // "cd" cancels the "ab" task
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))

        // Read before the gate opens, so a result that the freed classifier posts later cannot
        // change what is checked.
        val menu = host.menu
        gate.release(2) // lets the worker go on to the next test's tasks before any assertion fails
        assertNull(menu)
    }
}
