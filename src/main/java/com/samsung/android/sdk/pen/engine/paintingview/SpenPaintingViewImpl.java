/*
 * Wraps a native painting engine behind the host View's callbacks. The constructor builds the
 * display, configuration, native context, hover pointer and pen sound, and creates the native
 * handle with Native_init. It then fetches the view core and gesture controller from that handle
 * and attaches the control object manager, context menu, front-buffer pad and prediction type.
 * Many public methods return a default when the handle is 0 and otherwise forward to a static
 * Native_* call that takes the handle. Touch, hover, layout and wheel events go to native, pen
 * sound and ListenerManager, and close() releases everything and zeroes the handle.
 */
package com.samsung.android.sdk.pen.engine.paintingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Display;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingFillColorInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.control.SpenControlObjectManager;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.engine.ListenerManager;
import com.samsung.android.sdk.pen.engine.SpenGestureController;
import com.samsung.android.sdk.pen.engine.SpenLatencyConfiguration;
import com.samsung.android.sdk.pen.engine.SpenPenSound;
import com.samsung.android.sdk.pen.engine.deltaZoom.SpenZoomListener;
import com.samsung.android.sdk.pen.engine.drawLoop.SpenDrawLoopInterface;
import com.samsung.android.sdk.pen.engine.edgeEffect.SpenEdgeEffectManager;
import com.samsung.android.sdk.pen.engine.fbrDrawPad.SpenFbrDrawPad;
import com.samsung.android.sdk.pen.engine.pointericon.SpenHoverPointerIcon;
import com.samsung.android.sdk.pen.engine.resource.SpenResources;
import com.samsung.android.sdk.pen.pen.SpenPenUtil;
import com.samsung.android.sdk.pen.util.SpenLogInjector;
import com.samsung.android.sdk.pen.view.SpenConfiguration;
import com.samsung.android.sdk.pen.view.SpenDisplay;
import com.samsung.android.sdk.pen.view.SpenMotionEvent;
import com.samsung.android.sdk.pen.view.context.SpenContext;
import com.samsung.android.sdk.pen.view.contextmenu.SpenContextMenu;
import com.samsung.android.sdk.pen.view.contextmenu.SpenContextMenuListener;
import com.samsung.android.sdk.pen.view.gesture.SpenGesture;
import com.samsung.android.spen.R;
import com.samsung.android.spen.libwrapper.MotionEventWrapper;

class SpenPaintingViewImpl {
    private static final String TAG = "SpenPaintingViewImpl";
    /**
     * Pan distance per unit of wheel axis when wheel zoom is off: a vertical scroll of 1.0 moves
     * pan.y by -5 in onGenericMotionEvent.
     */
    private static final float PAN_SCROLL_STEP = 5f;
    /**
     * Zoom-scale change per unit of vertical wheel axis when wheel zoom is on: at scale 1.0 a
     * scroll of -1.0 gives 0.95 and +1.0 gives 1.05.
     */
    private static final float ZOOM_RATIO_STEP = 0.05f;

    private Context mContext;
    private View mView;
    /**
     * Handle from Native_init and the first argument of every Native_* call; 0 after close(), and
     * the guarded methods then return their defaults.
     */
    private long nativePainting = 0;
    private SpenPaintingDoc mPaintingDoc;
    /**
     * Built from the native view core handle; pen, eraser and tool-type settings and all
     * delta/zoom calls go through it.
     */
    private SpenPaintingViewCore mViewCore = null;

    private SpenDisplay mDisplay = null;
    private SpenConfiguration mConfiguration = null;
    private SpenContext mNativeContext = null;
    private final SpenDrawLoopInterface mDrawLoop;
    private final SpenGestureController mGestureController;
    private SpenHoverPointerIcon mHoverPointer = null;
    private SpenPenSound mPenSound = null;

    /**
     * Set only by onLayout and only when both sides are non-zero; captureCurrentView refuses to
     * run while either is 0, and onZoom clamps the visible canvas size to them.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private Bitmap mPaperBitmap;
    private BitmapDrawable mPaperDrawable;

    private Bitmap mDepthBitmap;
    private BitmapDrawable mDepthDrawable;

    private SpenFbrDrawPad mFbrDrawPad = null;
    /**
     * When false, enabling front-buffer rendering is refused, but disabling it still tears the pad
     * down.
     */
    private boolean mIsFbrSupportedFeature = true;

    private boolean mIsPredictionEnabled = false;
    private boolean mIsPaper = true;

    /**
     * Real size divided by canvas size per axis, computed in setForceStretchView; onZoom applies
     * it only while mIsStretch is true, and a 0 canvas side leaves the previous ratio in place.
     */
    private final PointF mStretchRatio = new PointF(1.0f, 1.0f);
    /**
     * Canvas size on screen after the last onZoom, clamped to the screen size;
     * captureCurrentView(false) uses it as the bitmap size.
     */
    private int mVisibleCanvasWidth = 0;
    private int mVisibleCanvasHeight = 0;

    private boolean mIsStretch = false;

    private ListenerManager mListenerManager;
    private SpenLatencyConfiguration mSpenLatencyConfiguration;
    private SpenEdgeEffectManager mEdgeEffectManager;
    /**
     * Milliseconds spent in the last onTouchEvent, from before the pre-touch listener to after the
     * post-touch listener.
     */
    private long mTouchProcessingTime = 0;

    /**
     * Copies of the last applied eraser and pen settings; the setters compare against them with
     * equals to skip repeats, and the getters return these cached objects.
     */
    private SpenSettingPenInfo mCurEraserInfo = new SpenSettingPenInfo();
    private SpenSettingPenInfo mCurPenInfo = new SpenSettingPenInfo();

    private boolean mMouseWheelZoomEnabled = false;

    private SpenSettingFillColorInfo mCurFillColorInfo = new SpenSettingFillColorInfo();
    private SpenControlObjectManager mControlObjectManager = null;
    private SpenContextMenu mContextMenu = null;
    private SpenContextMenuListener mContextMenuListener = null;

