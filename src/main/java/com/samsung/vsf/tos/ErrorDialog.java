/*
 * A dialog with no title that shows the connection_disconnected layout and registers itself in
 * onCreate as the click listener of an OK button that closes it.
 */
package com.samsung.vsf.tos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.samsung.vsf.asrsdk.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {
    Button ok;

    public ErrorDialog(Context context) {
        super(context);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicks from views other than the OK button are ignored.
        if (view.getId() == R.id.ok_button) {
            dismiss();
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connection_disconnected);
        this.ok = findViewById(R.id.ok_button);
        ok.setOnClickListener(this);
    }

    /**
     * Passes straight to Dialog; the listener fires on any dismissal, including the one from the
     * OK button.
     */
    @Override // android.app.Dialog
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
