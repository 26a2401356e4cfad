/*
 * Hides a floating button by springing it to 0, using the button's own hidden flag,
 * pending-runnable field and spring animation.
 */
package tasks;

import android.view.View;

import androidx.appcompat.widget.SeslwAppCompatFloatingButton;

/**
 * Hides the floating button once the list it follows can scroll no further.
 */
public final class HideRunnable implements Runnable {
    private final SeslwAppCompatFloatingButton button;

    public HideRunnable(SeslwAppCompatFloatingButton button, int kind) {
        this.button = button;
    }

    @Override
    public void run() {
        // This is cleared first, so it is cleared even when nothing below runs.
        button.hideRunnable = null;
        if (!button.hidden && button.springAnimation != null
                && button.getVisibility() == View.VISIBLE) {
            button.hidden = true;
            button.springAnimation.animateToFinalPosition(0.0f);
        }
    }
}
