/*
 * Keeps one process-wide ViManager, made on first request, whose page binder records the page
 * being written on until it is unbound.
 */
package com.samsung.android.directwriting.view.vi

import android.content.Context
import com.samsung.android.sdk.pen.document.SpenPageDoc

/**
 * Visual effects of the writing surface; its page binder knows the page being written on.
 */
class ViManager private constructor() {
    private val pageBinder = PageBinder()

    fun getPageBinder(): PageBinder = pageBinder

    class PageBinder {
        var page: SpenPageDoc? = null
            private set

        fun bind(page: SpenPageDoc) {
            this.page = page
        }

        fun unbind() {
            page = null
        }
    }

    companion object {
        /**
         * Volatile so callers that skip the lock see a fully made instance; the second check
         * inside the lock keeps racing callers from making two.
         */
        @Volatile
        private var instance: ViManager? = null

        @JvmStatic
        fun getInstance(context: Context): ViManager =
            instance ?: synchronized(this) { instance ?: ViManager().also { instance = it } }
    }
}
