package com.samsung.android.directwriting.utils

import android.content.Context
import com.samsung.android.directwriting.view.vi.ViManager

/**
 * Frees what the service process keeps between writings once no field is bound.
 */
object ProcessHelper {
    @JvmStatic
    fun cleanUp(context: Context) {
        ViManager.getInstance(context).getPageBinder().unbind()
    }
}
