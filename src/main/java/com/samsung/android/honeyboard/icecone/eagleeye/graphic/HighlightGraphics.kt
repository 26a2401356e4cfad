/*
 * Overlay graphics that outline OCR block rectangles. The base class keeps the rectangle list and
 * asks the overlay to redraw whenever it changes; the capture variant erases the area under each
 * block before stroking its outline.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.graphic

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult

/** Text blocks found in the picture, outlined. */
open class BlockHighlightGraphic(overlay: GraphicOverlay, color: Int) : GraphicOverlay.OverlayGraphic(overlay) {
    /**
     * Replaced as a whole on each update, and read by the subclass's draw.
     */
    protected val rects = mutableListOf<RectF>()
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        this.color = color
    }

    override fun clear() {
        rects.clear()
        // postInvalidate lets clear and update be called from a thread other than the UI thread.
        getOverlay().postInvalidate()
    }

    /**
     * The list is untyped: items that are not BlockInfo, or whose rect is null, are skipped, so an
     * empty or mismatched list just removes every outline.
     */
    override fun updateBlocks(blocks: List<*>) {
        rects.clear()
        blocks.filterIsInstance<OcrResult.BlockInfo>().mapNotNullTo(rects) { block -> block.rect?.let { RectF(it) } }
        getOverlay().postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        rects.forEach { canvas.drawRoundRect(it, 8f, 8f, stroke) }
    }
}

/** Over the live preview: the blocks outlined over the light dim. */
class PreviewHighlightGraphic(overlay: GraphicOverlay) : BlockHighlightGraphic(overlay, Color.WHITE)

/** Over a capture: the dim is lifted off the blocks, which are outlined. */
class CaptureHighlightGraphic(overlay: GraphicOverlay) : BlockHighlightGraphic(overlay, Color.YELLOW) {
    /**
     * CLEAR mode makes the pixels it covers transparent in the canvas it draws on.
     */
    private val clear = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    override fun draw(canvas: Canvas) {
        // Clearing comes first; stroking first would let the fill erase the inner half of each
        // 3-pixel outline.
        rects.forEach { canvas.drawRoundRect(it, 8f, 8f, clear) }
        super.draw(canvas)
    }
}
