/*
 * Robolectric tests, with native graphics on a round watch screen, of the handwriting panel: touch
 * routing to the stroke view, stroke rendering, the stroke view's refusal rules and the sizes of
 * scaled-dp views. 227dp at xhdpi (2x) makes the screen 454 px each way. The anchors helper puts
 * two one-pixel views at the keyboard's top and bottom edges and stores them in Anchors; touch y
 * coordinates are then chosen relative to those edges. tearDown clears Anchors and Registry.layers
 * so no test sees another's anchors or layers.
 */
package com.samsung.android.honeyboard.views

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.handwriting.view.HandWritingContainerView
import com.samsung.android.honeyboard.handwriting.view.HandWritingRootView
import com.samsung.android.honeyboard.handwriting.view.WritingRecognitionView
import com.samsung.android.honeyboard.handwriting.view.scaleddp.ScaledDpEditText
import com.samsung.android.honeyboard.handwriting.view.scaleddp.ScaledDpFrameLayout
import input.InputService
import layout.Anchors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import render.Registry
import toolbar.ToolbarState

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class HandwritingViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)

    @After
    fun tearDown() {
        Anchors.topView = null
        Anchors.bottomView = null
        Registry.layers.clear()
    }

    /** The keyboard's top edge at y = [top], its bottom at y = [bottom] (454 px screen). */
    private fun anchors(top: Int, bottom: Int, panel: View? = null) {
        // The optional panel goes into the same window as the anchors, so all of them are laid out
        // together.
        val window = FrameLayout(context)
        panel?.let { window.addView(it) }
        // A 10×1 view whose top margin puts its top edge at y = top.
        Anchors.topView = View(context).also { window.addView(it, FrameLayout.LayoutParams(10, 1).apply { topMargin = top }) }
        Anchors.bottomView = View(context).also { window.addView(it, FrameLayout.LayoutParams(10, 1).apply { topMargin = bottom }) }
        // Setting the window as an activity's content and idling the looper lays out the views, so
        // the anchors have real positions.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(window)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun writingAboveTheKeyboardGoesToTheStrokeViewAndIsKeptOnceRecognized() {
        val root = inflater.inflate(R.layout.handwriting_panel, null) as HandWritingRootView
        val container = root.findViewById<HandWritingContainerView>(R.id.handwriting_container)!!
        val writing = root.findViewById<WritingRecognitionView>(R.id.stroke_view)!!
        drawPicture(root, "handwriting-empty")
        anchors(300, 440, root)
        // y between 19 % of the width (86 px) and the keyboard's top waits for a move past the slop.
        assertTrue(container.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 150f)))
        // The down is held back, not yet handed to the stroke view.
        assertTrue(writing.touchManager.points.isEmpty())
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200f, 200f))
        // the waiting down and the move past the slop both reach the stroke view
        assertEquals(listOf(100f to 150f, 200f to 200f), writing.touchManager.points.map { it.x to it.y })
        // Seven moves at x = 210, 230 … 330, with y = 150 + x/4 in integer division, so from 202
        // to 232.
        for (x in 210..330 step 20) container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x.toFloat(), 150f + x / 4))
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 330f, 250f))
        // The up closes exactly one stroke.
        assertEquals(1, writing.touchManager.strokes.size)
        val strokeId = writing.touchManager.strokes[0].id
        // Right after the up, the stroke is either still a bitmap in the rendering manager or
        // already a registered layer.
        assertTrue(writing.renderingManager.strokeBitmaps.containsKey(strokeId) || Registry.layers.containsKey(strokeId))
        // Polls for up to 5 s, idling the main looper every 20 ms so work posted back to the main
        // thread can register the layer.
        val deadline = System.currentTimeMillis() + 5000
        while (!Registry.layers.containsKey(strokeId) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(Registry.layers.containsKey(strokeId))
        val picture = drawPicture(root, "handwriting-stroke")
        // (270, 217) lies on the drawn path, since 150 + 270/4 = 217, so it must differ from the
        // untouched corner pixel.
        assertTrue(picture.getPixel(270, 217) != picture.getPixel(50, 50))
    }

    @Test
    fun strokeViewRefusesTouchesLeftOfItsBandOrWhileTheDrawerIsOpen() {
        val writing = (inflater.inflate(R.layout.handwriting_panel, null) as HandWritingRootView).findViewById<WritingRecognitionView>(R.id.stroke_view)!!
        drawPicture(writing, "handwriting-refused")
        anchors(300, 440)
        // 5 % of 454 px is 22.7 px.
        assertFalse(writing.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20f, 350f)))
        // x = 30 is right of the 22.7 px band and below the keyboard's top, so the down is taken.
        assertTrue(writing.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 30f, 350f)))
        // An open drawer, read from the ToolbarState in Koin, makes even an in-band touch be
        // refused.
        GlobalContext.get().get<ToolbarState>().isDrawerOpen = true
        assertFalse(writing.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 30f, 350f)))
        GlobalContext.get().get<ToolbarState>().isDrawerOpen = false
        assertTrue(writing.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 30f, 350f)))
    }

    @Test
    fun scaledDpViewsTakeTheirShareOfTheScreenAndTheFieldReportsItsClicks() {
        val parent = FrameLayout(context)
        // Attaching to the parent applies the layout params from the XML, which the width checks
        // depend on.
        inflater.inflate(R.layout.handwriting_input_field, parent, true)
        drawPicture(parent, "handwriting-input-field")
        val frame = parent.findViewById<ScaledDpFrameLayout>(R.id.input_field_frame)!!
        val field = parent.findViewById<ScaledDpEditText>(R.id.input_field)!!
        // 300 and 280 units of a 360-unit screen 454 px wide.
        assertEquals(378, frame.width)
        assertEquals(353, field.width)
        val service = GlobalContext.get().get<InputService>()
        val clicks = service.viewClicks
        // A down followed by an up at the same point is one click, so the counter must rise by
        // exactly one.
        field.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10f, 10f))
        field.onTouchEvent(touch(MotionEvent.ACTION_UP, 10f, 10f))
        assertEquals(clicks + 1, service.viewClicks)
    }
}
