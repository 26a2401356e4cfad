package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.view.Display
import android.view.SurfaceControlViewHost.SurfacePackage
import android.widget.RemoteViews
import com.samsung.android.app.deepsky.service.suggestion.view.SuggestionViewService
import com.samsung.android.app.sdk.deepsky.R
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SurfaceViewInfo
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
    private val config = SuggestionViewConfig.Builder(
        SuggestionItem("item-1", listOf(SuggestionData("a", title = "Alpha"), SuggestionData("b", title = "Beta"))),
        RemoteViews(context.packageName, R.layout.sss_list_view_item),
        0
    ).build()
    private val info = SurfaceViewInfo(7, Binder(), Display.DEFAULT_DISPLAY, 300, 200)

    private fun request(updater: SurfacePackageUpdater): Triple<SurfacePackage, Int, Int>? {
        var result: Triple<SurfacePackage, Int, Int>? = null
        updater.getSurfacePackage(info) { pkg, width, height -> result = Triple(pkg, width, height) }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    private fun remoteUpdater(): SurfacePackageUpdater {
        val binder = Robolectric.buildService(SuggestionViewService::class.java).create().get().onBind(Intent())
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName("com.samsung.android.smartsuggestions", SuggestionViewService::class.java.name), binder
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
    fun serviceErrorUnbindsAndReachesTheDisconnectedListener() {
        val disconnected = mutableListOf<String>()
        val updater = remoteUpdater().apply { setOnDisconnectedListener { disconnected += it } }
        var created = false
        updater.getSurfacePackage(info.copy(hostToken = null)) { _, _, _ -> created = true }
        shadowOf(Looper.getMainLooper()).idle()
        // (Robolectric's unbind calls onServiceDisconnected too, which reports after it.)
        assertEquals("incomplete surface view info", disconnected.first())
        assertEquals(false, created)
        assertEquals(1, shadowOf(context).unboundServiceConnections.size)
    }

    @Test
    fun localUpdaterBuildsTheListViewInItsSurfacePackage() {
        val (pkg, width, _) = request(SurfacePackageUpdaterLocalImpl(context, config))!!
        assertNotNull(pkg)
        assertEquals(300, width)
    }
}
