/*
 * Adds eraser queries and settings to the base view core by forwarding each call to native code
 * keyed by the nativeViewCore handle. The constructor runs the base constructor first, then binds
 * this Java object to the native view through Native_construct. Each public method checks for a
 * zero handle first and returns 0, null or false without calling native code.
 */
package com.samsung.android.sdk.pen.engine.paintingview;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenViewCore;
import com.samsung.android.sdk.pen.view.SpenDisplay;

public class SpenPaintingViewCore extends SpenViewCore {
    private static final String TAG = "SpenPaintingViewCore";

    private static native boolean Native_construct(long nativeInterfaceViewCore, SpenPaintingViewCore jSpenViewCore);

    private static native float Native_getEraserSize(long nativeViewCore);

    private static native String Native_getEraserStyle(long nativeViewCore);

    private static native boolean Native_setEraserSettingInfo(long nativeViewCore, SpenSettingPenInfo spenSettingPenInfo, long displayHandle);

    public SpenPaintingViewCore(Context context, long nativeView) {
        super(context, nativeView);
        Log.d(TAG, "SpenPaintingViewCore Native_construct start");
        Native_construct(nativeView, this);
        Log.d(TAG, "SpenPaintingViewCore Native_construct end");
    }

    /**
     * Returns 0.0f when there is no native core, so callers cannot tell this apart from a real
     * zero size.
     */
    public float getEraserSize() {
        if (this.nativeViewCore == 0) {
            return 0.0f;
        }
        return Native_getEraserSize(this.nativeViewCore);
    }

    public String getEraserStyle() {
        if (this.nativeViewCore == 0) {
            return null;
        }
        return Native_getEraserStyle(this.nativeViewCore);
    }

    /**
     * Both info and display are dereferenced below, so each must be non-null once the handle is
     * nonzero.
     */
    public boolean setEraserSettingInfo(SpenSettingPenInfo info, SpenDisplay display) {
        if (this.nativeViewCore == 0) {
            return false;
        }
        Log.d(TAG, "setEraserSettingInfo style = " + info.name);
        return Native_setEraserSettingInfo(this.nativeViewCore, info, display.handle);
    }
}
