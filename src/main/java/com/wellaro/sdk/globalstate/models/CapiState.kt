package com.wellaro.sdk.globalstate.models

/**
 * Represents an action state for the SDK.
 * This data class holds information about whether the text processor is ready, overloaded,
 * or critical, and the number of reconnection attempts made to the text processor.
 */
data class CapiState(
    /**
     * The text processor is ready to receive jobs
     */
    val isTextProcessorReady: Boolean,

    /**
     * The text processor is in overloaded state
     */
    val isTextProcessorOverloaded: Boolean,

    /**
     * The text processor is in critical state
     */
    val isServerCritical: Boolean,

    /**
     * The text processor is reconnecting
     */
    val isReconnecting: Boolean,

    /**
     * The number of reconnection attempts made to the text processor
     */
    val capiReconnectCount: Int = 0
) {
    override fun toString() = "CapiState(" +
            "isTextProcessorReady=$isTextProcessorReady, " +
            "isTextProcessorOverloaded=$isTextProcessorOverloaded, " +
            "isServerCritical=$isServerCritical, " +
            "capiReconnectCount=$capiReconnectCount)"
}
