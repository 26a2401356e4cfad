/*
 * A switch preference that ignores row clicks and uses a fixed widget layout in place of its
 * superclass's. On every bind it gives the item view a shared key listener and gives the switch
 * widget the title text as its content description. The constructor reads android:fragment from
 * the row's attributes only to log a warning when it is absent or empty; the preference is built
 * either way.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.picker.widget.SwitchPreferenceKeyListener;

public class SeslwSwitchPreferenceScreen extends SwitchPreferenceCompat {
    /**
     * One listener instance is built once per preference and reused on every bind of the row.
     */
    public final SwitchPreferenceKeyListener keyListener = new SwitchPreferenceKeyListener(this, 2);

    public SeslwSwitchPreferenceScreen(final Context context) {
        this(context, null);
    }

    public SeslwSwitchPreferenceScreen(
        final Context context,
        final AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.seslwSwitchPreferenceScreenStyle);
        TypedArray attributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.Preference,
            R.attr.seslwSwitchPreferenceScreenStyle,
            0);
        final String fragment = attributes.getString(R.styleable.Preference_android_fragment);
        // Both null and the empty string count as missing, and construction still continues.
        if (fragment == null || fragment.equals("")) {
            Log.w(
                "SwitchPreferenceScreen",
                "SwitchPreferenceScreen should getfragment property. Fragment property does not exsit in SwitchPreferenceScreen");
        }
        // Set after super() so it overrides the widget layout the superclass constructor read.
        setWidgetLayoutResource(2131558559);
        attributes.recycle();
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
        final TextView textView = (TextView) preferenceViewHolder.findViewById(android.R.id.title);
        final View switchWidget = preferenceViewHolder.findViewById(android.R.id.switch_widget);
        // Either view may be missing from the bound layout; then the content description is left
        // as it was.
        if (textView != null && switchWidget != null) {
            switchWidget.setContentDescription(textView.getText().toString());
        }
    }
}
