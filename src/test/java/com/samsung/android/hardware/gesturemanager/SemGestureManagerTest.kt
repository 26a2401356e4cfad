/*
 * Registers a SemGestureService binder under "sem_gesture" with Robolectric's service manager and
 * checks that SemGestureManager forwards to its listener only gestures of the types it has
 * connected. Of the four gestures sent, two reach the listener, in the order NOD then SHAKE.
 * Connecting an access type over the open control connection is refused. Without the service, the
 * manager's constructor throws.
 */
package com.samsung.android.hardware.gesturemanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowServiceManager

@RunWith(RobolectricTestRunner::class)
class SemGestureManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun reportsTheGesturesOfTheConnectedTypesOnly() {
        val service = SemGestureService()
        ShadowServiceManager.addBinderService("sem_gesture", ISmartGestureInterface::class.java, service)
        val seen = mutableListOf<SmartGestureType>()
        val event = SmartGestureEvent { seen += it }
        val manager = SemGestureManager(context)
        assertTrue(manager.connectService(context, event, SmartGestureType.SHAKEANDNOD))
        service.sendGesture(2)
        service.sendGesture(4)
        // an access gesture can't join a control connection
        assertFalse(manager.connectService(context, event, SmartGestureType.PINCH1))
        // Disconnecting NOD out of the connected SHAKEANDNOD group returns true; doing it again at
        // the end returns false, since NOD is no longer connected.
        assertTrue(manager.disconnectService(context, event, SmartGestureType.NOD))
        service.sendGesture(2)
        service.sendGesture(1)
        assertEquals(listOf(SmartGestureType.NOD, SmartGestureType.SHAKE), seen)
        assertFalse(manager.disconnectService(context, event, SmartGestureType.NOD))
    }

    @Test(expected = RuntimeException::class)
    fun withoutTheGestureServiceTheManagerCannotBeMade() {
        // With "sem_gesture" marked unavailable, the constructor throws, which the expected
        // RuntimeException accepts.
        ShadowServiceManager.setServiceAvailability("sem_gesture", false)
        SemGestureManager(context)
    }
}
