/*
 * A plain View that answers every horizontal-scroll query with true. Its context is wrapped at
 * construction in a dark overlay when SDKUtils reports night mode, or in a light overlay
 * otherwise, including when the context is null.
 */
package com.samsung.android.honeyboard.svoiceinput.ui

import theme.ThemeHelper

import com.samsung.vsf.util.SDKUtils

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View

import com.samsung.android.honeyboard.svoiceinput.R

class HorizontalScrollView(context: Context?, attrs: AttributeSet?) : View(context.themeWrapper(), attrs) {
    /**
     * True for any direction, so callers probing horizontal scroll always see this view as
     * scrollable, whatever its content.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }

    companion object {
        /**
         * Kept in the companion so it can run inside the superclass constructor argument, before
         * the instance exists.
         */
        private fun Context?.themeWrapper(): ContextThemeWrapper {
            ThemeHelper()
            // A null context short-circuits to the light overlay without querying night mode.
            val theme: Int = if (this != null && SDKUtils.isNightMode(this)) R.style.VoiceInput_ThemeOverlay_Dark else R.style.VoiceInput_ThemeOverlay_Light
            return ContextThemeWrapper(this, theme)
        }
    }
}
