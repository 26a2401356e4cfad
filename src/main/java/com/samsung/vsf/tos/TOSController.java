/*
 * Shows a terms-of-service alert dialog and passes the user's choice to an OnTosEventListener:
 * accepting calls onAccept, and declining calls onDeclineOrError with a new TosException. Each
 * showTosAlertDialog call first dismisses a dialog that is still showing. It then builds a
 * TosAlertDialog with two Consumer callbacks bound to this controller and shows it.
 */
package com.samsung.vsf.tos;

import android.app.AlertDialog;
import android.content.Context;

import com.samsung.vsf.Log;
import com.samsung.vsf.OnTosEventListener;
import com.samsung.vsf.exception.TosException;
import com.samsung.vsf.util.SDKUtils;

import java.util.function.Consumer;

public class TOSController {
    private Context context;
    private String locale;
    private String appName;
    private AlertDialog mAlertDialog;
    /**
     * Zero means no theme has been set; the first dialog then stores a device-default alert theme
     * chosen by night mode, and later dialogs keep that theme.
     */
    private int themeResId = 0;
    private String TAG = "TOSController";
    private OnTosEventListener onTosEventListener;
    boolean isLaunchedFromSettings = false;

    /**
     * Both notify methods require the listener passed to the constructor to be non-null.
     */
    public static void notifyAccepted(TOSController tosControllerManager, Void unused) {
        tosControllerManager.onTosEventListener.onAccept();
    }

    public static void notifyDeclined(TOSController tosControllerManager, Void unused) {
        tosControllerManager.onTosEventListener.onDeclineOrError(new TosException());
    }

    public TOSController(Context context, String locale, String appName, OnTosEventListener eventListener) {
        this.context = context;
        this.locale = locale;
        this.appName = appName;
        onTosEventListener = eventListener;
    }

    public void setTheme(int themeId) {
        themeResId = themeId;
    }

    public void startTosFlow() {
        showTosAlertDialog();
    }


    public void showTosAlertDialog() {
        Log.d(TAG, "Displaying Tos Dialog for locale: " + locale);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        Consumer<Void> onAccepted = unused -> notifyAccepted(this, unused);
        Consumer<Void> onDeclined = unused -> notifyDeclined(this, unused);
        boolean isNightMode = SDKUtils.isNightMode(context);

        if (themeResId == 0) {
            themeResId = isNightMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        }

        mAlertDialog = new TosAlertDialog(context, locale, themeResId,
                isNightMode, appName, isLaunchedFromSettings, onAccepted, onDeclined);
        mAlertDialog.show();
    }
}
