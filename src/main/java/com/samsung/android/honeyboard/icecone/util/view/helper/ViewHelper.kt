package com.samsung.android.honeyboard.icecone.util.view.helper

import android.content.Context
import android.view.View

object ViewHelper {
    /** Sets a panel view up: laid out in the reading direction of the current language. */
    fun setUp(context: Context, view: View) {
        view.layoutDirection = context.resources.configuration.layoutDirection
    }
}
