/*
 * Robolectric tests of the Seslw widgets, run with native graphics so views really draw. Each test
 * builds a widget in a plain activity or the themed context. It then drives the widget through
 * clicks, keys, scroll direction or drawable state, and idles the main looper so animations run.
 * Finally it checks the widget's state or the pixels of a 200 by 200 rendering.
 */
package androidx.seslw

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.graphics.drawable.SeslwRecoilDrawable
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SeslwAppCompatFloatingButton
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.SeslwFooterPreference
import androidx.preference.SeslwRadioButtonPreference
import androidx.preference.SeslwSwitchPreferenceScreen
import androidx.progressbar.widget.SeslwProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.widget.SeslwFishEyeViewGridLayoutManager
import com.samsung.android.honeyboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeslwWidgetsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Preference rows are inflated and built in this themed context rather than the bare activity.
     */
    private val themed = ContextThemeWrapper(activity, R.style.ThemeOverlay_Seslw_Preference)

    /**
     * Lays the view out at exactly 200 by 200 px, draws it onto white and saves a PNG under
     * target/ before returning the bitmap. The write throws if the target folder does not exist.
     */
    private fun picture(view: View, name: String): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }

    /**
     * Does what a preference list does for one row: inflates the row layout, puts the widget
     * layout into widget_frame when both exist, and binds the preference to a holder made for
     * tests.
     */
    private fun bind(preference: Preference): PreferenceViewHolder {
        val row = LayoutInflater.from(themed).inflate(preference.layoutResource, FrameLayout(themed), false)
        val frame = row.findViewById<ViewGroup>(android.R.id.widget_frame)
        if (frame != null && preference.widgetLayoutResource != 0) {
            LayoutInflater.from(themed).inflate(preference.widgetLayoutResource, frame)
        }
        val holder = PreferenceViewHolder.createInstanceForTests(row)
        preference.onBindViewHolder(holder)
        return holder
    }

    @Test
    fun progressBarDrawsTheProgressArcOverTheBackgroundArc() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.seslwMax, "200")
            .addAttribute(R.attr.seslwArcWidth, "20px")
            .addAttribute(R.attr.seslwProgressWidth, "20px")
            .build()
        val bar = SeslwProgressBar(activity, attrs)
        bar.setProgress(150)
        // 150 of a max of 200 is three quarters, so the sweep is 0.75 × 360 = 270 degrees.
        assertEquals(270f, bar.progressSweep, 0.01f)
        val bitmap = picture(bar, "seslw-progress-bar")
        val progress = activity.getColor(R.color.seslw_progress_color)
        val arc = activity.getColor(R.color.seslw_progress_arc_color)
        // 270 of 360 degrees from 12 o'clock clockwise: 3, 6 and 9 o'clock are progress, 10:30 is not
        assertEquals(progress, bitmap.getPixel(190, 100))
        assertEquals(progress, bitmap.getPixel(10, 100))
        // (36, 36) is about 90 px from the centre (100, 100) toward the top-left, so it is inside
        // the ring at 10:30, past the sweep's end at 9 o'clock.
        assertEquals(arc, bitmap.getPixel(36, 36))
        // A disabled bar must draw its arc in the disabled colour, which is checked by redrawing
        // and sampling the same 10:30 point.
        bar.isEnabled = false
        assertEquals(activity.getColor(R.color.seslw_progress_arc_disabled_color), bar.arcColorOnScreen())
    }

    /**
     * Redraws the bar and samples the 10:30 point, which the 270 degree sweep leaves uncovered.
     */
    private fun SeslwProgressBar.arcColorOnScreen() = picture(this, "seslw-progress-bar-disabled").getPixel(36, 36)

    @Test
    fun switchScreenRowClickKeepsTheSwitchAndSideKeysFlipIt() {
        val screen = SeslwSwitchPreferenceScreen(themed)
        screen.title = "Gestures"
        val holder = bind(screen)
        // A click on the row must leave the switch as it was, unchecked.
        screen.performClick()
        assertFalse(screen.isChecked)
        // The switch carries the row title as its content description.
        assertEquals("Gestures", holder.findViewById(android.R.id.switch_widget).contentDescription)
        activity.setContentView(holder.itemView)
        // Runs posted main-looper work after the row is attached, before the focus and key checks.
        shadowOf(Looper.getMainLooper()).idle()
        // requestFocus refuses a view in touch mode unless it is focusable in touch mode, so this
        // is set first.
        holder.itemView.isFocusableInTouchMode = true
        assertTrue(holder.itemView.requestFocus())
        // Only the key's ACTION_UP is sent; the row must consume it and turn the switch on.
        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(holder.itemView.dispatchKeyEvent(up))
        assertTrue(screen.isChecked)
        assertEquals(R.layout.seslw_preference_switch_screen_widget, screen.widgetLayoutResource)
    }

    @Test
    fun radioRowKeepsItsButtonInStepAndHonoursTheChangeListener() {
        val radio = SeslwRadioButtonPreference(themed, null)
        radio.isChecked = true
        // Binding copies the preference's checked state onto the inflated radio button.
        val button = bind(radio).findViewById(R.id.seslw_radio_button) as CompoundButton
        assertTrue(button.isChecked)
        // The listener refuses every change, so unchecking the button must be undone and the
        // preference must stay checked.
        radio.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ -> false }
        button.isChecked = false
        assertTrue(radio.isChecked)
        assertTrue(button.isChecked)
        // With no listener, the button's change goes through to the preference.
        radio.onPreferenceChangeListener = null
        button.isChecked = false
        assertFalse(radio.isChecked)
        val footer = SeslwFooterPreference(themed, null)
        footer.title = "Footer"
        assertEquals("Footer", (bind(footer).findViewById(android.R.id.title) as TextView).text)
    }

    @Test
    fun floatingButtonSpringsInOnScrollAndOutAgain() {
        val root = FrameLayout(activity)
        // This view reports that it can scroll in either direction, so the list's position plays
        // no part in the checks.
        val list = object : View(activity) {
            override fun canScrollVertically(direction: Int) = true
        }
        root.addView(list, FrameLayout.LayoutParams(200, 200))
        val button = SeslwAppCompatFloatingButton(activity, null)
        button.text = "Top"
        root.addView(button, FrameLayout.LayoutParams(80, 40))
        activity.setContentView(root)
        // Lets the first layout and any start-up work posted to the looper run before the button
        // is tied to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        button.setScrollableView(list)
        button.setScrollDirection(true)
        // Two seconds of idle time let the spring settle before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(button.hidden)
        assertEquals(1f, button.scaleY, 0.01f)
        // direction changes closer than 200 ms apart are ignored
        Thread.sleep(250)
        // After the 250 ms pause, which is longer than the 200 ms window, the opposite direction
        // is accepted and the button springs to scale 0.
        button.setScrollDirection(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0f, button.scaleY, 0.01f)
    }

    @Test
    fun recoilDrawableLightsUpWhilePressedAndFadesAfter() {
        val drawable = SeslwRecoilDrawable()
        drawable.color = Color.RED
        drawable.setBounds(0, 0, 40, 40)
        drawable.state = intArrayOf(android.R.attr.state_pressed)
        // 200 ms of idle time lets the pressed highlight build up, so the centre pixel shows the
        // full colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        assertEquals(Color.RED, bitmap.getPixel(20, 20))
        // An empty state set means released; after 500 ms the computed colour must have faded to
        // alpha 0.
        drawable.state = intArrayOf()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, Color.alpha(drawable.computeColor()))
    }

    @Test
    fun fishEyeGridShrinksRowsAwayFromTheCenter() {
        val list = RecyclerView(activity)
        list.layoutManager = SeslwFishEyeViewGridLayoutManager()
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(200, 50); setBackgroundColor(Color.BLUE) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.BLUE else Color.GREEN)
            // Eight rows of 50 px make 400 px, twice the 200 px the list gets in picture().
            override fun getItemCount() = 8
        }
        picture(list, "seslw-fish-eye-grid")
        // Child 0 is centred at y 25 and child 1 at y 75, so they are 75 and 25 px from the centre
        // at 100; the farther row must be scaled smaller, and even child 1 must be below full
        // size.
        assertTrue(list.getChildAt(0).scaleX < list.getChildAt(1).scaleX)
        assertTrue(list.getChildAt(1).scaleX < 1f)
    }
}
