/*
 * Robolectric tests that a watch setting written to the Wearable data layer reaches the voice
 * SDK's accepted flag. When the app holds WRITE_SECURE_SETTINGS, it must also reach
 * Settings.Global. putTos writes the data item, then calls deliverWearableEvents so the listener
 * has handled it before the assertions run.
 */
package com.samsung.android.honeyboard.svoiceinput.listener

import android.Manifest
import android.provider.Settings
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.samsung.android.honeyboard.service.deliverWearableEvents
import com.samsung.vsf.util.SDKUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GWDataLayerListenerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun putTos(accepted: Boolean) {
        val request = PutDataMapRequest.create("/w_module_sec_watch_setting/general/voice_input/is_tos_accepted")
        // The boolean travels under booleanIsChecked in the item's data map.
        request.dataMap.putBoolean("booleanIsChecked", accepted)
        Wearable.getDataClient(app).putDataItem(request.asPutDataRequest())
        deliverWearableEvents()
    }

    @Test
    fun watchTermsSettingIsStoredInBothStores() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        assertFalse(SDKUtils.isTOSAccepted(app))
        putTos(true)
        assertTrue(SDKUtils.isTOSAccepted(app))
        // -1 is the read default, so 1 and 0 prove the key was actually written.
        assertEquals(1, Settings.Global.getInt(app.contentResolver, "samsung_voice_input_privacy_legal_agree", -1))
        putTos(false)
        assertFalse(SDKUtils.isTOSAccepted(app))
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "samsung_voice_input_privacy_legal_agree", -1))
    }

    @Test
    fun settingsDbIsLeftAloneWithoutTheSecureSettingsPermission() {
        putTos(true)
        assertTrue(SDKUtils.isTOSAccepted(app))
        // Without the permission the SDK flag still changes, but the global key stays absent and
        // reads back as the -1 default.
        assertEquals(-1, Settings.Global.getInt(app.contentResolver, "samsung_voice_input_privacy_legal_agree", -1))
    }
}
