/*
 * Lets a started operation be stopped, and asked whether it was.
 */
package com.samsung.android.app.sdk.deepsky.search

interface Cancelable {
    fun cancel()

    fun isCanceled(): Boolean
}
