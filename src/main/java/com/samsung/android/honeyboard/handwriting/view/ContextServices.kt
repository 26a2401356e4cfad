/*
 * Context extensions that fetch the app-wide Koin singletons; the receiver Context plays no part
 * in the lookup.
 */
package com.samsung.android.honeyboard.handwriting.view

import android.content.Context
import org.koin.core.context.GlobalContext
import overlay.OverlayService
import toolbar.ToolbarState

fun Context.overlayService(): OverlayService = GlobalContext.get().get()

fun Context.toolbarState(): ToolbarState = GlobalContext.get().get()
