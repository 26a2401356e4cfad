package com.samsung.android.app.sdk.deepsky.contract.search

import android.os.Bundle
import org.json.JSONObject

/**
 * The provider's reply to a search command: a promise, or a response text (GraphQL JSON, with an
 * "errors" array when hasError is set).
 */
class ResponseData private constructor(
    val hasError: Boolean,
    val response: String,
    val promise: Promise?
) {
    companion object {
        const val KEY_HAS_ERROR = "has_error"
        const val KEY_RESPONSE = "response"
        const val KEY_PROMISE = "promise"

        @JvmStatic
        fun from(bundle: Bundle) = ResponseData(
            bundle.getBoolean(KEY_HAS_ERROR),
            bundle.getString(KEY_RESPONSE) ?: "",
            bundle.getString(KEY_PROMISE)?.let { Promise(it) }
        )

        /**
         * The messages of the response's "errors" array; null when there is none or the text is
         * no JSON object.
         */
        @JvmStatic
        fun convertErrorList(response: String): List<Error>? = runCatching {
            JSONObject(response).optJSONArray("errors")?.let { errors ->
                (0 until errors.length()).map { Error(errors.getJSONObject(it).optString("message")) }
            }
        }.getOrNull()
    }
}
