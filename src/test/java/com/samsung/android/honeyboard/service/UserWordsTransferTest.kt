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
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class UserWordsTransferTest {
    private val app = RuntimeEnvironment.getApplication()

    /** What the phone sends: the LM folder zipped, encrypted with the watch's key. */
    private fun phonesUserWords(key: String): ByteArray {
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("user.lm")); it.write("honeyboard".toByteArray()) }
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES"), GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(zip.toByteArray())
    }

    @Test
    fun firstKeyboardWindowAsksForTheUserWordsWhichAreRestored() {
        val controller = Robolectric.buildService(HoneyBoardService::class.java).create()
        val keyboard = controller.get()
        keyboard.onWindowShown()
        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        deliverWearableEvents()
        val key = app.getSharedPreferences("user_contents", Context.MODE_PRIVATE).getString("/w_module_keyboard_user_contents/userwords/request", null)!!
        assertEquals(1000, Settings.Global.getInt(app.contentResolver, "hbd_dlm_trans_status"))
        keyboard.onWindowShown()
        assertNull(shadowOf(app).peekNextStartedService())

        val request = PutDataMapRequest.create("/w_module_keyboard_user_data/userwords")
        request.dataMap.putByteArray("byteArrayUserWords", phonesUserWords(key))
        Wearable.getDataClient(app).putDataItem(request.asPutDataRequest())
        deliverWearableEvents()

        assertEquals("honeyboard", File(app.getDir("SyncFiles", Context.MODE_PRIVATE), "hbd/user.lm").readText())
        val node = Tasks.await(Wearable.getNodeClient(app).localNode)
        assertNull(Tasks.await(Wearable.getDataClient(app).getDataItem(Uri.parse("wear://${node.id}/w_module_keyboard_user_data/userwords"))))
        controller.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
