package com.samsung.android.app.sdk.deepsky.donation

/**
 * An action donated through Donation; nothing in the app reads its fields.
 */
class ActionDonation
