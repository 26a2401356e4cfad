package com.wellaro.sdk.globalstate

import kotlinx.coroutines.delay

/**
 * Performs a delay before resetting
 */
internal suspend fun resetTextProcessorDelay() {
    // Cancelling the calling coroutine ends this wait early, and the reset is skipped.
    delay(GlobalStateManager.CAPI_RESET_DELAY)
}
