package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.picker.widget.d_2;

public class SeslwSwitchPreferenceScreen extends SwitchPreferenceCompat {
    public final d_2 keyListener = new d_2(this, 2);

    public SeslwSwitchPreferenceScreen(final Context context) {
        this(context, null);
    }

    public SeslwSwitchPreferenceScreen(
        final Context context,
        final AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.seslwSwitchPreferenceScreenStyle);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.Preference,
            R.attr.seslwSwitchPreferenceScreenStyle,
            0);
        final String string = obtainStyledAttributes.getString(R.styleable.Preference_android_fragment);
        // A missing or empty attribute 13 only logs a warning; construction still completes.
        if (string == null || string.equals("")) {
            Log.w(
                "SwitchPreferenceScreen",
                "SwitchPreferenceScreen should getfragment property. Fragment property does not exsit in SwitchPreferenceScreen");
        }
        // Set after super() so it overrides the widget layout the superclass constructor read.
        setWidgetLayoutResource(2131558559);
        obtainStyledAttributes.recycle();
    }

    /**
     * Empty override, so a row click does not toggle the switch.
     */
    @Override
    public final void onClick() {
    }

    public final void r() {
    }

    @Override
    public final void onBindViewHolder(final PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Set on every bind, replacing any key listener already on the item view.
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
