/*
 * Follows the user words transfer between phone and watch. When the keyboard window first shows,
 * the watch asks for the user words and records a transfer key, and a second showing must start no
 * service. A data item carrying the phone's encrypted zip, built by phonesUserWords with that key,
 * is then expected to be unpacked into SyncFiles/hbd/user.lm. The data item must then be deleted.
 */
package com.samsung.android.honeyboard.service

import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserWordsTransferTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun firstKeyboardWindowAsksForTheUserWordsWhichAreRestored() {
        val controller = Robolectric.buildService(HoneyBoardService::class.java).create()
        val keyboard = controller.get()
        keyboard.onWindowShown()
        val deadline = System.currentTimeMillis() + 5000
        // The request starts a service asynchronously, so the test polls every 20 ms for up to
        // five seconds before delivering the events.
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        deliverWearableEvents()
        // The key stored by the request is the one phonesUserWords must encrypt with, or the
        // restore could not decrypt the payload.
        val key = app.getSharedPreferences("user_contents", Context.MODE_PRIVATE).getString("/w_module_keyboard_user_contents/userwords/request", null)!!
        assertEquals(1000, Settings.Global.getInt(app.contentResolver, "hbd_dlm_trans_status"))
        keyboard.onWindowShown()
        // No newly started service means the second window showing sent no further request.
        assertNull(shadowOf(app).peekNextStartedService())

        val request = PutDataMapRequest.create("/w_module_keyboard_user_data/userwords")
        request.dataMap.putByteArray("byteArrayUserWords", phonesUserWords(key))
        Wearable.getDataClient(app).putDataItem(request.asPutDataRequest())
        deliverWearableEvents()

        assertEquals("honeyboard", File(app.getDir("SyncFiles", Context.MODE_PRIVATE), "hbd/user.lm").readText())
        val node = Tasks.await(Wearable.getNodeClient(app).localNode)
        // A null result shows the received data item was removed after the restore.
        assertNull(Tasks.await(Wearable.getDataClient(app).getDataItem(Uri.parse("wear://${node.id}/w_module_keyboard_user_data/userwords"))))
        // Destroying the service and idling the main looper lets work posted during teardown run
        // inside this test.
        controller.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
