package com.samsung.android.app.sdk.deepsky.search

/**
 * future() can return errors here; execute sends the first error to onFailure instead.
 */
data class Response(
    /**
     * GraphQL query result. Contains response data which requested by query.
     */
    val data: String? = null,

    /**
     * GraphQL errors.
     */
    val errors: List<Error>? = null
)
