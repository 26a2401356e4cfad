package com.samsung.android.honeyboard.activity

import android.Manifest
import android.app.Activity
import android.view.WindowManagerGlobal
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionTransparentActivityTest {
    /**
     * Takes this test's windows down while its resources are open: Robolectric leaves them to the
     * next test, whose looper would close them against resources already released.
     */
    @After
    fun removeWindows() {
        val windows = WindowManagerGlobal.getInstance()
        for (name in windows.viewRootNames) windows.getRootView(name)?.let { windows.removeView(it, true) }
    }

    private fun answer(vararg results: Int): Activity {
        val activity = Robolectric.buildActivity(PermissionTransparentActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions.single())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        assertTrue(activity.isFinishing)
        // lets the finished activity's window go before the next test
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun grantedReadContactsFinishesOk() {
        assertEquals(Activity.RESULT_OK, shadowOf(answer(PackageManager.PERMISSION_GRANTED)).resultCode)
    }

    @Test
    fun deniedReadContactsFinishesCanceled() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(answer(PackageManager.PERMISSION_DENIED)).resultCode)
    }
}
