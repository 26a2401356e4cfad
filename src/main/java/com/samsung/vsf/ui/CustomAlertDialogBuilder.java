package com.samsung.vsf.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Every dialog this builder creates dims what lies behind it, and is an overlay window when the
 * app may draw over other apps.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {
    public CustomAlertDialogBuilder(Context context) {
        super(context);
    }

    public CustomAlertDialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        // Showing an overlay-type window needs the draw-over-other-apps permission, or show()
        // fails, so the overlay type is set only when that permission is held.
        if (Settings.canDrawOverlays(getContext())) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 0.3 darkens the content behind by 30 percent; it takes effect only with FLAG_DIM_BEHIND
        // set above.
        layoutParams.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }
}
