/*
 * Marks whether text checking runs online or offline.
 */
package com.wellaro.sdk.globalstate

sealed class CheckState {
    object Online : CheckState()
    object Offline : CheckState()
}
