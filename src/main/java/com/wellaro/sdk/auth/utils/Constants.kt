/*
 * Holds shared auth-layer constants, maps server reason codes to user-facing messages, and turns
 * HTML into styled text.
 */
package com.wellaro.sdk.auth.utils

import android.text.Html
import android.text.Spanned

class Constants {
    companion object {
        /**
         * Key and file name of the shared preference that records when the premium prompt was last
         * shown.
         */
        const val KEY_TIME_PREMIUM_PROMPT_LAST_DISPLAYED = "time-of-last-premium-prompt-display"
        const val PREMIUM_PROMPT_FILE_NAME = "premium-prompt-shared-preference"

        const val BIG_CARD_TEXT_DARK_THEME = "#D8D9D9"

        /**
         * Matching is exact and case-sensitive; a null or unknown code yields the generic retry
         * message.
         */
        fun getReasonString(reason: String?): String = when (reason) {
            "REQUIRED_FIELDS" -> "Something's missing! Please fill out all required fields."
            "USE_STRONG_PASSWORD" -> "This password isn't strong enough. Please use 6 characters or more."
            "USE_FB_LOGIN" -> "Please use Facebook to login with this email."
            "USE_GOOGLE_LOGIN" -> "Your account is already associated with Google login. Please use Google login to sign in."
            "USE_EMAIL_LOGIN" -> "Your account is set up with the email and password login method. We're redirecting you to the right place now."
            else -> "Eek, something went wrong! Please try again in a few minutes."
        }

        /**
         * Compact mode separates block-level elements with single line breaks.
         */
        fun parseHTMLToSpan(html: String): Spanned {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        }
    }
}
