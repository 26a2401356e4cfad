/*
 * Manages the overlay window that holds the recognition view. initialize builds the view tree, and
 * bindCallback stores the bound field; whichever of the two runs second shows the window, because
 * both run on the main handler. Pen events are copied and queued on the main thread for the
 * recognition view. hide keeps the window but makes it invisible, while onUnbind removes it; a
 * later bind adds it back. Toolbar visibility follows the recognition view's callbacks: hidden
 * when writing starts and shown again when text is inserted.
 */
package com.samsung.android.directwriting.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.samsung.android.directwriting.service.DirectWritingService
import com.samsung.android.directwriting.service.DirectWritingServiceCallback
import com.samsung.android.directwriting.store.SettingStore
import com.samsung.android.directwriting.text.TextManager
import com.samsung.android.directwriting.toolbar.ToolbarController
import com.samsung.android.directwriting.view.recognition.RecognitionLayout
import com.samsung.android.directwriting.view.recognition.RecognitionView
import com.samsung.android.honeyboard.common.logging.Logger

/**
 * Owns the writing surface: a full-screen overlay window holding the recognition view over the
 * bound field. Pen events from the framework go to it; recognised text goes to the bound field.
 */
class ViewController private constructor(private val service: DirectWritingService) :
    TextManager.Callback, ToolbarController.Callback {
    private val logger = Logger.create(ViewController::class.java)
    /**
     * The service itself serves as the context for the window manager and the views.
     */
    private val context: Context = service
    private val mainHandler = Handler(Looper.getMainLooper())
    private val toolbarController = ToolbarController()
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var listener: ViewControllerListener? = null
    /**
     * Built once by initialize; show returns without doing anything until this exists.
     */
    private var layout: RecognitionLayout? = null
    private var recognitionView: RecognitionView? = null
    /**
     * Written only on the main thread, so initialize and bindCallback see each other's writes
     * whatever order they are posted in.
     */
    private var serviceCallback: DirectWritingServiceCallback? = null

    val isInitialized: Boolean
        get() = recognitionView != null

    fun setListener(listener: ViewControllerListener) {
        this.listener = listener
    }

    /** Builds the surface on the main thread; may be called from any thread. */
    fun initialize() {
        mainHandler.post {
            // A second call does nothing, so initialize can run on every service start.
            if (recognitionView != null) {
                return@post
            }
            val view = RecognitionView(context, null)
            val root = RecognitionLayout(context, null)
            root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            view.setLanguageCallback(SettingStore.getInstance(context))
            layout = root
            recognitionView = view
            // Covers a field that was bound before the views existed.
            serviceCallback?.let { show(it) }
        }
    }

    /** Binds the field the pen writes into. */
    fun bindCallback(callback: DirectWritingServiceCallback) {
        mainHandler.post {
            serviceCallback = callback
            show(callback)
        }
    }

    // The surface is an overlay window over the bound field while one is bound.
    private fun show(callback: DirectWritingServiceCallback) {
        val root = layout ?: return
        // The controller registers itself for both the text-inserted and the writing-started
        // callbacks.
        recognitionView?.setCallbacks(callback, this, this)
        root.boundedEditTextRect = callback.getBoundedEditTextRect()
        // The window is added only when the layout has no parent, so repeated binds and a show
        // after hide only update the rect and the visibility.
        if (root.parent == null) {
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
            )
            windowManager.addView(root, params)
        }
        root.visibility = View.VISIBLE
    }

    fun dispatchTouchEvent(event: MotionEvent) {
        // The copy is made before posting, since the caller may recycle its event before the main
        // thread runs the post.
        val copy = MotionEvent.obtain(event)
        mainHandler.post {
            recognitionView?.queueOrDispatch(copy)
        }
    }

    fun getRootViewRect(): Rect {
        // Gives an empty rect while the layout is not in a window, such as before the first bind
        // or after unbind.
        val root = layout?.takeIf { it.isAttachedToWindow } ?: return Rect()
        val location = IntArray(2)
        root.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + root.width, location[1] + root.height)
    }

    fun hide() {
        mainHandler.post {
            // The window stays attached, so the next bind only makes it visible again.
            recognitionView?.pauseViewModel()
            layout?.visibility = View.INVISIBLE
        }
    }

    fun onUnbind() {
        mainHandler.post {
            serviceCallback = null
            recognitionView?.clearPageObjects()
            // After removal the layout has no parent, so the next show adds it to the window
            // manager again.
            layout?.let { if (it.parent != null) windowManager.removeView(it) }
        }
    }

    fun onConfigChanged(config: Configuration) {
        logger.debug("onConfigChanged orientation=${config.orientation}")
        mainHandler.post { layout?.requestLayout() }
    }

    fun onTrimMemory(level: Int) {
        mainHandler.post { recognitionView?.onTrimMemory(level) }
    }

    fun stop() {
        // Stopping is left to the listener; nothing happens when none is set.
        listener?.onStopRequested()
    }

    override fun onTextInserted(text: CharSequence) {
        toolbarController.show()
    }

    override fun onWritingStarted() {
        toolbarController.hide()
    }

    companion object {
        @JvmStatic
        fun create(service: DirectWritingService): ViewController = ViewController(service)
    }
}
