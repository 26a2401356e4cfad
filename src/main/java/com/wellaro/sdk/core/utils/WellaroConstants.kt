/*
 * Shared color hex strings, an app name, and an HTML-to-Spanned helper using compact mode, which
 * needs API 24 or later.
 */
package com.wellaro.sdk.core.utils

import android.text.Html
import android.text.Spanned

object WellaroConstants {
    const val WELLARO_GREEN = "#15C39A"
    const val WELLARO_GREEN_DARK_THEME = "#25DAB4"
    const val APP_NAME = "androidSDK"
    fun parseHTMLToSpan(html: String): Spanned {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    }
}
