package com.samsung.android.honeyboard.base.network

/** Whether the watch reaches a network: on its own (primary) or through another link (secondary). */
interface NetworkStateProvider {
    fun isPrimaryNetworkConnected(): Boolean

    fun isSecondaryNetworkConnected(): Boolean
}
