/*
 * Builds DirectWritingService with Robolectric and drives it through the binder its onBind
 * returns, playing the app's side with proxy callbacks. The main test registers a focused
 * EditText's callback and waits for the writing surface to appear. It then writes "1-1" with three
 * stylus strokes and checks that the text, the caret and the finish call reach the field. Finally
 * it unregisters and checks that the surface is gone. The other tests cover onBind returning null
 * while the "direct_writing" setting is 0, and rect updates being sent only to callbacks that
 * report version 2 or later.
 */
package com.samsung.android.directwriting.service

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.widget.EditText
import directwriting.aidl.callback.RemoteDwServiceCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DirectWritingServiceTest {
    private val service = Robolectric.buildService(DirectWritingService::class.java).create().get()
    private val bind = Intent(IntentChecker.ACTION)

    /** The app side of the callback: the named calls answered, the rest with zero values. */
    private fun remote(vararg answers: Pair<String, (Array<out Any?>?) -> Any?>): RemoteDwServiceCallback {
        // toMap keeps the last answer when a name is given twice.
        val byName = answers.toMap()
        // Every call goes through this handler, including hashCode, equals and toString. An answer
        // that returns null falls through to the defaults. The primitive zeros are needed because
        // a proxy that returns null for a primitive result throws NullPointerException.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteDwServiceCallback::class.java)) { _, method, args ->
            byName[method.name]?.invoke(args) ?: when (method.returnType) {
                Int::class.javaPrimitiveType -> 0
                Float::class.javaPrimitiveType -> 0f
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        } as RemoteDwServiceCallback
    }

    /** A focused field's answers. */
    private fun fieldCallback(field: EditText, finished: MutableList<Boolean>) = remote(
        "getVersion" to { _ -> 3 },
        "getText" to { _ -> field.text.toString() },
        "getSelectionStart" to { _ -> field.selectionStart },
        "getSelectionEnd" to { _ -> field.selectionEnd },
        "setTextSelection" to { args -> field.setText(args!![0] as CharSequence); field.setSelection(args[1] as Int) },
        "onFinishRecognition" to { _ -> finished += true },
    )

    private fun stroke(stub: DwServiceStub, vararg points: Pair<Float, Float>) {
        val down = SystemClock.uptimeMillis()
        // The points form one gesture: index 0 is DOWN, the last is UP and the rest are MOVE, all
        // sharing the down time and spaced 10 ms apart. With a single point only DOWN is sent,
        // since the first branch wins.
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val pen = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_STYLUS }
            val at = MotionEvent.PointerCoords().apply { this.x = x; this.y = y; pressure = 1f }
            val event = MotionEvent.obtain(down, down + i * 10L, action, 1, arrayOf(pen), arrayOf(at), 0, 0, 1f, 1f, 0, 0, 0, 0)
            stub.dispatchTouchEvent(event)
            // The event is recycled right after dispatch, so dispatchTouchEvent must not keep it.
            event.recycle()
        }
    }

    @Test
    fun bindingGivesTheBinderAndWrittenStrokesReachTheFocusedField() {
        val stub = service.onBind(bind) as DwServiceStub
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity)
        activity.setContentView(field)
        field.requestFocus()
        field.setText("Room ")
        field.setSelection(5)
        val finished = mutableListOf<Boolean>()
        stub.registerCallback(fieldCallback(field, finished), activity.packageName, false)
        stub.setBoundedEditTextRect(Rect(0, 0, 400, 200))
        // the pen SDK loads and the writing surface is built in the background, then shown
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            // The loop waits up to 300 rounds of 10 ms, about 3 seconds, for a non-empty root view
            // rect; the assertion after it fails if the surface never showed.
            if (!service.getRootViewRect().isEmpty) break
            Thread.sleep(10)
        }
        assertTrue(!service.getRootViewRect().isEmpty)
        // A vertical stroke at x=40, a horizontal one at y=100 and another vertical one at x=110
        // read as "1-1". The result is inserted at the caret after "Room ", so the text becomes
        // "Room 1-1" and the caret moves from 5 to 8.
        stroke(stub, 40f to 50f, 40f to 100f, 40f to 150f)
        stroke(stub, 60f to 100f, 75f to 100f, 90f to 100f)
        stroke(stub, 110f to 50f, 110f to 100f, 110f to 150f)
        // One second of looper time lets recognition run and reach setTextSelection and
        // onFinishRecognition, the latter exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Room 1-1", field.text.toString())
        assertEquals(8, field.selectionStart)
        assertEquals(listOf(true), finished)
        assertEquals(activity.packageName, service.getBoundedPackageMetaData().packageName)
        // Unregistering takes the surface down, which leaves an empty root view rect.
        stub.unregisterCallback()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.getRootViewRect().isEmpty)
    }

    @Test
    fun noBinderWhileTheSettingIsOff() {
        // With the setting at 0, onBind returns null, so binding gives no binder.
        Settings.System.putInt(service.contentResolver, "direct_writing", 0)
        assertNull(service.onBind(bind))
    }

    @Test
    fun rectUpdatesGoOnlyToCallbacksOfVersionTwoOrLater() {
        val asked = mutableListOf<Int>()
        for (version in 1..2) {
            val callback = remote("getVersion" to { _ -> version }, "updateBoundedEditTextRect" to { _ -> asked += version })
            // Versions 1 and 2 each get a callback wrapper that is asked to push the rect; only
            // version 2 records, so asked ends as [2].
            DirectWritingServiceCallbackImpl(service, callback).updateBoundedEditTextRect()
        }
        assertEquals(listOf(2), asked)
    }
}
