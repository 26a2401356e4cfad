/*
 * Declares the contract for supplying a SurfaceControlViewHost.SurfacePackage for a given
 * SurfaceViewInfo. The package and two ints arrive through a callback rather than a return value.
 * It also covers releasing and relaying out that surface, registering listeners for clicks,
 * disconnection, dismissal, motion events and height changes, and checking whether a config is
 * already connected.
 */
package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.view.SurfaceControlViewHost
import androidx.annotation.Keep
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SurfaceViewInfo

@Keep
interface SurfacePackageUpdater {
    @Keep
    fun getSurfacePackage(
        surfaceViewInfo: SurfaceViewInfo,
        onSurfacePackageCreated: (SurfaceControlViewHost.SurfacePackage, Int, Int) -> Unit
    )

    @Keep
    fun onSurfacePackageReleased(surfaceViewInfo: SurfaceViewInfo)

    @Keep
    fun relayout(surfaceViewInfo: SurfaceViewInfo)

    @Keep
    fun setOnClickListener(onClickListener: (SuggestionData, Int) -> Unit)

    @Keep
    fun setOnDisconnectedListener(onDisconnected: (String) -> Unit)

    @Keep
    fun setOnDismissedListener(onDismissed: () -> Unit)

    @Keep
    fun setOnMotionEventListener(onMotionEventListener: (Int) -> Unit)

    @Keep
    fun isAlreadyConnected(config: SuggestionViewConfig): Boolean

    @Keep
    fun setOnLayoutChangedListener(onLayoutChangedListener: (oldHeight: Int, newHeight: Int) -> Unit)
}
