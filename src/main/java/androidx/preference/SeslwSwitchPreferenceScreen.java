package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.picker.widget.d_2;

import prefs.PreferenceViewHolder;

public class SeslwSwitchPreferenceScreen extends SwitchPreferenceCompat {
    public final d_2 keyListener = new d_2(this, 2);

    public SeslwSwitchPreferenceScreen(
        final Context context,
        final AttributeSet attributeSet) {
        super(context, attributeSet, 2130969274);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.switchScreenAttrs,
            2130969274,
            0);
        final String string = obtainStyledAttributes.getString(13);
        // A missing or empty attribute 13 only logs a warning; construction still completes.
        if (string == null || string.equals("")) {
            Log.w(
                "SwitchPreferenceScreen",
                "SwitchPreferenceScreen should getfragment property. Fragment property does not exsit in SwitchPreferenceScreen");
        }
        // Assigned after super() so it overrides any value the superclass constructor left in J.
        J = 2131558559;
        obtainStyledAttributes.recycle();
    }

    /**
     * Empty override, so the inherited b() behaviour does not run for this class.
     */
    @Override
    public final void b() {
    }

    @Override
    public final void r() {
    }

    @Override
    public final void q(final PreferenceViewHolder preferenceViewHolder) {
        super.q(preferenceViewHolder);
        // Set on every q call, replacing any key listener already on the item view.
        preferenceViewHolder.itemView.setOnKeyListener(keyListener);
        // The cast throws ClassCastException if the view with this id is not a TextView. If either
        // view is missing, the description is left unchanged.
        final TextView textView = (TextView) preferenceViewHolder.findViewById(16908310);
        final View viewById = preferenceViewHolder.findViewById(16908352);
        if (textView != null && viewById != null) {
            viewById.setContentDescription(textView.getText().toString());
        }
    }
}
