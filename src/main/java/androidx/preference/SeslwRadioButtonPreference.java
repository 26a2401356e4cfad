package androidx.preference;

import res.AttributeUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;

import prefs.PreferenceViewHolder;
import prefs.RadioCheckedListener;

public class SeslwRadioButtonPreference extends TwoStatePreference {
    /**
     * Kept as a single instance so updateCheckedState can detach and reattach the same object.
     */
    public final RadioCheckedListener checkedChangeListener = new RadioCheckedListener(this, 1);

    public SeslwRadioButtonPreference(
            Context context,
            AttributeSet attrs) {
        super(context, attrs, 2130969157, 0);
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.radioButtonAttrs,
                        2130969157,
                        0);
        a0 = AttributeUtils.getTypedValue(obtainStyledAttributes, 5, 0);
        // m() runs exactly once: before b0 is read when Z is already set, and after it when Z is
        // not.
        if (Z) {
            m();
        }
        String string = obtainStyledAttributes.getString(4);
        // Attribute 4 wins. Attribute 1 is read only when 4 is absent, and b0 may still end up
        // null.
        b0 = string == null ? obtainStyledAttributes.getString(1) : string;
        if (!Z) {
            m();
        }
        // Attribute 3 takes precedence, then attribute 2, then false.
        d0 =
                obtainStyledAttributes.getBoolean(
                        3, obtainStyledAttributes.getBoolean(2, false));
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void q(PreferenceViewHolder preferenceViewHolder) {
        super.q(preferenceViewHolder);
        View findViewById = preferenceViewHolder.findViewById(R.id.edittext_container);
        updateCheckedState(findViewById);
        View findViewById2 = preferenceViewHolder.findViewById(android.R.id.summary);
        K(findViewById2);
    }

    @Override
    public final void x(View view) {
        super.x(view);
        // The views are re-synced only while accessibility is enabled; otherwise only the
        // superclass x runs.
        if (((AccessibilityManager) c.getSystemService("accessibility")).isEnabled()) {
            View findViewById2 = view.findViewById(R.id.edittext_container);
            updateCheckedState(findViewById2);
            View findViewById = view.findViewById(android.R.id.summary);
            K(findViewById);
        }
    }

    /**
     * A null or non-Checkable view is left untouched, since both instanceof tests fail.
     */
    public final void updateCheckedState(View view) {
        boolean z = view instanceof CompoundButton;
        // The listener is removed first so that setChecked below does not call
        // checkedChangeListener for a change that only mirrors Z.
        if (z) {
            ((CompoundButton) view).setOnCheckedChangeListener(null);
        }
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(Z);
        }
        if (z) {
            ((CompoundButton) view).setOnCheckedChangeListener(checkedChangeListener);
        }
    }
}
