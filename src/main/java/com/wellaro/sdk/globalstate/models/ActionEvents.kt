package com.wellaro.sdk.globalstate.models

/**
 * Represents the possible actions that can be performed in the SDK.
 * Each action corresponds to a specific functionality or event.
 */
data class ActionEvents(
    /**
     * Signals the job queue to start.
     */
    val shouldStartTextProcessor: Boolean = false,

    /**
     * Signals the job queue to stop.
     */
    val shouldStopTextProcessor: Boolean = false,

    /**
     * Signals the job queue to reset and clear all the pending jobs.
     */
    val shouldResetTextProcessor: Boolean = false,

    /**
     * Signals the SDK to trigger a reconnect to the text processor.
     */
    val shouldTryReconnect: Boolean = false,

    /**
     * Signals the SDK to refresh the user token.
     */
    val shouldRefreshToken: Boolean = false,

    /**
     * Signals the SDK to check the text.
     */
    val shouldCheckText: Boolean = false,

    /**
     * Signals the SDK to reset the binder.
     */
    val shouldResetBinder: Boolean = false
) {
    /**
     * This override replaces the generated toString, so any new flag appears in log output only if
     * it is added here by hand.
     */
    override fun toString() = "ActionEvents(" +
            "shouldStartTextProcessor=$shouldStartTextProcessor, " +
            "shouldStopTextProcessor=$shouldStopTextProcessor, " +
            "shouldResetTextProcessor=$shouldResetTextProcessor, " +
            "shouldTryReconnect=$shouldTryReconnect, " +
            "shouldRefreshToken=$shouldRefreshToken, " +
            "shouldCheckText=$shouldCheckText, " +
            "shouldResetBinder=$shouldResetBinder)"
}
