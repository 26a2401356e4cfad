/*
 * Robolectric tests for MultiModalPendingIntentService. They replace the global
 * MultiModalComponents.pendingIntentHandler with an object that records the intents it gets and
 * reports a settable availability. start() installs that handler and then creates and starts the
 * service with the intent. One test expects the intent passed on and the service stopped by
 * itself. The other expects nothing passed when the handler is unavailable. tearDown puts the
 * original handler back.
 */
package com.samsung.android.honeyboard.icecone.multimodal

import android.content.Intent
import core.MultiModalComponents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiModalPendingIntentServiceTest {
    private val handled = mutableListOf<Intent>()
    private var available = true
    /**
     * The handler is a global, so the value in place before the test is kept here and put back in
     * tearDown.
     */
    private val default = MultiModalComponents.pendingIntentHandler

    private fun start(intent: Intent): MultiModalPendingIntentService {
        // Installed before the service is built, so the service only ever sees this handler.
        MultiModalComponents.pendingIntentHandler = object : MultiModalComponents.PendingIntentHandler {
            override fun isAvailable() = available
            override fun handleIntent(intent: Intent) { handled += intent }
        }
        // startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(MultiModalPendingIntentService::class.java, intent).create().startCommand(0, 1).get()
    }

    @After
    fun tearDown() {
        MultiModalComponents.pendingIntentHandler = default
    }

    @Test
    fun theIntentGoesToTheHandlerAndTheServiceStops() {
        val intent = Intent("com.example.MULTI_MODAL").putExtra("k", 1)
        val service = start(intent)
        assertEquals(listOf(intent), handled)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun anUnavailableHandlerGetsNothing() {
        // With the handler unavailable, handleIntent is never reached, so no intent is recorded.
        available = false
        start(Intent("com.example.MULTI_MODAL"))
        assertEquals(emptyList<Intent>(), handled)
    }
}
