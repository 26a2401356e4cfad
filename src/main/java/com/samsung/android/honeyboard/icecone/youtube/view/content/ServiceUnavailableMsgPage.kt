/*
 * Inflates a message page into this frame at construction and fills its text saying YouTube is
 * unavailable in the current location, styled through TextViewHelper.
 */
package com.samsung.android.honeyboard.icecone.youtube.view.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import textview.TextViewHelper

import com.samsung.android.honeyboard.R

class ServiceUnavailableMsgPage(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.service_unavailable_msg_page, this)

        (requireViewById<TextView>(R.id.service_unavailable_msg)).apply {
            // The message resource is a format string with the YouTube name substituted in.
            val msg = String.format(context.getString(R.string.service_unavailable_in_current_location), context.getString(R.string.youtube))
            text = msg

            TextViewHelper.applyStyle(this)
        }
    }
}
