package com.samsung.vsf.tos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.vsf.asrsdk.R;

/**
 * Shows the connection_disconnected layout. The OK button dismisses it.
 */
public class ErrorDialog extends Dialog implements View.OnClickListener {
    Button ok;

    public ErrorDialog(Context context) {
        super(context);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.ok_button) {
            dismiss();
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // platform throws.
        requestWindowFeature(1);
        setContentView(R.layout.connection_disconnected);
        Button button = (Button) findViewById(R.id.ok_button);
        this.ok = button;
        button.setOnClickListener(this);
    }

    @Override // android.app.Dialog
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
