package com.wellaro.sdk.globalstate

/**
 * Starts the text processor again
 */
internal suspend fun resetTextProcessorStart(manager: GlobalStateManager) {
    // Runs in the caller's coroutine and hands the whole restart to the manager.
    manager.startTextProcessor()
}
