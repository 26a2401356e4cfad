/*
 * Robolectric tests for PermissionTransparentActivity: they start it, answer the permission
 * request it makes, and check the result code it finishes with. answer() sets the activity up and
 * keeps its controller so close() can destroy it after each test. It reads the last requested
 * permission from the shadow, requires it to be exactly READ_CONTACTS and feeds the given grant
 * results back under that request code. One test grants the permission and one denies it.
 */
package com.samsung.android.honeyboard.activity

import android.Manifest
import android.app.Activity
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PermissionTransparentActivityTest {
    /**
     * Stays null until answer() runs, so close() skips the teardown in a test that never built the
     * activity.
     */
    private var controller: ActivityController<PermissionTransparentActivity>? = null

    /** Ends the activity while this test's resources are open: Robolectric would leave its window to the next test. */
    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Results line up with the requested permissions by position, so each test passes one value
     * for the single READ_CONTACTS entry.
     */
    private fun answer(vararg results: Int): Activity {
        val activity = Robolectric.buildActivity(PermissionTransparentActivity::class.java).setup().also { controller = it }.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions.single())
        // Passing back the request's own code lets the activity match the answer to the request it
        // made.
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
