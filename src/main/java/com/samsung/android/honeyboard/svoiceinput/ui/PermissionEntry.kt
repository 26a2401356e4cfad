package com.samsung.android.honeyboard.svoiceinput.ui

import android.graphics.drawable.Drawable

/** One row of the denied-permissions list: a permission group's label and icon. */
data class PermissionEntry(val permission: String, val label: String, val icon: Drawable?)
