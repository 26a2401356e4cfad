package com.samsung.android.sdk.pen.engine.paintingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingFillColorInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.engine.ListenerManager;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenEraserChangeListener;
import com.samsung.android.sdk.pen.engine.SpenLayeredPaintingReplayListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenPenDetachmentListener;
import com.samsung.android.sdk.pen.engine.SpenReplayAnchorListener;
import com.samsung.android.sdk.pen.engine.SpenSetPaintingDocListener;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.engine.deltaZoom.SpenZoomListener;
import com.samsung.android.sdk.pen.engine.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engine.resource.SpenResources;
import com.samsung.android.sdk.pen.view.contextmenu.SpenContextMenuListener;

/**
 * Supports Samsung Pen Painting Document displaying a layer of it.
 */
public class SpenPaintingSurfaceView extends SurfaceView {
    /**
     * Bitwise OR of CAPTURE_BACKGROUND_COLOR, CAPTURE_BACKGROUND_IMAGE, CAPTURE_PAPER and
     * CAPTURE_FOREGROUND_ALL: 0x10000000 | 0x01000000 | 0x00100000 | 0x0111 = 0x11100111. Each
     * flag sets its own hex digit, so flags combine with | and are tested with &.
     */
    public static final int CAPTURE_ALL = 0x11100111;
    public static final int CAPTURE_BACKGROUND_COLOR = 0x10000000;
    public static final int CAPTURE_BACKGROUND_IMAGE = 0x01000000;
    /**
     * Equals CAPTURE_IMAGE | CAPTURE_TEXTBOX | CAPTURE_STROKE, that is 0x0100 | 0x0010 | 0x0001.
     */
    public static final int CAPTURE_FOREGROUND_ALL = 0x0111;
    public static final int CAPTURE_PAPER = 0x00100000;

    /** @hide */
    private static final int CAPTURE_IMAGE = 0x0100;

    /** @hide */
    private static final int CAPTURE_STROKE = 0x0001;

    /** @hide */
    private static final int CAPTURE_TEXTBOX = 0x0010;

    /**
     * Consecutive values 0 to 3. Unlike the capture flags these are not separate bits; for example
     * STRETCH | FIT gives 3, which equals TILE.
     */
    public static final int BACKGROUND_IMAGE_MODE_CENTER = 0;
    public static final int BACKGROUND_IMAGE_MODE_STRETCH = 1;
    public static final int BACKGROUND_IMAGE_MODE_FIT = 2;
    public static final int BACKGROUND_IMAGE_MODE_TILE = 3;

    private static final String TAG = "SpenPaintingSurfaceView";

    /**
     * This is null after close(). Almost every method checks it first and returns a default
     * instead of forwarding.
     */
    private SpenPaintingViewImpl mSpenPaintingViewImpl = null;
    private SpenDrawLoopSurface mSPenDrawLoopSurface = null;
    /**
     * The draw loop surface itself, kept so close() can remove exactly the callback that was
     * added.
     */
    SurfaceHolder.Callback mHolderCallback = null;
    private OrientationEventListener mOrientationListener = null;

    /**
     * Assigned once in construct() and never reset, so it is non-null for the life of the view,
     * even after close().
     */
    private ListenerManager mListenerManager;

    public SpenPaintingSurfaceView(Context context) {
        super(context);
        construct(context);
    }

