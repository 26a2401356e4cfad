package com.samsung.android.directwriting.view.recognition

import android.content.Context
import android.graphics.PointF
import com.samsung.android.directwriting.viewmodel.RecognitionViewModel
import com.samsung.android.sdk.pen.document.SpenPageDoc

/**
 * Listens to the writing page and hands each finished stroke to the view model, until released.
 */
class BoundedEditorInfo(private val context: Context, private var viewModel: RecognitionViewModel?) : SpenPageDoc.ObjectListener {
    override fun onObjectAdded(page: SpenPageDoc, stroke: List<PointF>) {
        viewModel?.onStrokeAdded(stroke)
    }

    fun release() {
        viewModel = null
    }
}
