/*
 * Robolectric tests, on a 454 px round watch screen, of the voice keyboard panel. They check how
 * its space view picks a theme (default, settings provider, night mode) and which drags the
 * swipe-dismiss layout intercepts. They also check how a touch in the dismiss area switches the
 * touch-bezel setting off and on, and how a full swipe hides the keyboard through KeyboardService.
 * A fresh panel is inflated for each drag so no earlier gesture carries over. Theme checks read
 * the pixel at (227, 400), on the screen's centre column. The nested KeyboardSettings provider is
 * registered under the keyboard-settings authority in one test only.
 */
package com.samsung.android.honeyboard.views

import D3.DismissibleManager
import Z9.DismissibleStateManager
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.provider.Settings
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import android.view.LayoutInflater
import android.view.MotionEvent
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.view.HoneySwipeDismissFrameLayout
import com.samsung.android.honeyboard.svoiceinput.customview.CustomSpaceView
import com.samsung.android.honeyboard.svoiceinput.ui.HorizontalScrollView
import ime.KeyboardService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import theme.Style

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class KeyboardPanelViewsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun inflate() = LayoutInflater.from(app).inflate(R.layout.keyboard_voice_panel, null) as HoneySwipeDismissFrameLayout

    /**
     * A down then a move at the same y; returns whether the move was intercepted.
     */
    private fun HoneySwipeDismissFrameLayout.drag(fromX: Float, y: Float, toX: Float): Boolean {
        onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, y))
        return onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, y))
    }

    @Test
    fun panelDrawsTheSpaceInItsThemeAndTheStripKeepsSwipesFromDismissing() {
        val panel = inflate()
        val bitmap = drawPicture(panel, "voice-panel")
        val space = panel.findViewById<CustomSpaceView>(R.id.voice_space)!!
        // no keyboard settings provider and no night mode: the default (light) theme
        assertEquals(Style.LIGHT, space.style)
        assertEquals(Style.LIGHT.backgroundColor, bitmap.getPixel(227, 400))
        // The strip must be able to scroll left, which is why swipes over it are left to the
        // strip.
        assertTrue(panel.findViewById<HorizontalScrollView>(R.id.voice_scroll_strip)!!.canScrollHorizontally(-1))

        // a rightward swipe from the left over the space starts the dismiss; over the strip it does not
        assertTrue(panel.drag(55f, 340f, 240f))
        assertFalse(inflate().also { drawPicture(it, "voice-panel-2") }.drag(55f, 100f, 240f))
        // a touch starting beyond 15% of the width is no swipe
        assertFalse(inflate().also { drawPicture(it, "voice-panel-3") }.drag(200f, 340f, 420f))
    }

    @Test
    fun dismissTouchTurnsTheBezelOffUntilItEndsAndADismissHidesTheKeyboard() {
        // The bezel starts on, so the down below must visibly turn it off.
        Settings.Global.putInt(app.contentResolver, "setting_touch_bezel_on", 1)
        val state = GlobalContext.get().get<DismissibleManager>() as DismissibleStateManager
        // A 100×100 area at the top-left; the down at (50, 50) falls inside it.
        state.dismissArea.set(0, 0, 100, 100)
        val panel = inflate()
        drawPicture(panel, "voice-panel-dismiss")
        panel.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 50f, 50f))
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "setting_touch_bezel_on"))
        panel.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 50f, 50f))
        assertEquals(1, Settings.Global.getInt(app.contentResolver, "setting_touch_bezel_on"))

        var hidden = 0
        // Replaces KeyboardService with a fake that only counts hide requests.
        loadKoinModules(module { single<KeyboardService> { object : KeyboardService {
            override fun isAlive() = true
            override fun requestHideSelf(flags: Int) { hidden++ }
        } } })
        // a swipe from the left edge across the space dismisses the keyboard
        val swipe = inflate()
        // Attaching the panel to an activity lays it out, so the swipe works against a real width.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(swipe)
        ShadowLooper.idleMainLooper()
        swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 55f, 340f))
        // The move is intercepted here, and later moves go to onTouchEvent, which drives the
        // swipe.
        swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 150f, 340f))
        swipe.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300f, 340f))
        assertTrue(state.swipeState.isActive)
        swipe.onTouchEvent(touch(MotionEvent.ACTION_UP, 420f, 340f))
        // Two seconds of idling lets the dismiss finish before the swipe state and the hide count
        // are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(state.swipeState.isActive)
        assertEquals(1, hidden)
    }

    /** The keyboard's settings provider, with the theme index row among others. */
    class KeyboardSettings : ContentProvider() {
        /**
         * Returning true makes the provider usable once created.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("NAME", "VALUE")).apply { addRow(arrayOf("key_sound", 1)); addRow(arrayOf("current_theme_index", 2)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun spaceTakesTheKeyboardsThemeFromItsSettingsProvider() {
        // create() registers the provider under this authority, so resolver queries for it reach
        // KeyboardSettings.
        Robolectric.buildContentProvider(KeyboardSettings::class.java)
            .create(ProviderInfo().apply { authority = "com.sec.android.inputmethod.implement.setting.provider.KeyboardSettingsProvider" })
        val bitmap = drawPicture(inflate(), "voice-panel-provider-theme")
        assertEquals(Style.HIGH_CONTRAST_YELLOW.backgroundColor, bitmap.getPixel(227, 400))
    }

    @Test
    fun nightModeDrawsTheSpaceDark() {
        (app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).nightMode = UiModeManager.MODE_NIGHT_YES
        val panel = inflate()
        val bitmap = drawPicture(panel, "voice-panel-night")
        assertEquals(Style.DARK, panel.findViewById<CustomSpaceView>(R.id.voice_space)!!.style)
        assertEquals(Style.DARK.backgroundColor, bitmap.getPixel(227, 400))
    }
}
