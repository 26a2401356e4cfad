/*
 * Declares three ways to donate an ActionDonation (with a listener, without one, or returning an
 * Int) and removal of donated data by a parameter name and value.
 */
package com.samsung.android.app.sdk.deepsky.donation

interface Donation {
    fun donate(actionDonation: ActionDonation, listener: DonationListener)

    fun donate(actionDonation: ActionDonation)

    fun donateForResult(actionDonation: ActionDonation): Int

    fun removeDonatedData(paramName: String, paramValue: String)
}
