package core

import android.content.Intent

/** The parts of the multi-modal input that others reach; the input sets its handler while it runs. */
object MultiModalComponents {
    interface PendingIntentHandler {
        fun isAvailable(): Boolean
        fun handleIntent(intent: Intent)
    }

    /** Until the multi-modal input starts, no handler is available. */
    private val none = object : PendingIntentHandler {
        override fun isAvailable() = false
        override fun handleIntent(intent: Intent) {}
    }

    var pendingIntentHandler: PendingIntentHandler = none
}
