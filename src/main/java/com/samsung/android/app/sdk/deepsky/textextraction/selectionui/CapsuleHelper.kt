/*
 * Holds a context and an empty list of capsules.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui

import android.content.Context

class CapsuleHelper(private val context: Context) {

    private val capsuleList = ArrayList<Any>()
}
