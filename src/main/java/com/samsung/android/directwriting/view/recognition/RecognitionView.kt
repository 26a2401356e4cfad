/*
 * A pen-writing view that feeds touch input both to its RecognitionViewModel and to a single-page
 * pen document whose objects are reported to a BoundedEditorInfo listener. The document is rebuilt
 * on every size change; touch events passed to queueOrDispatch before the first document with a
 * nonzero size exists are held in delayedEvents and replayed once it does. Every dispatched touch
 * is also copied into motionEvents, which clearMotionEvents recycles. getCaptureBitmap renders
 * what has been drawn into a cropped bitmap, and destroy releases the view model, the document and
 * the view in order.
 */
package com.samsung.android.directwriting.view.recognition

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.samsung.android.directwriting.R
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.directwriting.store.SettingStore
import com.samsung.android.directwriting.service.DirectWritingServiceCallback
import com.samsung.android.directwriting.text.TextManager
import com.samsung.android.directwriting.toolbar.ToolbarController
import com.samsung.android.directwriting.utils.AmbiItemView
import com.samsung.android.directwriting.view.vi.BitmapCropper
import com.samsung.android.directwriting.view.vi.ViManager
import com.samsung.android.directwriting.viewmodel.RecognitionViewModel
import com.samsung.android.sdk.pen.SpenSettingPenInfo
import com.samsung.android.sdk.pen.document.SpenNoteDoc
import com.samsung.android.sdk.pen.document.SpenPageDoc
import com.samsung.android.sdk.pen.engine.SpenCapturePage
import com.samsung.android.sdk.pen.engine.writingview.SpenWritingView
import com.samsung.android.sdk.pen.engine.writingview.document.SpenWritingDocumentFactory
import kotlin.math.max

class RecognitionView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : SpenWritingView(context, attrs, defStyle) {

    private val logger: Logger = Logger.create(RecognitionView::class.java)
    private var listener: BoundedEditorInfo?
    private var noteDoc: SpenNoteDoc? = null
    private var pageDoc: SpenPageDoc? = null
    /**
     * True until a document has been built while the view has a nonzero size, and set again by
     * destroy; while true, queueOrDispatch holds events instead of dispatching them.
     */
    private var documentNotInitialized: Boolean
    private val delayedEvents: ArrayList<MotionEvent>
    /**
     * Holds copies made with MotionEvent.obtain, which this view owns and must recycle through
     * clearMotionEvents.
     */
    private val motionEvents: MutableList<MotionEvent>

    val viewModel: RecognitionViewModel
    /**
     * Runs at the end of each successful createSpenDocument and acts only on the first pass that
     * finds the flag still set and the view sized.
     */
    private fun flushIfReady() {
        if (!documentNotInitialized) {
            return
        }
        if (!hasSize()) {
            return
        }

        // The flag is cleared before the replay so queueOrDispatch dispatches each held event;
        // otherwise it would add it back to delayedEvents while that list is being iterated.
        documentNotInitialized = false
        replayDelayedEvents()
    }

    /**
     * Releases the listener, page and note document in that order and drops the references, so
     * later calls that use them become no-ops through the null checks.
     */
    private fun clearSpenResources() {
        listener?.release()
        pageDoc?.removeAllObject()
        noteDoc?.close()
        listener = null
        pageDoc = null
        noteDoc = null
    }

    private fun replayDelayedEvents() {
        for (delayedEvent in delayedEvents) {
            queueOrDispatch(delayedEvent)
        }
        delayedEvents.clear()
    }

    /**
     * The new document is attached before the old one is closed, so the view never holds a closed
     * document. A size below 100 is raised to 100, so a 0 by 0 view gets a 100 by 100 page.
     * Failures are logged and leave the previous document in place.
     */
    private fun createSpenDocument() {
        try {
            val oldDoc = noteDoc
            val doc = SpenNoteDoc(context, max(100, width), max(100, height))
            val pageDoc = doc.appendPage()
            pageDoc.setBackgroundColor(Color.TRANSPARENT)
            pageDoc.registerObjectListener(listener)
            ViManager.getInstance(context).getPageBinder().bind(pageDoc)
            this.pageDoc = pageDoc
            noteDoc = doc
            setDocument(SpenWritingDocumentFactory.createDocument(pageDoc))
            oldDoc?.close()
            flushIfReady()
        } catch (e: Exception) {
            logger.error(e, "initSpenDoc failed")
        }
    }

    private fun hasSize(): Boolean {
        // True if either dimension is nonzero, so a 0 by 50 view counts as sized.
        return width != 0 || height != 0
    }

    private fun isMultiTouch(e: MotionEvent): Boolean {
        // Compares the raw action without masking, so only a DOWN or MOVE with two or more
        // pointers matches; onTouchEvent then swallows it.
        return (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_MOVE) && e.pointerCount > 1
    }

