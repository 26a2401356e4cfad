/*
 * Robolectric tests, with native graphics on a round watch screen, of textboard views. They cover
 * the toolbar drawer's arc layout and multi-touch interception, the spell cloud's width limit, the
 * phonetic-spell lists' visibility and scroll reporting, the keyboard holder's measure caching,
 * and the handwriting root's sideways scrolling. Several checks read shared state from Koin
 * (KeyboardSizeProvider, CandidateStatusProvider) or from SaStatusLogger rather than from the view
 * itself. TextAdapter fills the lists with plain numbered text rows.
 */
package com.samsung.android.honeyboard.views

import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arc.ToolsArcLayoutHolder
import candidate.CandidateStatusProvider
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.sa.SaStatusKeys
import com.samsung.android.honeyboard.base.sa.SaStatusLogger
import com.samsung.android.honeyboard.common.size.KeyboardSizeProvider
import com.samsung.android.honeyboard.handwriting.view.HandWritingRootView
import com.samsung.android.honeyboard.textboard.candidate.view.CloudPopupTextView
import com.samsung.android.honeyboard.textboard.candidate.view.PhoneticSpellRecyclerView
import com.samsung.android.honeyboard.textboard.keyboard.forms.presenter.binder.KeyboardViewHolder
import com.samsung.android.honeyboard.textboard.toolbar.view.CustomWearableDrawerView
import com.samsung.android.honeyboard.textboard.toolbar.view.ToolItemLayout
import com.samsung.android.honeyboard.textboard.toolbar.view.ToolsArcLayout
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
import com.samsung.android.honeyboard.textboard.keyboard.forms.presenter.phoneticspell.PhoneticSpellRecyclerView as FormsPhoneticSpellRecyclerView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class TextboardViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)

    @Test
    fun toolbarDrawerLaysToolsOnTheArcAndInterceptsOnlyMultiTouch() {
        val drawer = inflater.inflate(R.layout.textboard_toolbar_drawer, null) as CustomWearableDrawerView
        val arc = drawer.findViewById<ToolsArcLayout>(R.id.tools_arc_layout)!!
        // The arc is published through ToolsArcLayoutHolder before the drawer's state callback
        // runs.
        ToolsArcLayoutHolder.arcLayout = arc
        val tool = arc.getChildAt(1) as ToolItemLayout
        // 90° is the angle this tool should end at once the drawer is fully open.
        tool.finalDegree = 90f
        drawPicture(drawer, "toolbar-closed")
        // State 0 must show the closed handle drawable, checked through the resource id it was
        // created from.
        drawer.onDrawerStateChanged(0)
        assertEquals(R.drawable.toolbar_handle_closed, shadowOf(drawer.handleIcon.drawable).createdFromResId)
        // At y = 0 the drawer is fully open: progress 1, the tools at full size at their final angle.
        assertEquals(1f, arc.alpha)
        assertEquals(1f, tool.scaleX)
        val base = context.resources.getDimensionPixelSize(R.dimen.toolbar_arc_base)
        val radius = context.resources.getDimensionPixelSize(R.dimen.toolbar_arc_radius)
        // Fully open, the tool sits at base − radius − 32 px, within 1 px of tolerance.
        assertEquals((base - radius - 32).toFloat(), tool.x, 1f)
        drawPicture(drawer, "toolbar-open")

        val one = touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        // A single pointer is left to the children.
        assertFalse(drawer.onInterceptTouchEvent(one))
        val props = Array(2) { i -> MotionEvent.PointerProperties().apply { id = i } }
        val coords = Array(2) { i -> MotionEvent.PointerCoords().apply { x = 10f + 50 * i; y = 10f } }
        // ACTION_POINTER_DOWN with 1 shifted left by 8 puts pointer index 1 in the action; the two
        // pointers are at x = 10 and x = 60.
        val two = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        assertTrue(drawer.onInterceptTouchEvent(two))
    }

    @Test
    fun cloudTextFollowsTheKeyboardWidthWhileAttached() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.textboard_spell_cloud, null) as CloudPopupTextView
        view.text = "a spelling suggestion"
        val res = context.resources
        // The icon width plus the end padding are taken off the half-width.
        val margins = res.getDimensionPixelSize(R.dimen.spell_cloud_icon_width) + res.getDimensionPixelSize(R.dimen.spell_cloud_layout_end_padding)
        val provider = GlobalContext.get().get<KeyboardSizeProvider>()
        // Before attaching, maxWidth is (keyboard width − right margin) / 2 − margins.
        assertEquals((provider.width - res.getDimensionPixelSize(R.dimen.spell_text_view_right_margin)) / 2 - margins, view.maxWidth)
        activity.setContentView(view)
        // Once attached, a new keyboard size recomputes the limit: width 400 gives (400 − right
        // margin) / 2 − margins.
        provider.setSize(400, 300)
        assertEquals((400 - res.getDimensionPixelSize(R.dimen.spell_text_view_right_margin)) / 2 - margins, view.maxWidth)
        drawPicture(view, "spell-cloud", 454, 80)
    }

    @Test
    fun phoneticSpellListReportsVisibilityAndScrollDirection() {
        val list = inflater.inflate(R.layout.textboard_phonetic_spell, null) as PhoneticSpellRecyclerView
        list.adapter = TextAdapter(30)
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(list)
        // Visibility changes must be reflected in CandidateStatusProvider straight away.
        list.visibility = android.view.View.GONE
        assertFalse(GlobalContext.get().get<CandidateStatusProvider>().isPhoneticSpellVisible)
        list.visibility = android.view.View.VISIBLE
        assertTrue(GlobalContext.get().get<CandidateStatusProvider>().isPhoneticSpellVisible)
        // A separate listener that goes from dragging to idle with no scroll in between records
        // false.
        val listener = PhoneticSpellRecyclerView.ScrollListener()
        listener.updateScrollDirectionFlag(null, RecyclerView.SCROLL_STATE_DRAGGING)
        listener.updateScrollDirectionFlag(null, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(false, SaStatusLogger.get(SaStatusKeys.PHONETIC_SPELL_SCROLLED_DOWN))
        drawPicture(list, "phonetic-spell")
        // A drag that ends further down the list counts as scrolled down.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 400f))
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100f, 200f))
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100f, 10f))
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100f, 10f))
        // Five seconds of idling lets any fling settle, so the idle state is reached and the flag
        // is written.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals(true, SaStatusLogger.get(SaStatusKeys.PHONETIC_SPELL_SCROLLED_DOWN))

        val forms = inflater.inflate(R.layout.textboard_forms_phonetic_spell, null) as FormsPhoneticSpellRecyclerView
        forms.adapter = TextAdapter(5)
        // The forms list adds exactly one item decoration and uses a linear layout manager.
        assertEquals(1, forms.itemDecorationCount)
        assertTrue(forms.layoutManager is LinearLayoutManager)
        drawPicture(forms, "forms-phonetic-spell")
    }

    @Test
    fun keyboardHolderMeasuresAgainOnlyWhenItsParentsSizeChanges() {
        val parent = inflater.inflate(R.layout.textboard_keyboard_view_holder, null) as FrameLayout
        val holder = parent.findViewById<KeyboardViewHolder>(R.id.keyboard_view_holder)!!
        drawPicture(parent, "keyboard-holder")
        val exactly = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
        holder.measure(exactly(200), exactly(200))
        // While the parent's size is unchanged the holder keeps its first measurement, so the 100
        // request still gives 200.
        holder.measure(exactly(100), exactly(100))
        assertEquals(200, holder.measuredWidth)
        // A new parent size lets the next holder measure take effect, giving 150.
        parent.measure(exactly(300), exactly(300))
        holder.measure(exactly(150), exactly(150))
        assertEquals(150, holder.measuredWidth)
    }

    @Test
    fun handwritingRootScrollsSidewaysOnlyRightOfItsLeftBand() {
        val root = HandWritingRootView(context, null)
        drawPicture(root, "handwriting-root", 400, 100)
        // A down at x = 50 alone does not allow scrolling right.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50f, 10f))
        assertFalse(root.canScrollHorizontally(1))
        // After a move to x = 70 the root reports it can scroll right.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 70f, 10f))
        assertTrue(root.canScrollHorizontally(1))
    }

    /**
     * Makes count rows of white 20sp TextViews reading "spelling 0", "spelling 1" and so on.
     */
    private class TextAdapter(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(android.widget.TextView(parent.context).apply { textSize = 20f; setTextColor(-1) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as android.widget.TextView).text = "spelling $position"
        }
        override fun getItemCount() = count
    }
}
