package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.barcode

import android.content.Context
import android.graphics.Path
import android.graphics.Point

class BarcodeHelper(private val context: Context) {
    private val barcodeList: MutableList<Any> = ArrayList()

    /**
     * Returns an empty Path while the list is empty; imageRatio and center never affect the
     * result.
     */
    fun drawBarcodePath(imageRatio: Float, center: Point): Path {
        val path = Path()
        // Entries carry no drawable data here; any entry ends the call with a NullPointerException.
        for (barcodeInfo in barcodeList) {
            throw NullPointerException()
        }
        return path
    }

    companion object
}
