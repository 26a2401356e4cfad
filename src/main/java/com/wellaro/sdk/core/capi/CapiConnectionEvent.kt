package com.wellaro.sdk.core.capi

sealed class CapiConnectionEvent {
    /**
     * Determines whether the current state is a successful completion.
     *
     */
    fun isConnected(): Boolean = (this is Connected) && !isOverloaded()

    /**
     * Indicates that the servers may be overloaded.
     *
     */
    fun isOverloaded(): Boolean = (this is Overloaded)

    /**
     * reason may be null.
     */
    data class Disconnected(val errorCode: Int, val reason: String?) : CapiConnectionEvent()
    object Overloaded : CapiConnectionEvent()
    object Connected : CapiConnectionEvent()
}
