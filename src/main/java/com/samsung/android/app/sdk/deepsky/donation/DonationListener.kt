/*
 * Callback that reports either success or failure with an Int error code.
 */
package com.samsung.android.app.sdk.deepsky.donation

interface DonationListener {
    fun onSuccess()
    fun onFailure(errorCode: Int)
}
