package com.samsung.android.app.sdk.deepsky.contract.search

import android.os.Bundle

/**
 * The extras of a search command: the query and its variables, or the raw promise of a search
 * whose result is fetched.
 */
class RequestData private constructor(val bundle: Bundle) {
    val query: String? get() = bundle.getString(KEY_QUERY)

    class Builder {
        private val bundle = Bundle()

        fun setQuery(query: String) = apply { bundle.putString(KEY_QUERY, query) }

        fun setVariable(variable: String) = apply { bundle.putString(KEY_VARIABLE, variable) }

        fun setPromise(promise: String) = apply { bundle.putString(KEY_PROMISE, promise) }

        fun build() = RequestData(Bundle(bundle))
    }

    companion object {
        const val KEY_QUERY = "query"
        const val KEY_VARIABLE = "variable"
        const val KEY_PROMISE = "promise"
    }
}
