/*
 * Draws known text onto white bitmaps, runs each bitmap through the recognizer from
 * VisionTextImpl, and checks the lines, words and entities it returns. A recognized result is then
 * handed to a draw helper inside a MenuHost, where the tests drive tap selection and its copy
 * menu. recognize is the one way every test gets an OcrResult, so the selection tests also depend
 * on recognition finding "Call" where it was drawn. The recognizer must be initialized before
 * extractText, and both calls must run off the main thread, as
 * theRecognizerRefusesTheMainThreadAndUseBeforeInitialize asserts. Tests that need entities or a
 * slow classifier first swap the TextClassifier on the application's TextClassificationManager.
 */
package com.samsung.android.app.sdk.deepsky.visiontext

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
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
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisionTextTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own VisionTextImpl
     * over the shared Robolectric application.
     */
    private val visionText = VisionTextImpl(context)

    /**
     * Line i is drawn from x=20 on baseline 60 + 70*i, so two lines sit on y=60 and y=130. A third
     * would sit on y=200, the bitmap's bottom edge, so two lines are all that fit. With no lines
     * the bitmap stays plain white.
     */
    private fun bitmapWith(vararg lines: String): Bitmap {
        val bitmap = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.BLACK }
        lines.forEachIndexed { i, line -> Canvas(bitmap).drawText(line, 20f, 60f + 70f * i, paint) }
        return bitmap
    }

    /** The library must be called off the main thread. */
    private fun recognize(bitmap: Bitmap): OcrResult {
        // The worker writes result and the test thread reads it only after join, which orders the
        // write before the read. runCatching carries any recognizer exception back, so getOrThrow
        // rethrows it here instead of the test failing on a null.
        var result: Result<OcrResult>? = null
        val worker = Thread {
            result = runCatching {
                val recognizer = visionText.getRecognizer()
                recognizer.initialize(0)
                recognizer.extractText(bitmap).also { recognizer.release() }
            }
        }
        worker.start()
        worker.join()
        return result!!.getOrThrow()
    }

    @Test
    fun twoDrawnLinesComeBackWithTheirBoxes() {
        val result = recognize(bitmapWith("Call 010-1234-5678 now", "mail jane.doe@example.com"))

        assertEquals(listOf("Call 010-1234-5678 now", "mail jane.doe@example.com"),
            result.lineInfoList.map { it.string.trim() })
        val first = result.lineInfoList[0].rect!!
        val second = result.lineInfoList[1].rect!!
        // the text was drawn from x=20 on the baselines y=60 and y=130
        assertTrue("$first", first.left in 20..24 && first.top in 30..40 && first.bottom in 58..62)
        assertTrue("$second", second.left in 20..24 && second.top in 100..110 && second.bottom in 128..140)
        // Words run in reading order, so word 0 is the first line's first word, and its box must
        // fall inside that line's box.
        assertEquals("Call", result.wordInfoList[0].string)
        assertTrue(Rect(first).contains(result.wordInfoList[0].rect!!))
    }

    @Test
    fun phoneNumberAndEmailComeBackAsEntities() {
        // PatternTextClassifier is installed on the application's classification manager so the
        // entity step finds the phone number and the address; comparing sets leaves their order
        // unchecked.
        context.getSystemService(TextClassificationManager::class.java)!!.setTextClassifier(PatternTextClassifier())

        val result = recognize(bitmapWith("Call 010-1234-5678 now", "mail jane.doe@example.com"))

        assertEquals(setOf("phone:010-1234-5678", "email:jane.doe@example.com"),
            result.entityInfoList.map { "${it.type}:${it.text}" }.toSet())
        val email = result.entityInfoList.first { it.type == "email" }
        // The email entity carries its own box, which has to lie within the second drawn line.
        assertTrue(result.lineInfoList[1].rect!!.contains(email.rect!!))
    }

    @Test
    fun aBitmapWithoutTextGivesAnEmptyResult() {
        // A bitmap with no lines drawn is all white, and both the block and entity lists must come
        // back empty.
        val result = recognize(bitmapWith())

        assertTrue(result.blockInfoList.isEmpty())
        assertTrue(result.entityInfoList.isEmpty())
    }

    @Test
    fun theRecognizerRefusesTheMainThreadAndUseBeforeInitialize() {
        val recognizer = visionText.getRecognizer()
        // Called on the test thread, which is Robolectric's main thread, initialize throws at
        // once.
        assertThrows(IllegalStateException::class.java) { recognizer.initialize(0) }
        var error: Throwable? = null
        // On a worker thread, extractText without a prior initialize also throws
        // IllegalStateException, a precondition separate from the thread check.
        Thread { error = runCatching { recognizer.extractText(bitmapWith("x")) }.exceptionOrNull() }
            .apply { start(); join() }
        assertTrue(error is IllegalStateException)
    }

    /** A draw helper on a 640x200 view in the host's activity, showing the bitmap and its OCR result. */
    private fun showSelectionHelper(host: MenuHost, bitmap: Bitmap, result: OcrResult): VisionTextDrawHelper {
        val activity = host.context as Activity
        val view = View(activity)
        // The view is 640x200 like the bitmap, and setBitmapRect covers it exactly, so a touch at
        // view point (x, y) maps to bitmap pixel (x, y).
        host.addView(view, FrameLayout.LayoutParams(640, 200))
        activity.setContentView(host)
        // Idling runs the pending layout so the view has its size before init(view) is called.
        shadowOf(Looper.getMainLooper()).idle()
        return visionText.getVisionTextDrawHelper(activity).apply {
            init(view)
            setBitmap(bitmap)
            setBitmapRect(RectF(0f, 0f, 640f, 200f))
            setOcrResult(result)
            setEnableCopyPastePopup(true)
        }
    }

    @Test
    fun tappingAWordSelectsItAndTheMenuOffersCopy() {
        val bitmap = bitmapWith("Call 010-1234-5678 now", "mail jane.doe@example.com")
        val result = recognize(bitmap)
        val host = MenuHost(Robolectric.buildActivity(Activity::class.java).setup().get())
        val helper = showSelectionHelper(host, bitmap, result)
        // The point (40, 50) falls inside "Call": the word starts at x=20 and spans roughly y
        // 37..60 on baseline 60.
        assertTrue(helper.startTextSelectionWithCoordinate(40f, 50f, false))

        assertTrue(helper.isTextSelected)
        assertEquals("Call", helper.selectedText)
        // The menu shows up only after work off the main thread finishes, so the loop runs
        // main-looper tasks every 20 ms for up to 5 seconds. If host.menu is still null after
        // that, the !! below fails.
        val deadline = System.currentTimeMillis() + 5000
        while (host.menu == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Item id 1 is the copy action, checked by its title against the platform's copy string;
        // clicking it through the host's callback puts the selected word on the clipboard.
        val copy = host.menu!!.findItem(1)
        assertEquals(context.getString(android.R.string.copy), copy.title)
        host.callback!!.onActionItemClicked(host.mode, copy)
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals("Call", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aSlowClassificationReplacedByNewerTextOpensNoMenuAtItsTimeout() {
        val bitmap = bitmapWith("Call 010-1234-5678 now")
        val result = recognize(bitmap)
        // entered signals that classification of "Call" has begun, and gate keeps that call
        // blocked until the test lets it go.
        val entered = Semaphore(0)
        val gate = Semaphore(0)
        context.getSystemService(TextClassificationManager::class.java)!!.setTextClassifier(object : TextClassifier {
            override fun classifyText(request: TextClassification.Request): TextClassification {
                entered.release()
                gate.acquireUninterruptibly() // a classifier busy in another process ignores the interrupt
                return TextClassification.Builder().build()
            }
        })
        val host = MenuHost(Robolectric.buildActivity(Activity::class.java).setup().get())
        val helper = showSelectionHelper(host, bitmap, result)
        assertTrue(helper.startTextSelectionWithCoordinate(40f, 50f, false))
        entered.acquire() // "Call" is being classified and its 1200 ms timeout is posted

        // The line's last word is "now", so tapping its center starts a new selection away from
        // "Call".
        val now = result.wordInfoList.last().rect!!
        assertTrue(helper.startTextSelectionWithCoordinate(now.exactCenterX(), now.exactCenterY(), false)) // cancels the "Call" task
        // 1300 ms of looper time passes the 1200 ms timeout posted for the cancelled task; a menu
        // opened then would belong to text no longer selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))

        // The menu is read before the gate opens; the two permits cover the blocked "Call" call
        // and a possible call for "now".
        val menu = host.menu
        gate.release(2) // lets the worker go on to the next test's tasks before any assertion fails
        assertNull(menu)
    }
}
