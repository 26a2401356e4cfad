package androidx.picker.widget;

import android.view.KeyEvent;
import android.view.View;

import androidx.preference.TwoStatePreference;

/**
 * Key listener of a switch row that opens a sub-screen: the left and right keys flip the switch,
 * since a click opens the sub-screen instead.
 */
public final class SwitchPreferenceKeyListener implements View.OnKeyListener {
    private final TwoStatePreference preference;

    public SwitchPreferenceKeyListener(TwoStatePreference preference, int kind) {
        this.preference = preference;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            boolean checked = !preference.isChecked();
            if (preference.callChangeListener(checked)) {
                preference.setChecked(checked);
            }
        }
        return true;
    }
}
