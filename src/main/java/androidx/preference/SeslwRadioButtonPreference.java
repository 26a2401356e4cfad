package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.core.content.res.TypedArrayUtils;

import prefs.RadioCheckedListener;

public class SeslwRadioButtonPreference extends TwoStatePreference {
    /**
     * Kept as a single instance so updateCheckedState can detach and reattach the same object.
     */
    public final RadioCheckedListener checkedChangeListener = new RadioCheckedListener(this, 1);

    public SeslwRadioButtonPreference(
            Context context,
            AttributeSet attrs) {
        super(context, attrs, R.attr.seslwRadioButtonPreferenceStyle, 0);
        TypedArray attributes =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.CheckBoxPreference,
                        R.attr.seslwRadioButtonPreferenceStyle,
                        0);
        setSummaryOn(TypedArrayUtils.getString(attributes,
                R.styleable.CheckBoxPreference_summaryOn,
                R.styleable.CheckBoxPreference_android_summaryOn));
        String summaryOff = attributes.getString(R.styleable.CheckBoxPreference_summaryOff);
        // The app attribute wins. The android one is read only when it is absent, and the summary
        // may still end up null.
        setSummaryOff(summaryOff == null
                ? attributes.getString(R.styleable.CheckBoxPreference_android_summaryOff)
                : summaryOff);
        // The app attribute takes precedence, then the android one, then false.
        setDisableDependentsState(
                attributes.getBoolean(
                        R.styleable.CheckBoxPreference_disableDependentsState,
                        attributes.getBoolean(
                                R.styleable.CheckBoxPreference_android_disableDependentsState, false)));
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        attributes.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        updateCheckedState(preferenceViewHolder.findViewById(R.id.seslw_radio_button));
        syncSummaryView(preferenceViewHolder.findViewById(android.R.id.summary));
    }

    @Override
    public final void performClick(View view) {
        super.performClick(view);
        // The views are re-synced only while accessibility is enabled; otherwise only the
        // superclass performClick runs.
        if (((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
            updateCheckedState(view.findViewById(R.id.seslw_radio_button));
            syncSummaryView(view.findViewById(android.R.id.summary));
        }
    }

    /**
     * A null or non-Checkable view is left untouched, since both instanceof tests fail.
     */
    public final void updateCheckedState(View view) {
        boolean isCompoundButton = view instanceof CompoundButton;
        // The listener is removed first so that setChecked below does not call
        // checkedChangeListener for a change that only mirrors the checked state.
        if (isCompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(null);
        }
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isChecked());
        }
        if (isCompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(checkedChangeListener);
        }
    }
}
