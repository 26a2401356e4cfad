/*
 * Collects the strokes that BoundedEditorInfo reports for the page and recognises them once the
 * pen has been lifted for 500 ms. Each pen-down cancels the pending recognition, so strokes
 * written in quick succession are recognised as one batch. Recognition runs on the main thread: it
 * clears the strokes and the view, inserts any text through a TextManager built on the service
 * callback, then tells that callback recognition has finished. The set… methods must be called
 * before text can be delivered.
 */
package com.samsung.android.directwriting.viewmodel

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.samsung.android.directwriting.service.DirectWritingServiceCallback
import com.samsung.android.directwriting.store.SettingStore
import com.samsung.android.directwriting.text.TextManager
import com.samsung.android.directwriting.toolbar.ToolbarController
import com.samsung.android.directwriting.view.recognition.RecognitionView
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.sdk.pen.recognition.SpenTextRecognizer

/**
 * Gathers the strokes written on the view and, once the pen has rested for a moment, recognises
 * them and hands the text to the bound field.
 */
class RecognitionViewModel(private val context: Context, private val view: RecognitionView) {
    private val logger = Logger.create(RecognitionViewModel::class.java)
    /**
     * Tied to the main looper, so recognize() runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val recognizer = SpenTextRecognizer()
    private val strokes = ArrayList<List<PointF>>()
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the one that postDelayed
     * queued.
     */
    private val recognizeTask = Runnable { recognize() }
    private var serviceCallback: DirectWritingServiceCallback? = null
    private var textManagementCallback: TextManager.Callback? = null
    private var toolbarCallback: ToolbarController.Callback? = null
    private var languageCallback: SettingStore? = null

    fun setServiceCallback(callback: DirectWritingServiceCallback) {
        serviceCallback = callback
    }

    fun setTextManagementCallback(callback: TextManager.Callback) {
        textManagementCallback = callback
    }

    fun setToolbarCallback(callback: ToolbarController.Callback) {
        toolbarCallback = callback
    }

    fun setLanguageCallback(store: SettingStore) {
        languageCallback = store
    }

    fun handleTouchEvent(e: MotionEvent) {
        when (e.actionMasked) {
            // A new stroke within the delay cancels the pending recognition, so its strokes join
            // the batch.
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(recognizeTask)
                toolbarCallback?.onWritingStarted()
            }
            MotionEvent.ACTION_UP -> handler.postDelayed(recognizeTask, RECOGNITION_DELAY_MS)
        }
    }

    fun onStrokeAdded(stroke: List<PointF>) {
        strokes.add(stroke)
    }

    fun pause() {
        handler.removeCallbacks(recognizeTask)
    }

    /**
     * Cancels any queued recognition first, so none runs after the strokes are dropped.
     */
    fun destroy() {
        pause()
        strokes.clear()
    }

    private fun recognize() {
        val text = recognizer.recognize(strokes)
        logger.debug("recognized ${strokes.size} strokes in ${languageCallback?.languageCode}: $text")
        // The strokes and the view are cleared before the callback check, so a batch is dropped
        // even when no service callback is set.
        strokes.clear()
        view.clearPageObjects()
        view.clearMotionEvents()
        val callback = serviceCallback ?: return
        // Empty text inserts nothing, but onFinishRecognition is still called.
        if (text.isNotEmpty()) {
            TextManager(callback).insert(text)
            textManagementCallback?.onTextInserted(text)
        }
        callback.onFinishRecognition()
    }

    private companion object {
        const val RECOGNITION_DELAY_MS = 500L
    }
}
