// Stand-in for the list options of the device maker's RecyclerView fork that stock androidx lacks
// (J0/K0/L0/G0 scrolling options and the Y0 item callback): the stock list has none of these
// behaviours, so setting them changes nothing.
package com.samsung.android.honeyboard.richcontent.activity

import androidx.recyclerview.widget.RecyclerView
import recycler.RecyclerCallback

internal fun RecyclerView.J0(enabled: Boolean) {}
internal fun RecyclerView.K0(enabled: Boolean) {}
internal fun RecyclerView.L0(enabled: Boolean) {}
internal fun RecyclerView.G0(enabled: Boolean) {}

internal var RecyclerView.Y0: RecyclerCallback?
    get() = null
    set(value) {}