    private fun initSimpleViewPenSettingInfo() {
        val penInfo = SpenSettingPenInfo()
        penInfo.color = resources.getColor(R.color.direct_writing_pen_color_default, null)
        penInfo.name = "com.samsung.android.sdk.pen.pen.preload.FountainPen"
        penInfo.size = context.resources.getDimension(R.dimen.dw_pen_thickness_form_filling)
        setPenSettingInfo(penInfo)
    }

    fun clearPageObjects() {
        pageDoc?.removeAllObject()
    }

    /**
     * Goes straight to the base view's handler, skipping the view model and event recording, and
     * then clears every object from the page.
     */
    fun processTouch(me: MotionEvent) {
        super.onTouchEvent(me)
        pageDoc?.removeAllObject()
    }

    fun clearMotionEvents() {
        try {
            for (motionEvent in motionEvents) {
                motionEvent.recycle()
            }
            motionEvents.clear()
        } catch (e: RuntimeException) {
            logger.error(e, "clearMotionEvent failed")
        }
    }

    /**
     * The flag is set again before resources are freed so any later queueOrDispatch calls are held
     * rather than sent to a released document. Any exception is logged, and steps after the
     * failing one are skipped.
     */
    fun destroy() {
        try {
            viewModel.destroy()
            setDocument(null)
            documentNotInitialized = true
            clearSpenResources()
            close()
        } catch (e: Exception) {
            logger.error(e, "RecognitionView destroy failed")
        }
    }

    fun setCallbacks(serviceCallback: DirectWritingServiceCallback, textManagementCallback: TextManager.Callback, toolbarCallback: ToolbarController.Callback) {
        viewModel.setServiceCallback(serviceCallback)
        viewModel.setTextManagementCallback(textManagementCallback)
        viewModel.setToolbarCallback(toolbarCallback)
    }

    /**
     * Draws on a temporary copy of the current page appended to the note document, captures it at
     * scale 1, and crops the result to the rectangle that holds all drawn objects. The finally
     * block closes the capture and removes the last page, which is the temporary one, even on the
     * early null return when nothing is drawn.
     */
    fun getCaptureBitmap(): Bitmap? {
        val doc = pageDoc
        var croppedBitmap: Bitmap? = null
        if (doc != null) {
            val pageDoc = noteDoc?.appendPage()
            pageDoc?.copy(doc)
            if (pageDoc != null) {
                val capturePage = SpenCapturePage(context)
                try {
                    capturePage.setPageDoc(pageDoc)
                    val drawnRectOfAllObject = pageDoc.drawnRectOfAllObject
                    if (drawnRectOfAllObject.isEmpty) {
                        return null
                    }
                    val capturedBitmap: Bitmap? = capturePage.capturePage(1f)
                    if (capturedBitmap != null) {
                        croppedBitmap = BitmapCropper.crop(capturedBitmap, drawnRectOfAllObject)
                    }
                } finally {
                    capturePage.close()
                    noteDoc?.let { it.removePage(it.pageCount - 1) }
                }
            }
        }
        return croppedBitmap
    }

    // Events that arrive before the document is ready are kept and replayed later
    fun queueOrDispatch(event: MotionEvent) {
        if (documentNotInitialized) {
            logger.warning("Spen Documents not initialized yet. add Delayed Event")
            delayedEvents.add(event)
        } else {
            onTouchEvent(event)
        }
    }

    fun resumeView() {
        super.onResume()
        logger.info("onResumeMemory")
    }

    fun pauseViewModel() {
        viewModel.pause()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is forced to exactly the value from AmbiItemView.getDisplayWidth, while the
        // height spec is passed through unchanged.
        val ambiWidth = AmbiItemView.getDisplayWidth(context)
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(ambiWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each size change builds a fresh document sized to the new width and height, and may
        // release held events.
        createSpenDocument()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (isMultiTouch(e)) {
            return true
        }
        // The view model sees each accepted event before the base view does, and a copy is
        // recorded for later recycling.
        viewModel.handleTouchEvent(e)
        motionEvents.add(MotionEvent.obtain(e))
        return super.onTouchEvent(e)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        logger.info("onTrimMemory")
    }

    fun setLanguageCallback(contentCallback: SettingStore) {
        viewModel.setLanguageCallback(contentCallback)
    }

    init {
        viewModel = RecognitionViewModel(context, this)
        documentNotInitialized = true
        // The lists must exist before createSpenDocument runs below, since it can reach
        // flushIfReady and replayDelayedEvents.
        delayedEvents = ArrayList()
        motionEvents = ArrayList()
        // Created before createSpenDocument so the first page registers this listener rather than
        // null.
        listener = BoundedEditorInfo(context, viewModel)
        setBackgroundColor(Color.TRANSPARENT)
        createSpenDocument()
        initSimpleViewPenSettingInfo()
        setToolTypeAction(1, 2)
        setToolTypeAction(4, 2)
        setToolTipEnabled(false)
        setFrontBufferRenderingEnabled(false)
        delayedEvents.clear()
    }
}
