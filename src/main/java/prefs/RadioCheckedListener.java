package prefs;

import android.widget.CompoundButton;

import androidx.preference.TwoStatePreference;

/**
 * Checked-change listener of a two-state row's button: the row's change listener decides, and the
 * row takes the new state or the button goes back to the old one.
 */
public final class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final TwoStatePreference preference;

    public RadioCheckedListener(TwoStatePreference preference, int kind) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!preference.callChangeListener(isChecked)) {
            buttonView.setChecked(!isChecked);
            return;
        }
        preference.setChecked(isChecked);
    }
}
