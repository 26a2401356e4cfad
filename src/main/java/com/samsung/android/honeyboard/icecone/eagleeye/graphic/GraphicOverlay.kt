package com.samsung.android.honeyboard.icecone.eagleeye.graphic

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.samsung.android.honeyboard.icecone.util.log.IceconeLogger

class GraphicOverlay(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val logger = IceconeLogger.create(GraphicOverlay::class.java)

    var dimGraphic = DimGraphic(this)
    val previewHighlightGraphic = PreviewHighlightGraphic(this)
    val captureHighlightGraphic = CaptureHighlightGraphic(this)

    var currentHighlightGraphic: OverlayGraphic? = null

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    fun clear() {
        dimGraphic.clear()
        currentHighlightGraphic?.clear()
    }

    /**
     * A null list leaves the shown blocks unchanged; with no current graphic the blocks are
     * dropped.
     */
    fun updateBlocks(blocks: List<*>?) {
        blocks?.let { currentHighlightGraphic?.updateBlocks(it) }
    }

    fun setHighlightMode(highlightMode: HighlightMode) {
        logger.debug("updateHighlightMode : highlightMode=$highlightMode")

        dimGraphic.setMode(
            when (highlightMode) {
                HighlightMode.CAPTURE, HighlightMode.CAPTURE_LOADING -> DimGraphic.Mode.CAPTURE
                HighlightMode.PREVIEW_OCR -> DimGraphic.Mode.PREVIEW
                HighlightMode.PREVIEW, HighlightMode.NONE -> DimGraphic.Mode.NONE
            }
        )

        // CAPTURE_LOADING dims like CAPTURE but shows no highlight until CAPTURE is set.
        val graphic: OverlayGraphic? = when (highlightMode) {
            HighlightMode.PREVIEW, HighlightMode.PREVIEW_OCR -> previewHighlightGraphic
            HighlightMode.CAPTURE -> captureHighlightGraphic
            HighlightMode.CAPTURE_LOADING, HighlightMode.NONE -> null
        }

        // Clear the outgoing graphic only when it is replaced, so re-entering the same mode keeps
        // its current blocks.
        if (currentHighlightGraphic != graphic) {
            currentHighlightGraphic?.clear()
        }
        currentHighlightGraphic = graphic

        invalidate()
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // Drawn after the children, with the dim first so the highlight sits above it.
        dimGraphic.draw(canvas)
        currentHighlightGraphic?.draw(canvas)
    }

    abstract class OverlayGraphic(private val overlay: GraphicOverlay) {
        abstract fun clear()
        abstract fun updateBlocks(blocks: List<*>)
        abstract fun draw(canvas: Canvas)
        fun getOverlay(): GraphicOverlay {
            return overlay
        }
    }

    enum class HighlightMode {
        NONE, CAPTURE_LOADING, CAPTURE, PREVIEW, PREVIEW_OCR
    }
}
