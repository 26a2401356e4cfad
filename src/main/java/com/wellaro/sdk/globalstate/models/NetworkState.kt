package com.wellaro.sdk.globalstate.models

/**
 * Represents the network state of the device.
 *
 * @property hasNetwork Indicates whether the device has an active network connection.
 */
data class NetworkState(
    val hasNetwork: Boolean
) {
    /**
     * Prints the single flag in the generated toString shape.
     */
    override fun toString() = "NetworkState(" +
            "hasNetwork=$hasNetwork)"
}
