/*
 * Tests both kinds of SurfacePackageUpdater. The remote one binds SuggestionViewService, which
 * Robolectric hands over for the component set below; the local one builds its view in process.
 * request() asks for a surface package, idles the main looper and returns what the callback
 * received. It also records the updater in shown, so releaseSurfaces frees every surface after
 * each test. The service keeps its hosts keyed by the id in info, which lets a test reach the rows
 * it drew.
 */
package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.view.Display
import android.view.SurfaceControlViewHost.SurfacePackage
import android.view.ViewGroup
import android.widget.TextView
import android.widget.RemoteViews
import com.samsung.android.app.deepsky.service.suggestion.view.SuggestionViewService
import com.samsung.android.app.sdk.deepsky.R
import com.samsung.android.app.sdk.deepsky.suggestion.SuggestionHandle
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SurfaceViewInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurfacePackageUpdaterTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Two suggestions, where only the second has an action URL, drawn with the list item layout.
     */
    private val config = SuggestionViewConfig.Builder(
        SuggestionItem("item-1", listOf(
            SuggestionData("a", title = "Alpha"),
            SuggestionData("b", title = "Beta", actionUrl = Intent("test.BETA").toUri(Intent.URI_INTENT_SCHEME))
        )),
        RemoteViews(context.packageName, R.layout.sss_list_view_item),
        0
    ).build()
    /**
     * The service files its host under the key 7, and the callback is expected to hand back 300 by
     * 200.
     */
    private val info = SurfaceViewInfo(7, Binder(), Display.DEFAULT_DISPLAY, 300, 200)
    /**
     * Built lazily, so only tests that bind the remote updater create the service.
     */
    private val service by lazy { Robolectric.buildService(SuggestionViewService::class.java).create().get() }

    private val shown = mutableListOf<SurfacePackageUpdater>()

    // A host left to the finalizer tears its view down in a later test, whose resources differ.
    @After
    fun releaseSurfaces() {
        shown.forEach { it.onSurfacePackageReleased(info) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns null when the callback has not run by the time the looper is idle.
     */
    private fun request(updater: SurfacePackageUpdater): Triple<SurfacePackage, Int, Int>? {
        var result: Triple<SurfacePackage, Int, Int>? = null
        shown += updater
        updater.getSurfacePackage(info) { pkg, width, height -> result = Triple(pkg, width, height) }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    private fun remoteUpdater(): SurfacePackageUpdater {
        // A bindService for this component now gets the service's binder.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName("com.samsung.android.smartsuggestions", SuggestionViewService::class.java.name), service.onBind(Intent())
        )
        return SurfacePackageUpdaterRemoteImpl(context, config)
    }

    @Test
    fun remoteUpdaterBindsTheServiceAndHandsBackItsSurfacePackage() {
        val (pkg, width, height) = request(remoteUpdater())!!
        assertNotNull(pkg)
        assertEquals(300 to 200, width to height)
    }

    @Test
    fun theServiceDrawsEachSuggestionAndATapRunsItsAction() {
        val clicked = mutableListOf<String>()
        val updater = remoteUpdater()
        updater.setOnClickListener { data, _ -> clicked += data.id; SuggestionHandle.doAction(context, data) }
        request(updater)!!
        val rows = service.hosts[7]!!.view as ViewGroup
        // A row without a title view yields the string null, which fails the match.
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.sss_list_view_item_title)?.text.toString() }
        assertEquals(listOf("Alpha", "Beta"), titles)
        // Tapping the second row runs the listener with suggestion b, and its doAction starts
        // test.BETA.
        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("b"), clicked)
        assertEquals("test.BETA", shadowOf(context).nextStartedActivity.action)
    }

    @Test
    fun serviceErrorUnbindsAndReachesTheDisconnectedListener() {
        val disconnected = mutableListOf<String>()
        val updater = remoteUpdater().apply { setOnDisconnectedListener { disconnected += it } }
        var created = false
        // Without a host token, the service reports incomplete info, unbinds and never calls back.
        updater.getSurfacePackage(info.copy(hostToken = null)) { _, _, _ -> created = true }
        shadowOf(Looper.getMainLooper()).idle()
        // (Robolectric's unbind calls onServiceDisconnected too, which reports after it.)
        assertEquals("incomplete surface view info", disconnected.first())
        assertEquals(false, created)
        assertEquals(1, shadowOf(context).unboundServiceConnections.size)
    }

    @Test
    fun localUpdaterBuildsTheListViewInItsSurfacePackage() {
        // No service is bound here; the surface package comes from the local updater.
        val (pkg, width, _) = request(SurfacePackageUpdaterLocalImpl(context, config))!!
        assertNotNull(pkg)
        assertEquals(300, width)
    }
}
