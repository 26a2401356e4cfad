/*
 * The dialog is built with a loading message, and the terms request goes through a TosViewModel
 * while the dialog is being constructed. onCreate disables Agree and observes the LiveData with
 * observeForever, which is not tied to any lifecycle. That is why the dismiss listener removes the
 * observer: without it the LiveData would keep the dialog referenced. Each response either fills
 * in the message and enables Agree, or shows the no-network text.
 */
package com.samsung.vsf.tos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.samsung.vsf.Log;
import com.samsung.vsf.asrsdk.R;
import com.samsung.vsf.bo.TosResponse;
import com.samsung.vsf.network.ApiResponse;
import com.samsung.vsf.network.ApiSuccessResponse;
import com.samsung.vsf.util.Injector;
import com.samsung.vsf.util.SDKUtils;

import java.util.function.Consumer;

/**
 * Asks the terms server for the current terms version and shows it. Agree is enabled once the
 * version is there; it stores the acceptance (SDKUtils.setTOSAccepted) before reporting it.
 * Decline only reports, so the terms stay unaccepted.
 */
public class TosAlertDialog extends AlertDialog {
    private static final String TAG = "TosAlertDialog";
    private final String appName;
    private final LiveData<ApiResponse<TosResponse>> tosLiveData;
    /**
     * Kept in a field so removeObserver gets the same instance that was registered; a second
     * method reference would be a different object and would not match.
     */
    private final Observer<ApiResponse<TosResponse>> tosObserver = this::onTosResponse;

    public TosAlertDialog(Context context, String locale, int themeResId, boolean isNightMode, String appName,
                          boolean isLaunchedFromSettings, Consumer<Void> onAccepted, Consumer<Void> onDeclined) {
        super(context, themeResId);
        this.appName = appName;
        setTitle(appName);
        setMessage(context.getString(R.string.tos_loading));
        setButton(BUTTON_POSITIVE, context.getString(R.string.tos_agree), (dialog, which) -> {
            SDKUtils.setTOSAccepted(context, true);
            onAccepted.accept(null);
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.tos_decline), (dialog, which) -> onDeclined.accept(null));
        setOnDismissListener(this::stopObserving);
        // The TosViewModel is made directly, not through a ViewModelProvider, so it lives only as
        // long as this dialog.
        tosLiveData = new TosViewModel(Injector.provideApiService()).getTosLiveData(new TosConfig(locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getButton returns the button only after super.onCreate has built the views, so this must
        // come after it.
        getButton(BUTTON_POSITIVE).setEnabled(false);
        // If the LiveData already holds a value, it is delivered to the observer right away.
        tosLiveData.observeForever(tosObserver);
    }

    private void onTosResponse(ApiResponse<TosResponse> response) {
        if (response instanceof ApiSuccessResponse) {
            TosResponse tos = ((ApiSuccessResponse<TosResponse>) response).getBody();
            // The result code is null-checked before it is compared. Any other code, for example
            // 1, falls through to the no-network message with Agree still disabled.
            if (tos.getResultCode() != null && tos.getResultCode() == 0) {
                Log.d(TAG, "terms version " + tos.getVersion());
                setMessage(getContext().getString(R.string.tos_message, appName, tos.getVersion()));
                getButton(BUTTON_POSITIVE).setEnabled(true);
                return;
            }
        }
        // Reached for any response that is not an ApiSuccessResponse, and for a non-zero or
        // missing result code.
        setMessage(getContext().getString(R.string.web_tos_no_network_connection_content));
    }

    private void stopObserving(DialogInterface dialog) {
        tosLiveData.removeObserver(tosObserver);
    }
}