    /**
     * Order matters here. Resources are registered first, then constructNativePainting creates the
     * handle that every later step passes to native. The control object manager and context menu
     * hand their native handles to the engine. Front-buffer rendering and prediction come last
     * because both need the handle and the latency configuration. If the handle is 0,
     * constructNativePainting raises through SpenError before the view core is built.
     */
    public SpenPaintingViewImpl(Context context, View view, SpenDrawLoopInterface drawLoop) {
        mContext = context;
        mView = view;
        mDrawLoop = drawLoop;
        SpenResources.setResources(mContext.getResources());
        constructNativePainting();
        mViewCore = new SpenPaintingViewCore(mContext, Native_getViewCore(nativePainting));
        mGestureController = new SpenGestureController(Native_getGestureController(nativePainting));
        mEdgeEffectManager = new SpenEdgeEffectManager(mContext, mView);
        mSpenLatencyConfiguration = new SpenLatencyConfiguration(context);
        mControlObjectManager = new SpenControlObjectManager();
        Native_setControlObjectManager(nativePainting, mControlObjectManager.getNativeHandle());
        mContextMenu = new SpenContextMenu(mView);
        Native_setContextMenu(nativePainting, mContextMenu.getNativeContextMenu());
        setFrontBufferRenderingEnabled(true);
        setPredictionEnabled(true);
    }

    public boolean isFbrDrawPadEnabled() {
        return (mFbrDrawPad != null);
    }

    /**
     * Attaches the existing pad as child 0 of the host view's parent, hidden and in the
     * media-overlay z-order, and only when it has no parent yet. Child 0 draws beneath the
     * parent's other children.
     */
    private void addFBRView() {
        ViewGroup drawPadParent = (ViewGroup) mView.getParent();

        if (mFbrDrawPad != null && mFbrDrawPad.getParent() == null) {
            mFbrDrawPad.setVisibility(View.INVISIBLE);
            mFbrDrawPad.setZOrderMediaOverlay(true);
            drawPadParent.addView(mFbrDrawPad, 0);
        }
    }

