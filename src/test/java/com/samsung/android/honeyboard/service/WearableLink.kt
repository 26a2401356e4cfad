/*
 * Helpers shared by the wearable service tests. One replays the service starts that the data layer
 * queued, running each listener start through a full create, start command and destroy cycle. The
 * other builds the encrypted user words payload in the form the restore expects.
 */
package com.samsung.android.honeyboard.service

import android.content.Intent
import com.google.android.gms.wearable.WearableListenerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Runs the listener service for each start that the data layer made, as the system would. */
fun deliverWearableEvents(): List<Intent> {
    val app = RuntimeEnvironment.getApplication()
    val started = mutableListOf<Intent>()
    while (true) {
        // The loop ends once the shadow has no queued start. Services started while a listener
        // runs are queued too, and later rounds pick them up.
        val intent = shadowOf(app).nextStartedService ?: break
        started += intent
        val service = Class.forName(intent.component!!.className)
        // Intents for other services are still returned but not run.
        if (WearableListenerService::class.java.isAssignableFrom(service)) {
            // Each listener gets a fresh instance that is created, given one start command with
            // startId 1 and then destroyed, so no state survives between deliveries.
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(service as Class<WearableListenerService>, intent).create().startCommand(0, 1).destroy()
        }
    }
    return started
}

/** The user words the phone sends: the LM folder zipped, encrypted with the watch's key. */
fun phonesUserWords(key: String): ByteArray {
    val zip = ByteArrayOutputStream()
    // The zip holds one entry, user.lm, with the text honeyboard, which the transfer test then
    // expects on disk.
    ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("user.lm")); it.write("honeyboard".toByteArray()) }
    // 12 bytes is the standard GCM nonce length.
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    // SHA-256 turns any key string into 32 bytes, which makes an AES-256 key. The authentication
    // tag is 128 bits long.
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES"), GCMParameterSpec(128, iv))
    // The IV is prepended to the ciphertext and tag, so a reader takes the first 12 bytes as the
    // IV and decrypts the rest.
    return iv + cipher.doFinal(zip.toByteArray())
}
