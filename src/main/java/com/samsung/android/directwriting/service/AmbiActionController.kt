package com.samsung.android.directwriting.service

/**
 * Metadata of the bound field's app: its package name.
 */
class AmbiActionController(var packageName: String = "")