    /**
     * The installed wrapper reads mContextMenuListener on every callback. Replacing or nulling
     * that field later takes effect without reinstalling, and a null listener yields false for
     * both boolean callbacks and does nothing for the context menu.
     */
    public void setContextMenuListener(final SpenContextMenuListener contextMenuListener) {
        mContextMenuListener = contextMenuListener;
        if (mContextMenu != null) {
            mContextMenu.setContextMenuListener(new SpenContextMenuListener() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return mContextMenuListener != null && mContextMenuListener.onCreateActionMode(mode, menu);
                }

                @Override
                public void onCreateContextMenu(ContextMenu menu) {
                    if (mContextMenuListener != null) {
                        mContextMenuListener.onCreateContextMenu(menu);
                    }
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return mContextMenuListener != null && mContextMenuListener.onActionItemClicked(mode, item);
                }
            });
        }
    }

    /**
     * Returns false when enabling while the feature is marked unsupported, on Chrome OS in either
     * direction, or while the handle is 0. Enabling returns whether a pad exists afterwards: false
     * when the latency configuration reports no front-buffer support, and true without a new pad
     * if one already exists. Disabling closes any pad and returns true.
     */
    public boolean setFrontBufferRenderingEnabled(boolean enabled) {
        if (!mIsFbrSupportedFeature && enabled) {
            Log.d(TAG, "setFrontBufferRenderingEnabled false. not supported feature running");
            return false;
        }

        if (mSpenLatencyConfiguration.isChromeOS()) {
            Log.d(TAG, "setFrontBufferRenderingEnabled false. Temporarily disabled for Chrome OS");
            return false;
        }

        if (nativePainting == 0) {
            return false;
        }

        Log.d(TAG, "setFrontBufferRenderingEnabled = " + enabled + ", (mFbrDrawPad == null) = "
                + (mFbrDrawPad == null) + ", isFBRSupported = " + mSpenLatencyConfiguration.isFrontBufferRenderingSupported());

        if (enabled) {
            if (mFbrDrawPad == null && mSpenLatencyConfiguration.isFrontBufferRenderingSupported()) {
                mFbrDrawPad = new SpenFbrDrawPad(mContext, mView, mSpenLatencyConfiguration.isChromeOS());
                // Native receives the pad before it is placed in the layout. When the host view
                // has no parent yet, as during construction, onAttachedToWindow places it later
                // through addFBRView.
                Native_setFbrDrawPad(nativePainting, mFbrDrawPad.getHandle());

                Log.d(TAG, "setFrontBufferRenderingEnabled2 = " + enabled);
                ViewGroup drawPadParent = ((ViewGroup) mView.getParent());
                if (null != drawPadParent) {
                    drawPadParent.addView(mFbrDrawPad, 0);
                    mFbrDrawPad.setVisibility(View.INVISIBLE);
                    mFbrDrawPad.setZOrderMediaOverlay(true);
                }
                // The latency configuration reads hardware details from the newly created pad.
                mSpenLatencyConfiguration.updateHWInfo(mFbrDrawPad);
            }

            return (mFbrDrawPad != null);
        } else {
            finalizeFbrDrawPad();
        }

        return true;
    }

    /**
     * Remains false after setPredictionEnabled calls while the latency configuration reports
     * prediction type 0.
     */
    public boolean isPredictionEnabled() {
        return mIsPredictionEnabled;
    }

    /**
     * When the latency configuration reports prediction type 0, the call is ignored and
     * isPredictionEnabled() keeps its previous value. Native receives the supported type when
     * enabling and type 0 (no prediction) when disabling.
     */
    public void setPredictionEnabled(boolean isPredictionEnabled) {
        final int type = mSpenLatencyConfiguration.getSupportPrediction();
        if (type == 0) {
            return;
        }
        mIsPredictionEnabled = isPredictionEnabled;
        // With a 0 handle the flag is still stored, but native does not receive the type.
        if (nativePainting != 0) {
            Native_setPredictionType(nativePainting, isPredictionEnabled ? type : 0);
        }
    }

    public void setToolTipEnabled(boolean enabled) {
        Log.d(TAG, "setToolTipEnabled=" + enabled);
        // Forwards to the hover pointer created in constructNativePainting; close() closes that
        // pointer without nulling the field.
        mHoverPointer.setToolTipEnabled(enabled);
    }

    /**
     * Builds the native context from the draw loop's message queue and renderer type plus the new
     * display and configuration. It hands the hover pointer, pen sound and this instance to
     * Native_init. A 0 result is reported through SpenError, so construction does not continue
     * silently without a handle.
     */
    private void constructNativePainting() {
        mDisplay = new SpenDisplay(mContext);
        mConfiguration = new SpenConfiguration(mContext);
        mNativeContext = new SpenContext(mContext, mDrawLoop.getMsgQueueHandle(), mDisplay, mConfiguration, mDrawLoop.getRendererType());

        mHoverPointer = new SpenHoverPointerIcon(mContext, mView);
        mHoverPointer.setPenIconStyle(1210);
        mPenSound = new SpenPenSound(mContext);

        this.nativePainting = Native_init(this, mDrawLoop, mNativeContext.getHandle(), mHoverPointer, mPenSound);
        if (this.nativePainting == 0) {
            SpenError.ThrowUncheckedException(8, " : nativePainting must not be null");
        }
    }

    public void setListenerManager(ListenerManager input) {
        mListenerManager = input;
    }

    /**
     * This and the zoom, pan, delta, margin and zoom-listener methods below delegate to the view
     * core's delta-zoom object and do not check the native handle.
     */
    public void setZoomable(boolean zoomable) {
        mViewCore.getDeltaZoom().setZoomable(zoomable);
    }

    public float getZoomScale() {
        return mViewCore.getDeltaZoom().getZoomScale();
    }

    public void setZoomScale(float scale, float pivotX, float pivotY) {
        mViewCore.getDeltaZoom().setZoomScale(scale, pivotX, pivotY);
    }

    public boolean setMaxZoomScale(float value) {
        return mViewCore.getDeltaZoom().setMaxZoomScale(value);
    }

    public boolean setMinZoomScale(float value) {
        return mViewCore.getDeltaZoom().setMinZoomScale(value);
    }

    public float getMaxZoomScale() {
        return mViewCore.getDeltaZoom().getMaxZoomScale();
    }

    public float getMinZoomScale() {
        return mViewCore.getDeltaZoom().getMinZoomScale();
    }

    public void setDelta(float dx, float dy) {
        mViewCore.getDeltaZoom().setDelta(dx, dy);
    }

    public void setMargin(float left, float top, float right, float bottom) {
        mViewCore.getDeltaZoom().setMargin(left, top, right, bottom);
    }

    public PointF getDelta() {
        return mViewCore.getDeltaZoom().getDelta();
    }

    public PointF getPan() {
        return mViewCore.getDeltaZoom().getPan();
    }

    public void setPan(PointF pan) {
        mViewCore.getDeltaZoom().setPan(pan);
    }

    public void setZoomListener(SpenZoomListener listener) {
        mViewCore.getDeltaZoom().setZoomListener(listener);
    }

    /**
     * The double-tap zoom and hover-scroll settings go to the gesture controller that wraps the
     * native controller handle fetched in the constructor.
     */
    public void setDoubleTapZoomEnabled(boolean enabled) {
        mGestureController.setDoubleTapZoomEnabled(enabled);
    }

    public void setHoverScrollEnabled(boolean enabled) {
        mGestureController.setHoverScrollEnabled(enabled);
    }

    public void setHoverScrollOption(long duration, float velocity, int mode) {
        mGestureController.setHoverScrollOption(duration, velocity, mode);
    }

    /**
     * Locks the same monitor as setPaintingDoc, getPaintingDoc and setScreenOrientation, and
     * returns false once the handle is 0.
     */
    public boolean RequestReadyForSave() {
        synchronized (this) {
            if (nativePainting != 0) {
                return Native_requestReadyForSave(nativePainting);
            } else {
                return false;
            }
        }
    }

    /**
     * Native is told to drop the pad, when a handle exists, before the pad is detached and closed.
     * Nulling the field makes isFbrDrawPadEnabled report false. Does nothing when no pad exists.
     */
    private void finalizeFbrDrawPad() {
        if (mFbrDrawPad != null) {
            if (nativePainting != 0) {
                Native_setFbrDrawPad(nativePainting, 0L);
            }
            ViewGroup drawPadParent = (ViewGroup) mView.getParent();

            if (mFbrDrawPad.getParent() != null && drawPadParent != null) {
                drawPadParent.removeView(mFbrDrawPad);
            }

            mFbrDrawPad.close();
            mFbrDrawPad = null;
        }
    }

    /**
     * Visible size is canvas size times scale, times the stretch ratio when stretched, clamped to
     * the screen. Example: a 2000x1000 canvas at scale 0.5 on a 1080x1920 screen gives 1000x500.
     * With a stretch x ratio of 1.2, the width becomes 1200 and is clamped to 1080. The listener
     * receives the scale in all three scale arguments.
     */
    private void onZoom(float posX, float posY, float scale) {
        Log.d(TAG, " onZoom");
        int visibleCanvasWidth = (int) (getCanvasWidth() * scale);
        int visibleCanvasHeight = (int) (getCanvasHeight() * scale);

        if (mIsStretch) {
            visibleCanvasWidth = (int) (getCanvasWidth() * scale * mStretchRatio.x);
            visibleCanvasHeight = (int) (getCanvasHeight() * scale * mStretchRatio.y);
        }
        mVisibleCanvasWidth = Math.min(visibleCanvasWidth, mScreenWidth);
        mVisibleCanvasHeight = Math.min(visibleCanvasHeight, mScreenHeight);

        if (mListenerManager != null) {
            mListenerManager.onZoom(posX, posY, scale, scale, scale);
        }
    }

    /**
     * Dropped once close() has nulled the edge effect manager.
     */
    private void onShowEdgeEffect(boolean topEffect, boolean bottomEffect, boolean leftEffect, boolean rightEffect, float scrollX, float scrollY) {
        if (mEdgeEffectManager != null) {
            mEdgeEffectManager.showEdgeEffect(topEffect, bottomEffect, leftEffect, rightEffect, scrollX, scrollY);
        }
    }

    private void onCaptureCompleted() {
        Log.d(TAG, "AnchorBitmap onCaptureCompleted");
        if (mListenerManager == null) {
            return;
        }
        mListenerManager.onCaptureCompleted();
    }

    /**
     * The listener receives the color first, then the coordinates.
     */
    private void onColorPickerChanged(int x, int y, int color) {
        Log.d(TAG, "onColorPickerChanged color" + color);
        if (mListenerManager == null) {
            return;
        }
        mListenerManager.onColorPicked(color, x, y);
    }

    /**
     * The view core is updated first, so the size read back afterwards reflects the new settings.
     * Pen sound is sized from the particle density for the ColoredPencil pen name and from the pen
     * size for every other pen, and then the listener is told.
     */
    private void applyPenSettingInfo(SpenSettingPenInfo info) {
        mViewCore.setPenSettingInfo(info, mDisplay);
        printSettingPenInfoLog(info);
        if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ColoredPencil")) {
            mPenSound.setPenSize(info.name, mViewCore.getPenParticleDensity());
        } else {
            mPenSound.setPenSize(info.name, mViewCore.getPenSize());
        }

        if (mListenerManager != null) {
            mListenerManager.onPenChanged(info);
        }
    }

    /**
     * Unlike the pen path, the eraser path does not touch pen sound.
     */
    private void applyEraserSettingInfo(SpenSettingPenInfo info) {
        mViewCore.setEraserSettingInfo(info, mDisplay);
        printSettingPenInfoLog(info);
        if (mListenerManager != null) {
            mListenerManager.onEraserChanged(info);
        }
    }

    private void printSettingPenInfoLog(SpenSettingPenInfo penInfo) {
        Log.d(TAG, "[SpenPaintingViewImpl] =================================================");
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo name=" + penInfo.name);
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo size=" + penInfo.size);
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo sizeLevel=" + penInfo.sizeLevel);
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo color=" + Integer.toHexString(penInfo.color));
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo isCurvable=" + penInfo.isCurvable);
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo isEraserEnabled=" + penInfo.isEraserEnabled);
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo particleDensity=" + Integer.toHexString(penInfo.particleDensity));
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo particleSize=" + penInfo.particleSize);
        Log.d(TAG, "[SpenPaintingViewImpl] SettingPenInfo isFixedWidth=" + penInfo.isFixedWidth);
        Log.d(TAG, "[SpenPaintingViewImpl] =================================================");
    }

    /**
     * Reports the action the view core maps to a tool type; onTouchEvent uses it to pick the pen
     * sound for the event.
     */
    public int getToolTypeAction(int toolType) {
        return mViewCore.getToolTypeAction(toolType);
    }

    public void setToolTypeAction(int toolType, int action) {
        mViewCore.setToolTypeAction(toolType, action);
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (nativePainting == 0) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
            return false;
        }

        SpenGesture.onTouchEvent(event, false);
        mView.invalidate(0, 0, 0, 0);

        final int ACTION_PEN_DOWN = MotionEventWrapper.ACTION_PEN_DOWN;
        final int ACTION_PEN_MOVE = MotionEventWrapper.ACTION_PEN_MOVE;
        final int ACTION_PEN_UP = MotionEventWrapper.ACTION_PEN_UP;
        final int ACTION_PEN_CANCEL = MotionEventWrapper.ACTION_PEN_CANCEL;

        final int action = event.getActionMasked();
        // pen actions are reported with tool type 6
        final int toolType = (action == ACTION_PEN_DOWN || action == ACTION_PEN_MOVE || action == ACTION_PEN_UP
                || action == ACTION_PEN_CANCEL) ? 6 : event.getToolType(0);

        if (action == ACTION_PEN_DOWN) {
            // The usage log entry is written once per pen stroke, on pen down only.
            SpenLogInjector.insertLog(mContext, "P001", mContext.getPackageName());
        }

        if (action == MotionEvent.ACTION_DOWN) {
            mTouchProcessingTime = 0;
        }
        long start = SystemClock.uptimeMillis();
        Log.v(TAG, "Performance touch process start");
        if (mListenerManager != null) {
            // A consumed event never reaches native, pen sound or onTouchView, but still returns
            // true.
            if (mListenerManager.onPreTouchView(mView, event)) {
                Log.v(TAG, "Performance onPreTouchViewTimeInMillis has consumed action = " + action);
                return true;
            }
        }

        // The timestamps taken here and after each later stage split the logged total into
        // pre-touch, native and post-touch times.
        long onPreTouchViewInMillis = SystemClock.uptimeMillis();

        SpenMotionEvent spenEvent = new SpenMotionEvent(event);
        Native_onTouch(nativePainting, spenEvent);
        long nativeTouchInMillis = SystemClock.uptimeMillis();
        // Pen sound gets the raw event plus the action configured for the resolved tool type.
        mPenSound.onTouch(event, getToolTypeAction(toolType));

        if (mListenerManager != null) {
            mListenerManager.onTouchView(mView, event);
        }
        long onPostTouchViewInMillis = SystemClock.uptimeMillis();
        mTouchProcessingTime = SystemClock.uptimeMillis() - start;
        Log.v(TAG, "Performance touch process end total = " + mTouchProcessingTime
                + " ms onPreTouchView = " + (onPreTouchViewInMillis - start)
                + " ms nativeTouch = " + (nativeTouchInMillis - onPreTouchViewInMillis)
                + " ms onPostTouchView = " + (onPostTouchViewInMillis - nativeTouchInMillis)
                + " ms action = " + action);
        return true;
    }

    /**
     * Handles only pointer-class scroll events and returns true for every event, including the
     * ones it ignores. With wheel zoom on, the scale changes around the cursor by vertical axis
     * times 0.05. Otherwise the pan moves opposite to both axes by 5 per unit: horizontal 0 and
     * vertical 2 lower pan.y by 10. A null pan skips the move.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && (event.getAction() == MotionEvent.ACTION_SCROLL)) {

            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                Log.v(TAG, "ACTION_SCROLL:Zoom Out = " + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
            } else {
                Log.v(TAG, "ACTION_SCROLL:Zoom In = " + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
            }

            if (mMouseWheelZoomEnabled) {
                setZoomScale(getZoomScale() + (event.getAxisValue(MotionEvent.AXIS_VSCROLL) * ZOOM_RATIO_STEP), event.getX(), event.getY());
            } else {
                PointF pan = getPan();
                if (pan != null) {
                    pan.x -= event.getAxisValue(MotionEvent.AXIS_HSCROLL) * PAN_SCROLL_STEP;
                    pan.y -= event.getAxisValue(MotionEvent.AXIS_VSCROLL) * PAN_SCROLL_STEP;
                    setPan(pan);
                }
            }
        }
        return true;
    }

    /**
     * Returns false without a handle; otherwise native receives a wrapped copy of the hover event.
     */
    public boolean onHoverEvent(MotionEvent event) {
        if (nativePainting == 0) {
            return false;
        }
        final SpenMotionEvent spenEvent = new SpenMotionEvent(event);
        Native_onHover(nativePainting, spenEvent);
        return true;
    }

    /**
     * Zero-size passes are ignored, so the stored screen size never falls back to 0 once set. The
     * edge effect manager and the draw loop get the new size before native sees the layout.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (nativePainting == 0) {
            return;
        }

        final int width = right - left;
        final int height = bottom - top;

        //LayeredPainting has to set its size when the layout is existed.
        if (width != 0 && height != 0) {
            mScreenWidth = width;
            mScreenHeight = height;

            mEdgeEffectManager.setScreenInfo(mScreenWidth, mScreenHeight, 0, 0);
            mDrawLoop.setScreenSize(width, height);
            Native_onLayout(nativePainting, changed, left, top, right, bottom);
        }
    }

    /**
     * appId is not used; the listener receives whatever document getPaintingDoc returns now.
     */
    private void onPaintingDocCompleted(int appId) {
        Log.d(TAG, "onPaintingDocCompleted");

        if (mListenerManager != null) {
            mListenerManager.onPageDocCompleted(getPaintingDoc());
        }
    }

    public SpenPaintingDoc getPaintingDoc() {
        synchronized (this) {
            return mPaintingDoc;
        }
    }

    /**
     * A null doc clears native and the field and returns false. A doc equal to the current one
     * returns true without reloading. Otherwise the doc is stored first, pen sound is registered,
     * and the depth map is handed to native before the doc itself. If native rejects the doc, the
     * field is cleared and false is returned. On success the paper is applied if enabled, and the
     * completion callback fires.
     */
    public synchronized boolean setPaintingDoc(SpenPaintingDoc doc, boolean copyHistory) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }

        if (doc == null) {
            Log.e(TAG, "setPaintingDoc is closed");
            Native_setPaintingDoc(nativePainting, null, copyHistory);
            mPaintingDoc = null;
            return false;
        }

        if (doc.equals(mPaintingDoc)) {
            Log.e(TAG, "setPaintingDoc is same");
            return true;
        }

        mPaintingDoc = doc;
        mPenSound.registerPensoundSolution();
        mDepthDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.paper_kent_depthmap);
        mDepthBitmap = mDepthDrawable.getBitmap();
        Native_setPaperDepthMap(nativePainting, mDepthBitmap);

        if (!(Native_setPaintingDoc(nativePainting, mPaintingDoc, copyHistory))) {
            Log.e(TAG, "setPaintingDoc failed");
            mPaintingDoc = null;
            return false;
        }

        // Paper is applied only at set time. Changing setPaperEnabled later has no effect until
        // the next setPaintingDoc call with a different document.
        if (mIsPaper) {
            mPaperDrawable = null;
            mPaperDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.paper_kent);
            mPaperBitmap = null;
            mPaperBitmap = mPaperDrawable.getBitmap();
            setColoringForegroundEnabled(true);
            // The paper bitmap becomes the sketch image after coloring foreground is enabled.
            setSketchImage(mPaperBitmap, 3, 100);
        }

        onPaintingDocCompleted(0);

        return true;
    }

    public boolean isZoomable() {
        return mViewCore.getDeltaZoom().isZoomable();
    }

    public void setSelectionType(int type) {
        if (nativePainting != 0) {
            Native_setSelectionType(nativePainting, type);
        }
    }

    /**
     * Skips a 0 handle, null info or info equal to the cached copy. The cache keeps its own copy,
     * so later changes to the caller's object do not alter it, while native receives the caller's
     * object.
     */
    public void setFillColorInfo(SpenSettingFillColorInfo info) {
        if (nativePainting == 0 || info == null || mCurFillColorInfo.equals(info)) {
            return;
        }

        mCurFillColorInfo = new SpenSettingFillColorInfo(info);
        Native_setFillColorInfo(nativePainting, info);
    }

    /**
     * The flag is stored before native is asked, whatever native returns. Ratio is real size over
     * canvas size: a real width of 1500 over a canvas width of 1000 gives 1.5. Without a document
     * the canvas size is 0 and the old ratio stays. Disabling keeps the ratio but onZoom stops
     * using it.
     */
    public boolean setForceStretchView(boolean isStretch, int realWidth, int realHeight) {
        if (nativePainting == 0) {
            return false;
        }

        mIsStretch = isStretch;

        if (mIsStretch) {
            float stretchRatioX = getCanvasWidth();
            float stretchRatioY = getCanvasHeight();
            if (stretchRatioX > 0) {
                mStretchRatio.x = realWidth / stretchRatioX;
            }

            if (stretchRatioY > 0) {
                mStretchRatio.y = realHeight / stretchRatioY;
            }
        }

        return Native_setForceStretchView(nativePainting, isStretch, realWidth, realHeight);
    }

    public SpenSettingFillColorInfo getFillColorInfo() {
        return mCurFillColorInfo;
    }

    /**
     * The equality check uses the caller's info as passed. When sizeLevel is non-zero, the
     * caller's size field is overwritten in place with the converted dp size before the cached
     * copy is taken, so the cache and the view core both see the converted size.
     */
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        if (nativePainting == 0 || info == null || mCurPenInfo.equals(info)) {
            return;
        }

        if (info.sizeLevel != 0) {
            info.size = SpenPenUtil.convertSizeLevelToDpSize(mContext, info.name, info.sizeLevel);
            Log.i(TAG, "setPenSettingInfo size2=" + info.size);
        }

        mCurPenInfo = new SpenSettingPenInfo(info);
        applyPenSettingInfo(info);
    }

    /**
     * Same order as setPenSettingInfo: equality check, in-place size conversion when sizeLevel is
     * non-zero, cached copy, then apply.
     */
    public void setEraserSettingInfo(SpenSettingPenInfo info) {
        if (nativePainting == 0 || info == null || mCurEraserInfo.equals(info)) {
            return;
        }

        if (info.sizeLevel != 0) {
            info.size = SpenPenUtil.convertSizeLevelToDpSize(mContext, info.name, info.sizeLevel);
            Log.i(TAG, "setEraserSettingInfo size2=" + info.size);
        }

        mCurEraserInfo = new SpenSettingPenInfo(info);
        applyEraserSettingInfo(info);
    }

    public SpenSettingPenInfo getPenSettingInfo() {
        return mCurPenInfo;
    }

    public SpenSettingPenInfo getEraserSettingInfo() {
        return mCurEraserInfo;
    }

    public void update() {
        if (nativePainting == 0) {
            return;
        }

        Native_update(nativePainting);
    }

    /**
     * Native receives the array with its length as the count; a null or empty array is only
     * logged.
     */
    public void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] infos) {
        if (nativePainting == 0) {
            return;
        }

        if (infos != null && infos.length != 0) {
            Native_updateRedo(nativePainting, infos, infos.length);
        } else {
            Log.e(TAG, "The parameter 'userDataList' cannot be null.");
        }
    }

    /**
     * Mirrors updateRedo for undo, with the same null and empty handling.
     */
    public void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] infos) {
        if (nativePainting == 0) {
            return;
        }

        if (infos != null && infos.length != 0) {
            Native_updateUndo(nativePainting, infos, infos.length);
        } else {
            Log.e(TAG, "The parameter 'userDataList' cannot be null.");
        }
    }

    public RectF getValidRect(int left, int top, int right, int bottom) {
        return Native_getValidRect(nativePainting, left, top, right, bottom);
    }

    public void commitStroke() {
        if (nativePainting == 0) {
            return;
        }

        Native_commitStroke(nativePainting);
    }

    public void cancelStroke() {
        if (nativePainting == 0) {
            return;
        }

        Native_cancelStroke(nativePainting);
    }

    /**
     * Returns 0 without a handle or a document. onZoom, setForceStretchView and the page and layer
     * captures size themselves from this value.
     */
    public int getCanvasWidth() {
        if (nativePainting == 0) {
            return 0;
        }

        return mPaintingDoc != null ? mPaintingDoc.getWidth() : 0;
    }

    public int getCanvasHeight() {
        if (nativePainting == 0) {
            return 0;
        }

        return mPaintingDoc != null ? mPaintingDoc.getHeight() : 0;
    }

    public void setColoringForegroundEnabled(boolean enabled) {
        if (nativePainting == 0) {
            return;
        }

        Native_setColoringForegroundEnabled(nativePainting, enabled);
    }

    public boolean setSketchImage(Bitmap image, int mode, int alpha) {
        if (nativePainting == 0) {
            return false;
        }

        return Native_setSketchImage(nativePainting, image, mode, alpha);
    }

    /**
     * The orientation argument is only logged. Native gets the default display's rotation after
     * the SpenDisplay has refreshed its orientation.
     */
    public void setScreenOrientation(int orientation) {
        synchronized (this) {
            if (nativePainting != 0) {
                mDisplay.updateScreenOrientation(mContext);

                Log.i(TAG, "onOrientationChanged, orientation = " + orientation);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int rotation = display.getRotation();
                Native_setScreenOrientation(nativePainting, rotation);
            }
        }
    }

    /**
     * Returns false without a handle; otherwise it returns native's result.
     */
    public boolean setTransparentBackgroundColor(boolean autoSelect, int color) {
        return nativePainting != 0 && Native_setTransparentBackgroundColor(nativePainting, autoSelect, color);
    }

    public boolean setTransparentBackgroundImage(Bitmap image, int mode) {
        if (nativePainting == 0) {
            return false;
        }

        return Native_setTransparentBackgroundImage(nativePainting, image, mode);
    }

    /**
     * Returns -1 as a no-handle value.
     */
    public int getBlankColor() {
        if (nativePainting == 0) {
            return -1;
        }

        return Native_getBlankColor(nativePainting);
    }

    public void setBlankColor(int blankColor) {
        if (nativePainting == 0) {
            return;
        }

        Native_setBlankColor(nativePainting, blankColor);
    }

    public void setMouseWheelZoomEnabled(boolean enabled) {
        mMouseWheelZoomEnabled = enabled;
    }

    /**
     * The replay methods below return 0, -1 or false, or do nothing, when the handle is 0, and
     * otherwise pass native's result through.
     */
    public int getReplayState() {
        if (nativePainting == 0) {
            return 0;
        }

        return Native_getReplayState(nativePainting);
    }

    public boolean setReplayPosition(int progress) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplayPosition - Native canvas is null!");
            return false;
        }

        return Native_setReplayPosition(nativePainting, progress);
    }

    public int getReplayFrameCount() {
        if (nativePainting == 0) {
            Log.e(TAG, "getReplayFrameCount - Native canvas is null!");
            return 0;
        }

        return Native_getReplayFrameCount(nativePainting);
    }

    public int getReplayDuration() {
        if (nativePainting == 0) {
            Log.e(TAG, "getReplayDuration - Native canvas is null!");
            return 0;
        }

        return Native_getReplayDuration(nativePainting);
    }

    public boolean setReplaySpeed(int speed) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplaySpeed - Native canvas is null!");
            return false;
        }

        return Native_setReplaySpeed(nativePainting, speed);
    }

    public void setReplayAnchorBitmapEnabled(boolean enabled) {
        if (nativePainting == 0) {
            Log.e(TAG, "setRulerEnabled - Native canvas is null!");
            return;
        }

        Native_setReplayAnchorBitmapEnabled(nativePainting, enabled);
    }

    public boolean setReplayAnchorBitmapInterval(int interval) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplayAnchorBitmapInterval - Native canvas is null!");
            return false;
        }

        return Native_setReplayAnchorBitmapInterval(nativePainting, interval);
    }

    public int getReplayAnchorBitmapInterval() {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplayAnchorBitmapInterval - Native canvas is null!");
            return -1;
        }

        return Native_getReplayAnchorBitmapInterval(nativePainting);
    }

    public boolean startReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "startReplay - Native canvas is null!");
            return false;
        }

        return Native_startReplay(nativePainting);
    }

    public boolean resumeReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "resumeReplay - Native canvas is null!");
            return false;
        }

        return Native_resumeReplay(nativePainting);
    }

    public boolean pauseReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "pauseReplay - Native canvas is null!");
            return false;
        }

        return Native_pauseReplay(nativePainting);
    }

    public boolean stopReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "stopReplay - Native canvas is null!");
            return false;
        }

        return Native_stopReplay(nativePainting);
    }

    /**
     * Replay completion reaches the listener only when one is set.
     */
    public void onCompleted() {
        Log.d(TAG, "Replay onCompleted");
        if (mListenerManager == null) {
            return;
        }
        mListenerManager.onLayeredPaintingReplayCompleted();
    }

    /**
     * The progress, frame count, duration and erasing time values go to the listener unchanged.
     */
    public void onProgressChanged(int progress, int frameCount, int duration, int erasingTime) {
        Log.d(TAG, "Replay onProgressChanged = " + progress);
        if (mListenerManager == null) {
            return;
        }

        mListenerManager.onLayeredPaintingReplayProgressChangeds(progress, frameCount, duration, erasingTime);
    }

    /**
     * With needContainAllArea false, the bitmap takes the visible canvas size from the last
     * onZoom; otherwise it takes the full screen size. Before the first non-empty layout it
     * reports an error through SpenError instead of capturing. If native fails to fill the bitmap,
     * null is returned, and allocation errors are reported through SpenError.
     */
    public Bitmap captureCurrentView(boolean needContainAllArea) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }

        if (mScreenWidth == 0 || mScreenHeight == 0) {
            Log.e(TAG, "Not yet to create view");
            SpenError.ThrowUncheckedException(4, " : ScreenWidth or ScreenHeight is zero.");
            return null;
        }

        Bitmap bitmap = null;
        Bitmap.Config matType = Bitmap.Config.ARGB_8888;

        try {
            if (!needContainAllArea) {
                bitmap = Bitmap.createBitmap(mVisibleCanvasWidth, mVisibleCanvasHeight, matType);
            } else {
                bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, matType);
            }
            if (!Native_captureCurrentView(nativePainting, bitmap, needContainAllArea)) {
                bitmap = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }

        return bitmap;
    }

    /**
     * Renders the page at full canvas size, then scales it: a 2000x1000 canvas at scale 0.5
     * returns 1000x500. Returns null when native fails.
     */
    public Bitmap capturePage(float scale, int pageIndex) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }
        Bitmap.Config matType = Bitmap.Config.ARGB_8888;

        try {
            int width = getCanvasWidth();
            int height = getCanvasHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, matType);

            if (Native_capturePage(nativePainting, bitmap, pageIndex)) {
                return Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }

        return null;
    }

    /**
     * Same sizing as capturePage. The full-size bitmap is recycled after the scaled copy is made,
     * so only the scaled bitmap is returned.
     */
    public Bitmap captureLayer(float scale, int layerIndex) {
        Bitmap.Config matType = Bitmap.Config.ARGB_8888;

        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }

        try {
            int width = getCanvasWidth();
            int height = getCanvasHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, matType);

            if (Native_captureLayer(nativePainting, bitmap, layerIndex)) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
                bitmap.recycle();
                return scaledBitmap;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }

        return null;
    }

    /**
     * Returns null for a 0 handle or a null or empty rect. The bitmap size truncates the rect: a
     * width of 10.7 gives 10 pixels.
     */
    public Bitmap captureRect(RectF rect) {
        if ((nativePainting == 0) || (rect == null) || (rect.isEmpty())) {
            return null;
        }

        Bitmap bitmap = null;
        Bitmap.Config matType = Bitmap.Config.ARGB_8888;

        try {
            bitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), matType);

            if (!Native_captureRect(nativePainting, bitmap, rect)) {
                bitmap = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap w = " + rect.width() + " h = " + rect.height());
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }

        return bitmap;
    }

    /**
     * Rejects a null or empty rect before native is called, and passes recycle through as native's
     * last argument.
     */
    public boolean setLayerBitmap(Bitmap image, RectF rect, int layerIndex, int transformMatrixType, boolean recycle) {
        if (nativePainting == 0) {
            return false;
        }

        if (rect == null || rect.isEmpty()) {
            return false;
        }

        return Native_setLayerBitmap(nativePainting, image, rect, layerIndex, transformMatrixType, recycle);
    }

    public boolean setLayerBitmap(Bitmap image, int layerIndex, boolean recycle) {
        if (nativePainting == 0) {
            return false;
        }

        return Native_setLayerBitmap(nativePainting, image, layerIndex, recycle);
    }

    /**
     * The edge effect follows the current parent. The pad is removed from any parent it still
     * holds and then re-added to the host view's current parent by addFBRView.
     */
    public void onAttachedToWindow() {
        ViewParent drawPadParent = mView.getParent();
        mEdgeEffectManager.attachToParentView(drawPadParent);
        if (mFbrDrawPad != null && (mFbrDrawPad.getParent() != null)) {
            ((ViewGroup) mFbrDrawPad.getParent()).removeView(mFbrDrawPad);
        }

        addFBRView();
    }

    /**
     * Pen sound is registered while the window has focus and unregistered when focus is lost.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mPenSound == null) {
            return;
        }

        if (hasWindowFocus) {
            Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : true");
            mPenSound.registerPensoundSolution();
        } else {
            Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : false");
            mPenSound.unregisterPensoundSolution();
        }
    }

    public void setIsFbrSupportedFeature(boolean isFbrSupportedFeature) {
        mIsFbrSupportedFeature = isFbrSupportedFeature;
    }

    public boolean isPaperEnabled() {
        return mIsPaper;
    }

    /**
     * Takes effect only on the next setPaintingDoc call that installs a different document.
     */
    public void setPaperEnabled(boolean isPaper) {
        mIsPaper = isPaper;
    }

    /**
     * Reports false when no hover pointer exists.
     */
    public boolean isToolTipEnabled() {
        return mHoverPointer != null && mHoverPointer.isToolTipEnabled();
    }

    /**
     * The pad is torn down while the handle is still valid, so finalizeFbrDrawPad can detach it
     * from native first. Native is then finalized before the hover pointer, pen sound, native
     * context, configuration and display that were passed to Native_init are closed. The edge
     * effect manager and view core are closed last.
     */
    public void close() {
        Log.i(TAG, "close");

        mContextMenu.close();
        mContextMenu = null;

        mControlObjectManager.close();
        mSpenLatencyConfiguration.close();
        mSpenLatencyConfiguration = null;
        finalizeFbrDrawPad();

        mContext = null;

        if (nativePainting != 0) {
            Native_finalize(nativePainting);
            // With the handle zeroed, the guarded methods return their defaults instead of calling
            // native.
            nativePainting = 0;
        }

        mHoverPointer.removeHoveringIcon();
        mHoverPointer.close();

        mPenSound.close();
        mPaperBitmap = null;
        mPaperDrawable = null;

        mDepthBitmap = null;
        mDepthDrawable = null;

        if (mNativeContext != null) {
            mNativeContext.close();
            mNativeContext = null;
        }

        mConfiguration.close();
        if (mDisplay != null) {
            mDisplay.close();
            mDisplay = null;
        }

        if (mEdgeEffectManager != null) {
            mEdgeEffectManager.close();
            mEdgeEffectManager = null;
        }

        if (mViewCore != null) {
            mViewCore.close();
            mViewCore = null;
        }

        mView = null;
    }

    /**
     * Every native method is static and takes the handle first, except Native_init, which receives
     * this instance, the draw loop, the native context handle, the hover pointer and pen sound,
     * and returns the new handle.
     */
    private static native long Native_init(SpenPaintingViewImpl view, SpenDrawLoopInterface drawLoop, long nativeContext, SpenHoverPointerIcon hoverPointer, SpenPenSound penSound);
    private static native void Native_finalize(long handle);

    private static native void Native_onLayout(long handle, boolean changed, int left, int top, int right, int bottom);
    private static native boolean Native_onHover(long handle, SpenMotionEvent event);
    private static native boolean Native_onTouch(long handle, SpenMotionEvent event);

    private static native boolean Native_setPaintingDoc(long handle, SpenPaintingDoc canvas, boolean needToAddNewLayer);
    private static native boolean Native_setPaperDepthMap(long handle, Bitmap depthMap);
    private static native boolean Native_setSketchImage(long handle, Bitmap image, int mode, int alpha);

    private static native boolean Native_setTransparentBackgroundColor(long handle, boolean autoSelect, int color);
    private static native boolean Native_setTransparentBackgroundImage(long handle, Bitmap image, int mode);

    private static native void Native_commitStroke(long handle);
    private static native void Native_cancelStroke(long handle);
    private static native boolean Native_requestReadyForSave(long handle);
    private static native void Native_setColoringForegroundEnabled(long handle, boolean flag);
    private static native void Native_setSelectionType(long handle, int type);
    private static native void Native_setFillColorInfo(long handle, SpenSettingFillColorInfo info);
    private static native boolean Native_setForceStretchView(long handle, boolean enable, int width, int height);

    private static native void Native_setScreenOrientation(long handle, int ori);

    private static native void Native_setFbrDrawPad(long handle, long fbrDrawPad);
    private static native void Native_setPredictionType(long handle, int predictionType);
    private static native long Native_getGestureController(long handle);

    private static native boolean Native_captureCurrentView(long handle, Bitmap currentViewImage, boolean needContainAllAreat);
    private static native boolean Native_captureLayer(long handle, Bitmap layerImage, int layerIndex);
    private static native boolean Native_capturePage(long handle, Bitmap pageImage, int pageIndex);
    private static native boolean Native_captureRect(long handle, Bitmap rectImage, RectF rect);
    private static native boolean Native_setLayerBitmap(long handle, Bitmap layerImage, RectF region, int layerIndex, int transformMatrixType, boolean needUndoRedo);
    private static native boolean Native_setLayerBitmap(long handle, Bitmap layerImage, int layerIndex, boolean needUndoRedo);
    private static native int Native_getReplayState(long handle);
    private static native boolean Native_stopReplay(long handle);
    private static native boolean Native_pauseReplay(long handle);
    private static native boolean Native_resumeReplay(long handle);
    private static native boolean Native_startReplay(long handle);
    private static native boolean Native_setReplaySpeed(long handle, int speed);
    private static native boolean Native_setReplayAnchorBitmapInterval(long handle, int interval);
    private static native int Native_getReplayAnchorBitmapInterval(long handle);
    private static native void Native_setReplayAnchorBitmapEnabled(long handle, boolean enabled);
    private static native int Native_getReplayDuration(long handle);
    private static native int Native_getReplayFrameCount(long handle);
    private static native boolean Native_setReplayPosition(long handle, int position);

    private static native RectF Native_getValidRect(long handle, int x1, int y1, int x2, int y2);

    private static native long Native_getViewCore(long handle);

    private static native int Native_getBlankColor(long handle);
    private static native void Native_setBlankColor(long handle, int color);

    private static native void Native_update(long handle);
    private static native boolean Native_updateRedo(long handle, SpenPaintingDoc.HistoryUpdateInfo[] userDataList, int cmdParam);
    private static native boolean Native_updateUndo(long handle, SpenPaintingDoc.HistoryUpdateInfo[] userDataList, int cmdParam);
    private static native void Native_updateForce(long handle);
    private static native void Native_setContextMenu(long handle, long contextMenu);
    private static native void Native_setControlObjectManager(long handle, long controlObjectManager);
}
