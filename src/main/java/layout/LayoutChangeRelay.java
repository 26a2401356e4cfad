package layout;

import android.view.View;

import androidx.appcompat.widget.SeslwAppCompatFloatingButton;

/**
 * Keeps the floating button's copy of its scrollable view's horizontal center up to date.
 */
public final class LayoutChangeRelay implements View.OnLayoutChangeListener {
    private final SeslwAppCompatFloatingButton button;

    public LayoutChangeRelay(SeslwAppCompatFloatingButton button, int kind) {
        this.button = button;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        button.scrollViewCenterX = left + (right - left) / 2.0f;
    }
}
