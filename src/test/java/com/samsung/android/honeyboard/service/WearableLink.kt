package com.samsung.android.honeyboard.service

import android.content.Intent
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
        if (intent.component?.className == HoneyWearableListenerService::class.java.name) {
            Robolectric.buildService(HoneyWearableListenerService::class.java, intent).create().startCommand(0, 1).destroy()
        }
    }
    return started
}
