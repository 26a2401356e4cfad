package com.samsung.android.honeyboard.service

import android.content.Intent
import com.google.android.gms.wearable.WearableListenerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the listener service for each start that the data layer made, as the system would. */
fun deliverWearableEvents(): List<Intent> {
    val app = RuntimeEnvironment.getApplication()
    val started = mutableListOf<Intent>()
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: break
        started += intent
        val service = Class.forName(intent.component!!.className)
        if (WearableListenerService::class.java.isAssignableFrom(service)) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(service as Class<WearableListenerService>, intent).create().startCommand(0, 1).destroy()
        }
    }
    return started
}
