/*
 * Robolectric tests of PermissionRequestActivity. Once set up, it asks for voice-input runtime
 * permissions; when the result arrives it sets its activity result, records success under
 * svoice_permissions_done in default shared preferences and finishes. One test grants every
 * requested permission; the other delivers the empty result of an interrupted request.
 */
package com.samsung.android.honeyboard.svoiceinput.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    @Test
    public void asksForTheVoicePermissionsAndReportsThemGranted() {
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // RECORD_AUDIO must come first, and the whole request must be exactly these three
        // permissions in this order.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);

        // The result array matches the request length, so every requested permission is reported
        // granted.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("svoice_permissions_done", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterruptedRequestReportsCancelled() {
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        // Empty permission and result arrays are what the platform delivers when a request is
        // interrupted; this must give RESULT_CANCELED and leave the flag unset.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("svoice_permissions_done", false));
        assertTrue(activity.isFinishing());
    }
}
