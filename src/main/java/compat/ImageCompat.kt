package compat

import android.content.Context
import android.os.Build

object ImageCompat {
    /** 0 when the platform can't hand images to the caller, else the level it supports. */
    fun supportLevel(context: Context): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) 1 else 0
}