    public SpenPaintingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    public SpenPaintingSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context);
    }

    /**
     * All three constructors call this, so every instance gets the same draw loop surface,
     * implementation, listener manager and orientation listener whichever constructor is used.
     */
    private void construct(final Context context) {
        Log.d(TAG, "construct");

        // The draw loop surface is created first because the implementation's constructor takes
        // it, and it is also registered below as the holder callback.
        mSPenDrawLoopSurface = new SpenDrawLoopSurface();
        mSpenPaintingViewImpl = new SpenPaintingViewImpl(context, this, mSPenDrawLoopSurface);
        mListenerManager = new ListenerManager(context);
        // The manager is handed to the implementation as soon as both exist, before any listener
        // setter can be called.
        mSpenPaintingViewImpl.setListenerManager(mListenerManager);
        SurfaceHolder holder = getHolder();
        // Surface lifecycle events from the holder go directly to the draw loop surface, not
        // through this view.
        mHolderCallback = mSPenDrawLoopSurface;
        holder.addCallback(mHolderCallback);
        // Requests a 32-bit surface with 8 bits each for red, green, blue and alpha.
        holder.setFormat(PixelFormat.RGBA_8888);

        // The listener is created disabled. Only onWindowVisibilityChanged and
        // onScreenStateChanged enable or disable it, so rotation is tracked only while the window
        // is visible and the screen is on.
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // This locks the listener instance, not the view. It serialises orientation
                // callbacks with each other and nothing else.
                synchronized (this) {
                    // close() nulls the implementation before it disables this listener. A
                    // callback that arrives in between must therefore see null and do nothing.
                    if (mSpenPaintingViewImpl != null) {
                        Log.i(TAG, "onOrientationChanged, orientation = " + orientation);
                        // The degree value passed in is only logged. The rotation handed to the
                        // implementation is read from the default display, as one of the
                        // Surface.ROTATION_* constants.
                        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        mSpenPaintingViewImpl.setScreenOrientation(display.getRotation());
                    }
                }
            }
        };

        // Resources are registered here and unregistered only in close(), so a view that is never
        // closed stays registered.
        SpenResources.setResources(getResources());
        SpenResources.registerResourceView(this);

    }

    public boolean RequestReadyForSave() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.RequestReadyForSave();
    }

    /**
     * Cancels the ongoing drawing of a stroke.
     *
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public void cancelStroke() {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.cancelStroke();
    }

    /**
     * Captures the screen displayed on the {@link SpenPaintingSurfaceView}.
     *
     * @param includeUI
     *            Whether to include the stroke displayed in the floating buffer.
     * @return Captured bitmap
     */
    public Bitmap captureCurrentView(boolean includeUI) {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.captureCurrentView(includeUI);
    }

    /**
     * Captures the bitmap area of the specified layer in the document, to the specified scale.
     *
     * @param scale
     *            Size scale of the bitmap to be captured
     * @param layerIndex
     *            Index of the layer to be captured
     * @return Captured bitmap
     */
    public Bitmap captureLayer(float scale, int layerIndex) {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.captureLayer(scale, layerIndex);
    }

    /**
     * Captures the bitmap of the entire page by compositing all the layers to the specified size scale.
     *
     * @param scale
     *            Size scale of the bitmap to be captured
     * @param captureFlag
     *            Flag that determines which data type to be included in the captured image
     * @return Captured bitmap
     */
    public Bitmap capturePage(float scale, int captureFlag) {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.capturePage(scale, captureFlag);
    }

    /**
     * Captures the page bitmap of the specified area in the document.
     *
     * @param rect
     *            Area to be captured
     * @return Captured bitmap
     */
    public Bitmap captureRect(RectF rect) {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.captureRect(rect);
    }

    /**
     * Closes the {@link SpenPaintingSurfaceView}.
     *
     * <p>
     * This function performs the following operations:
     * <ul>
     * <li>Removes or deletes the resources allocated to the view.</li>
     * <li>Prevents all types of interactions, such as touch event inputs.</li>
     * </ul>
     */
    public void close() {
        // Unregistering happens before the closed check, so it runs on every call, including a
        // repeated close().
        SpenResources.unregisterResourceView(this);
        // A second close() stops here, so everything below runs only once.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        // The mListenerManager field itself is never nulled. Setters that guard only on it keep
        // forwarding to the closed manager after close().
        mListenerManager.close();
        mSpenPaintingViewImpl.close();
        // From here on, every method that checks this field returns its closed default (false, 0,
        // -1, null or a zero point) instead of forwarding.
        mSpenPaintingViewImpl = null;

        // This removes the same instance that construct() added, which is why it is kept in a
        // field. Removing it before closing the draw loop surface means the holder no longer calls
        // the closed surface.
        this.getHolder().removeCallback(mHolderCallback);
        mHolderCallback = null;
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }

        // The reference is kept after closing, so onLayout's null check still passes and it still
        // calls setScreenSize on this surface.
        mSPenDrawLoopSurface.close();
    }

    /**
     * Commits the stroke
     *
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public void commitStroke() {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.commitStroke();
    }

    /**
     * Gets the background color of the page.
     *
     * @return Background color of the page
     */
    public int getBlankColor() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        // Returns 0 after close(), which callers cannot tell apart from a fully transparent black
        // colour.
        return mSpenPaintingViewImpl.getBlankColor();
    }

    /**
     * Gets the current canvas height used by Painting View.<br>
     * The unit of measurement is pixel(px).Value can be updated according to {@link #getZoomScale() zoom ratio}.
     *
     * @return Current canvas height used by Painting View
     * @see #getZoomScale()
     * @see #setZoomScale(float, float, float)
     */
    public int getCanvasHeight() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getCanvasHeight();
    }

    /**
     * Gets the current canvas width used by Painting View.<br>
     * The unit of measurement is pixel(px).Value can be updated according to {@link #getZoomScale() zoom ratio}.
     *
     * @return Current canvas width used by Painting View
     * @see #getZoomScale()
     * @see #setZoomScale(float, float, float)
     */
    public int getCanvasWidth() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getCanvasWidth();
    }

    /**
     * Gets the current shift value of the canvas.
     *
     * @return Current shift value
     * @see #setDelta(float, float)
     */
    public PointF getDelta() {
        if (mSpenPaintingViewImpl == null) {
            // After close() this returns a new zero point, never null. getPan() behaves
            // differently and returns null.
            return new PointF(0f, 0f);
        }
        return mSpenPaintingViewImpl.getDelta();
    }

    /**
     * Gets the setting information of the current eraser.
     *
     * @return Eraser setting information, or {@code null} if the view is closed
     */
    public SpenSettingPenInfo getEraserSettingInfo() {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.getEraserSettingInfo();
    }

    /**
     * Gets the currently set shape fill information.
     *
     * @return Shape fill information. If no shape fill information is available, {@code null} is returned.
     */
    public SpenSettingFillColorInfo getFillColorInfo() {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.getFillColorInfo();
    }

    /**
     * Gets the maximum zoom ratio for the canvas.
     *
     * @return Maximum zoom ratio for the canvas
     * @see #setMaxZoomScale(float)
     */
    public float getMaxZoomScale() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getMaxZoomScale();
    }

    /**
     * Gets the minimum zoom ratio for the canvas.
     *
     * @return Minimum zoom ratio for the canvas
     * @see #setMinZoomScale(float)
     */
    public float getMinZoomScale() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getMinZoomScale();
    }

    /**
     * Gets the currently set Pan information.
     *
     * @return Pan information
     * @see #setPan(PointF)
     */
    public PointF getPan() {
        if (mSpenPaintingViewImpl == null) {
            // Returns null after close(), so callers must check before reading x or y.
            return null;
        }
        return mSpenPaintingViewImpl.getPan();
    }

    /**
     * Gets the setting information of the current pen.
     *
     * @return Setting information of the current pen. If no setting information of the pen is available, {@code null} is returned.
     */
    public SpenSettingPenInfo getPenSettingInfo() {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.getPenSettingInfo();
    }

    public int getReplayAnchorBitmapInterval() {
        if (mSpenPaintingViewImpl == null) {
            // The closed default here is -1, while the other int getters return 0.
            return -1;
        }
        return mSpenPaintingViewImpl.getReplayAnchorBitmapInterval();
    }

    /**
     * Gets the total replay duration in milliseconds.
     *
     * @return Total replay duration in milliseconds
     * @see #getReplayFrameCount()
     */
    public int getReplayDuration() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getReplayDuration();
    }

    /**
     * Gets the total frame count of the replay data.
     *
     * @return Total frame count of the replay data
     * @see #getReplayDuration()
     */
    public int getReplayFrameCount() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getReplayFrameCount();
    }

    public int getReplayState() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getReplayState();
    }

    /**
     * Gets the {@link android.view.MotionEvent Event} action of the {@link #setToolTypeAction(int, int) specified tool type}.
     *
     * @param toolType
     *            Specifies the type of the pointing input device.<br>
     *            Available values are as follows:
     * <ul>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_UNKNOWN TOOL_TYPE_UNKNOWN}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_FINGER TOOL_TYPE_FINGER}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_STYLUS TOOL_TYPE_STYLUS}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_MOUSE TOOL_TYPE_MOUSE}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_ERASER TOOL_TYPE_ERASER}</li>
     * </ul>
     * @return {@link android.view.MotionEvent Event} action
     * @see #setToolTypeAction(int, int)
     */
    public int getToolTypeAction(int toolType) {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        return mSpenPaintingViewImpl.getToolTypeAction(toolType);
    }

    /**
     * Gets the valid drawing area, excluding the margin, within the area defined by the specified coordinate respective to the current canvas.
     * <p>
     * The unit of measurement is pixel(px).
     * </p>
     *
     * @param left
     *            Value of the x-coordinate of the top-left corner
     * @param top
     *            Value of the y-coordinate of the top-left corner
     * @param right
     *            Value of the x-coordinate of the bottom-right corner
     * @param bottom
     *            Value of the y-coordinate of the bottom-right corner
     * @return If successful, a RectF object is returned. Otherwise, {@code null} is returned.
     */
    public RectF getValidRect(int left, int top, int right, int bottom) {
        if (mSpenPaintingViewImpl == null) {
            return null;
        }
        return mSpenPaintingViewImpl.getValidRect(left, top, right, bottom);
    }

    /**
     * Gets the zoom ratio for the existing canvas.
     *
     * @return Zoom ratio for the existing canvas
     * @see #setZoomScale(float, float, float)
     */
    public float getZoomScale() {
        if (mSpenPaintingViewImpl == null) {
            return 0;
        }
        // Returns 0 after close(), a value callers should not treat as a real zoom ratio.
        return mSpenPaintingViewImpl.getZoomScale();
    }

    /**
     * Does nothing.
     *
     * @return {@code false}
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public boolean isEraserEnabled() {
        // Always returns false; no state is read.
        return false;
    }

    /**
     * Checks whether paper is set to display the current page.
     *
     * @return {@code true} if paper is set to display the current page, {@code false} if not set
     * @see #setPaperEnabled(boolean)
     */
    public boolean isPaperEnabled() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.isPaperEnabled();
    }

    /** @hide */
    public boolean isToolTipEnabled() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }

        return mSpenPaintingViewImpl.isToolTipEnabled();
    }

    /**
     * Checks whether zoom-function is used.
     *
     * @return {@code true} if zoom-function is used, {@code false} if usage is not allowed.
     */
    public boolean isZoomable() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.isZoomable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.onAttachedToWindow();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The implementation's return value is ignored. Whether the event counts as handled is
        // decided only by the superclass.
        if (mSpenPaintingViewImpl != null) {
            mSpenPaintingViewImpl.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // After close() the hover event is reported as unhandled, and the superclass handler is
        // not called.
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.onHoverEvent(event);
    }

    @Override
    protected void onLayout(boolean bChanged, int l, int t, int r, int b) {
        // Width and height come from the layout bounds; for example, l=0 and r=1080 give sw=1080.
        int sw = r - l;
        int sh = b - t;

        // The implementation sees the new layout before the draw loop surface gets the new size,
        // and both happen before the superclass runs.
        if (mSpenPaintingViewImpl != null) {
            mSpenPaintingViewImpl.onLayout(bChanged, l, t, r, b);
        }
        if (mSPenDrawLoopSurface != null) {
            mSPenDrawLoopSurface.setScreenSize(sw, sh);
        }
        super.onLayout(bChanged, l, t, r, b);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // This acts only while the window is visible. When the window is hidden,
        // onWindowVisibilityChanged has already disabled the listener, and a screen-on event must
        // not re-enable it.
        if (mOrientationListener != null && this.getWindowVisibility() == VISIBLE) {
            if (screenState == SCREEN_STATE_OFF) {
                mOrientationListener.disable();
            } else {
                mOrientationListener.enable();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After close() this returns false, so a down event is not consumed and the rest of that
        // gesture is not delivered here.
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mOrientationListener != null) {
            // Visibility alone decides here. onScreenStateChanged further turns the listener off
            // while the screen is off, but only when the window is visible.
            if (visibility == VISIBLE) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }

    /**
     * Pauses the current replay.
     *
     * @return {@code true} if successful, {@code false} if unsuccessful
     * @see #resumeReplay()
     * @see #startReplay()
     * @see #stopReplay()
     */
    public boolean pauseReplay() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.pauseReplay();
    }

    /**
     * Resumes the currently paused replay.
     *
     * @return {@code true} if successful, {@code false} if unsuccessful
     * @see #pauseReplay()
     * @see #startReplay()
     * @see #stopReplay()
     */
    public boolean resumeReplay() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.resumeReplay();
    }

    /**
     * Sets the background color of the page.
     *
     * @param color
     *            Background color of the page to be set
     */
    public void setBlankColor(int color) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setBlankColor(color);
    }

    /**
     * Sets the listener for the color picker.
     *
     * @param listener
     *            {@link SpenColorPickerListener}
     */
    public void setColorPickerListener(SpenColorPickerListener listener) {
        // The check is on the implementation although the call goes to the manager. After close()
        // the listener is silently dropped.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mListenerManager.setColorPickerListener(listener);
    }

    public void setColoringForegroundEnabled(boolean enabled) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setColoringForegroundEnabled(enabled);
    }

    public void setContextMenuListener(SpenContextMenuListener listener) {
        // There is no closed check. After close() the field is null and this call throws
        // NullPointerException.
        mSpenPaintingViewImpl.setContextMenuListener(listener);
    }

    /**
     * Shifts the canvas as much as the specified value towards x-axis and y-axis.
     *
     * @param x
     *            Value of the x-coordinate to shift by
     * @param y
     *            Value of the y-coordinate to shift by
     * @see #setPan(PointF)
     * @see #getDelta()
     * @see #setZoomScale(float, float, float)
     */
    public void setDelta(float x, float y) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setDelta(x, y);
    }

    /**
     * Allows double tap zoom for the canvas.
     *
     * @param enable
     *            Whether or not to allow double tap zoom
     */
    public void setDoubleTapZoomEnabled(boolean enable) {
        // There is no closed check. After close() this throws NullPointerException.
        mSpenPaintingViewImpl.setDoubleTapZoomEnabled(enable);
    }

    /**
     * Sets the listener to detect an eraser change event.
     *
     * @param listener
     *            {@link SpenEraserChangeListener}
     */
    public void setEraserChangeListener(SpenEraserChangeListener listener) {
        // The check is on the implementation although the call goes to the manager. After close()
        // the listener is silently dropped.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mListenerManager.setEraserChangeListener(listener);
    }

    /**
     * Does nothing.
     *
     * @param enable
     *            Ignored
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public void setEraserEnabled(boolean enable) {
    }

    /**
     * Does nothing.
     *
     * <p>
     * <b>Note:</b><br> Use {@link #setEraserSettingInfo(SpenSettingPenInfo)} instead.
     * </p>
     *
     * @param info
     *            Eraser setting information
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
    }

    /**
     * Sets the eraser setting information.
     *
     * @param info
     *            Eraser setting information
     */
    public void setEraserSettingInfo(SpenSettingPenInfo info) {
        // This overload is the one that takes effect; the SpenSettingEraserInfo overload ignores
        // its argument. A literal null matches both overloads and does not compile without a cast.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setEraserSettingInfo(info);
    }

    /**
     * Sets the shape fill information.
     *
     * @param info
     *            Shape fill information
     */
    public void setFillColorInfo(SpenSettingFillColorInfo info) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setFillColorInfo(info);
    }

    /**
     * Enables or disables forced stretching of the document.
     *
     * @return {@code true} if successfully enabled, {@code false} if not successfully enabled
     */
    public boolean setForceStretchView(boolean enabled, int originalWidth, int originalHeight) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setForceStretchView(enabled, originalWidth, originalHeight);
    }

    public boolean setFrontBufferRenderingEnabled(boolean enabled) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setFrontBufferRenderingEnabled(enabled);
    }

    public void setHoverScrollEnabled(boolean enabled) {
        // There is no closed check. After close() this throws NullPointerException.
        mSpenPaintingViewImpl.setHoverScrollEnabled(enabled);
    }

    public void setHoverScrollOption(long timeout, float delta, int timeTick) {
        // There is no closed check. After close() this throws NullPointerException.
        mSpenPaintingViewImpl.setHoverScrollOption(timeout, delta, timeTick);
    }

    public boolean setLayerBitmap(Bitmap bitmap, RectF canvasSrcRect, int layerIndex, int compositeMode, boolean applyZoom) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setLayerBitmap(bitmap, canvasSrcRect, layerIndex, compositeMode, applyZoom);
    }

    /**
     * Sets the margin for the canvas.
     *
     * @param left
     *            Left margin value
     * @param top
     *            Top margin value
     * @param right
     *            Right margin value
     * @param bottom
     *            Bottom margin value
     */
    public void setMargin(float left, float top, float right, float bottom) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setMargin(left, top, right, bottom);
    }

    /**
     * Sets the maximum zoom ratio for the canvas.
     *
     * @param zoomScale
     *            Maximum zoom ratio for the canvas to be set
     * @return A boolean value of {@code true} is returned if the setting is successful, {@code false} if not.
     * @see #getMaxZoomScale()
     */
    public boolean setMaxZoomScale(float zoomScale) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setMaxZoomScale(zoomScale);
    }

    /**
     * Sets the minimum zoom ratio for the canvas.
     *
     * @param zoomScale
     *            Minimum zoom ratio for the canvas to be set
     * @return A boolean value of {@code true} is returned if the setting is successful, {@code false} if not.
     * @see #getMinZoomScale()
     */
    public boolean setMinZoomScale(float zoomScale) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setMinZoomScale(zoomScale);
    }

    /**
     * Enables or disables the zoom-in, zoom-out function when using the mouse wheel.
     *
     * @param enable
     *            Whether or not the zoom-in, zoom-out function is used
     */
    public void setMouseWheelZoomEnabled(boolean enable) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setMouseWheelZoomEnabled(enable);
    }

    /**
     * Sets a {@link SpenPaintingDoc} object.
     *
     * @param paintingDoc
     *            {@link SpenPaintingDoc} object to be set
     * @param checkLock
     *            Whether or not to check the lock state
     * @return A boolean value of {@code true} is returned if the setting is successful, {@code false} if not.
     */
    synchronized public boolean setPaintingDoc(SpenPaintingDoc paintingDoc, boolean checkLock) {
        // The method is synchronized on the view, and it is the only one here that is. Concurrent
        // setPaintingDoc calls run one at a time, but nothing else in this class takes the same
        // lock.
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setPaintingDoc(paintingDoc, checkLock);
    }

    /**
     * Sets the Pan information for the canvas.<br>
     * The Pan information includes the x-axis and y-axis values of the zoomed in canvas.Value can be updated according to {@link #getZoomScale() zoom ratio}.
     *
     * @param value
     *            Pan information for the canvas
     * @see #getPan()
     * @see #getZoomScale()
     */
    public void setPan(PointF value) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setPan(value);
    }

    /**
     * Sets whether to use paper to display the current page.
     *
     * @param enable
     *            Whether or not to use paper to display the current page
     * @see #isPaperEnabled()
     */
    public void setPaperEnabled(boolean enable) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setPaperEnabled(enable);
    }

    /**
     * Sets the listener to detect the pen change event.
     *
     * @param listener
     *            {@link SpenPenChangeListener}
     */
    public void setPenChangeListener(SpenPenChangeListener listener) {
        // This guards on the listener manager, not the implementation. Unlike most listener
        // setters, it therefore still forwards after close().
        if (mListenerManager == null)
            return;
        mListenerManager.setPenChangeListener(listener);
    }

    /**
     * Sets the callback function to be called when the pen is disconnected to or removed from the device.
     *
     * @param listener
     *            Pen detachment listener
     */
    public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
        // The check is on the implementation although the call goes to the manager. After close()
        // the listener is silently dropped.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mListenerManager.setPenDetachmentListener(listener);
    }

    /**
     * Sets the setting information of the pen.
     *
     * @param info
     *            Setting information of the pen
     */
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setPenSettingInfo(info);
    }

    /**
     * Sets the listener to detect the touch events before the padding area.
     *
     * @param listener
     *            {@link SpenTouchListener}
     */
    public void setPreTouchListener(SpenTouchListener listener) {
        // This guards on the listener manager, which is never nulled, so it still forwards after
        // close().
        if (mListenerManager == null)
            return;
        mListenerManager.setPreTouchListener(listener);
    }

    /**
     * Enables or disables compensation of pressure drop where the input of a stroke starts.
     *
     * @param enable
     *            Whether or not compensation of pressure drop
     * @see #setFrontBufferRenderingEnabled(boolean)
     * @see #setPenSettingInfo(SpenSettingPenInfo)
     * @see #setEraserSettingInfo(SpenSettingPenInfo)
     */
    public void setPredictionEnabled(boolean enable) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setPredictionEnabled(enable);
    }

    /**
     * Sets whether to additionally create a bitmap for the specified frame on each layer to increase the replay seek performance.
     *
     * @param enable
     *            Additionally creates a bitmap for the specified frame
     */
    public void setReplayAnchorBitmapEnabled(boolean enable) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setReplayAnchorBitmapEnabled(enable);
    }

    /**
     * Sets the interval count between replays for each frame to create additional bitmap.
     *
     * @param interval
     *            Interval count between replays for each frame to create additional bitmap.<br>If interval is 30, additional bitmap is created every 30 frames.
     * @return {@code true} if successfully set, {@code false} if not successfully set.
     * @see #setReplayAnchorBitmapEnabled(boolean)
     */
    public boolean setReplayAnchorBitmapInterval(int interval) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setReplayAnchorBitmapInterval(interval);
    }

    /**
     * @hide
     */
    public void setReplayAnchorListener(SpenReplayAnchorListener listener) {
        // There is no closed check. Because the manager is never nulled, this still forwards after
        // close().
        mListenerManager.setReplayAnchorListener(listener);
    }

    /**
     * Sets a callback function to receive the exit or termination status of replay.
     *
     * @param replayListener
     *            {@link SpenLayeredPaintingReplayListener}
     */
    public void setReplayListener(SpenLayeredPaintingReplayListener replayListener) {
        // The check is on the implementation although the call goes to the manager. After close()
        // the listener is silently dropped.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mListenerManager.setReplayListener(replayListener);
    }

    /**
     * Sets the replay position.
     *
     * @param frameIndex
     *            Index of the frame to set the replay position
     * @return {@code true} if successfully set, {@code false} if not successfully set
     */
    public boolean setReplayPosition(int frameIndex) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setReplayPosition(frameIndex);
    }

    public boolean setReplaySpeed(int speedPercent) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setReplaySpeed(speedPercent);
    }

    /**
     * @hide
     */
    public void setSelectionType(int type) {
        // There is no closed check. After close() this throws NullPointerException.
        mSpenPaintingViewImpl.setSelectionType(type);
    }

    /**
     * Sets the callback function to be called when the document is set.
     *
     * @param listener
     *            {@link SpenSetPaintingDocListener}
     * @see #setPaintingDoc(SpenPaintingDoc,boolean)
     */
    public void setSetPaintingDocListener(SpenSetPaintingDocListener listener) {
        // The check is on the implementation although the call goes to the manager. After close()
        // the listener is silently dropped.
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mListenerManager.setSetPaintingDocListener(listener);
    }

    /**
     * Sets the sketchy image on the background image area of the current page.
     *
     * @param bitmap
     *            Sketchy image to be set to the background
     * @param sketchy
     *            The degree of sketchy image
     * @param seed
     *            The seed value for the sketchy image
     */
    public boolean setSketchImage(Bitmap bitmap, int sketchy, int seed) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setSketchImage(bitmap, sketchy, seed);
    }

    /** @hide */
    public void setToolTipEnabled(boolean enabled) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setToolTipEnabled(enabled);
    }

    /**
     * Defines the action for the specified tool type.<br>
     * The action is used to distinguish finger touch events into finger touches, finger hovering, and palm touches.
     *
     * <p>
     * <b>Note:</b><br> For other pen settings, see the following APIs:
     * <ul>
     * <li>{@link #setPenSettingInfo(SpenSettingPenInfo)}</li>
     * <li>{@link #setEraserSettingInfo(SpenSettingPenInfo)}</li>
     * </ul>
     * </p>
     *
     * @param toolType
     *            Specifies the type of the pointing input device.<br> Available values are as follows:
     * <ul>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_UNKNOWN TOOL_TYPE_UNKNOWN}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_FINGER TOOL_TYPE_FINGER}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_STYLUS TOOL_TYPE_STYLUS}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_MOUSE TOOL_TYPE_MOUSE}</li>
     * <li>{@link android.view.MotionEvent#TOOL_TYPE_ERASER TOOL_TYPE_ERASER}</li>
     * </ul>
     * @param action
     *            {@link android.view.MotionEvent Event} action defined for the specified tool type.
     * @see #getToolTypeAction(int)
     */
    public void setToolTypeAction(int toolType, int action) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setToolTypeAction(toolType, action);
    }

    /**
     * Sets the listener to detect the touch events.
     *
     * @param listener
     *            {@link SpenTouchListener}
     */
    public void setTouchListener(SpenTouchListener listener) {
        // This guards on the listener manager, which is never nulled, so it still forwards after
        // close().
        if (mListenerManager == null)
            return;
        mListenerManager.setTouchListener(listener);
    }

    /**
     * Sets the background color as transparent.
     *
     * @param transparent
     *            Whether or not to set the background color as transparent
     * @param blankColor
     *            Background color of the page
     */
    public boolean setTransparentBackgroundColor(boolean transparent, int blankColor) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setTransparentBackgroundColor(transparent, blankColor);
    }

    /**
     * @hide
     */
    public boolean setTransparentBackgroundImage(Bitmap bitmap, int mode) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setTransparentBackgroundImage(bitmap, mode);
    }

    /**
     * Sets the listener to be called when the canvas zoom information is changed.
     *
     * @param listener
     *            {@link SpenZoomListener}
     */
    public void setZoomListener(SpenZoomListener listener) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        // Unlike the other listener setters, the zoom listener goes to the implementation rather
        // than the listener manager.
        mSpenPaintingViewImpl.setZoomListener(listener);
    }

    /**
     * Sets the zoom ratio for the existing canvas.
     *
     * @param zoomScale
     *            Zoom ratio for the existing canvas to be set
     * @param panX
     *            Value of the x-coordinate of the zooming center following the Pan
     * @param panY
     *            Value of the y-coordinate of the zooming center following the Pan
     * @see #getZoomScale()
     */
    public void setZoomScale(float zoomScale, float panX, float panY) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setZoomScale(zoomScale, panX, panY);
    }

    /**
     * Sets the zoom function for the canvas.
     *
     * @param zoomable
     *            Whether or not to allow the zoom function for the canvas.
     */
    public void setZoomable(boolean zoomable) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.setZoomable(zoomable);
    }

    /**
     * Starts the replaying of strokes.
     *
     * @return {@code true} if successfully started, {@code false} if start is unsuccessful
     * @see #pauseReplay()
     * @see #resumeReplay()
     * @see #stopReplay()
     */
    public boolean startReplay() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.startReplay();
    }

    /**
     * Stops the replaying.
     *
     * @return {@code true} if successfully stopped, {@code false} if stopping is unsuccessful
     * @see #pauseReplay()
     * @see #resumeReplay()
     * @see #startReplay()
     */
    public boolean stopReplay() {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.stopReplay();
    }

    public void update() {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.update();
    }

    /**
     * Sets redo information.
     *
     * @param updateInfos
     *            History update information
     */
    public void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] updateInfos) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.updateRedo(updateInfos);
    }

    /**
     * Sets undo information.
     *
     * @param updateInfos
     *            History update information
     */
    public void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] updateInfos) {
        if (mSpenPaintingViewImpl == null) {
            return;
        }
        mSpenPaintingViewImpl.updateUndo(updateInfos);
    }

    /**
     * @hide
     */
    public boolean setLayerBitmap(Bitmap bitmap, int compositeMode, boolean applyZoom) {
        if (mSpenPaintingViewImpl == null) {
            return false;
        }
        return mSpenPaintingViewImpl.setLayerBitmap(bitmap, compositeMode, applyZoom);
    }
}
