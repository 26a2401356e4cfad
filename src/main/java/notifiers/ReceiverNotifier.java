/*
 * Asks the drawable's host to redraw it on each animator frame; the constructor's kind argument is
 * not stored.
 */
package notifiers;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

/**
 * Redraws a drawable on each frame of its animator.
 */
public final class ReceiverNotifier implements ValueAnimator.AnimatorUpdateListener {
    private final Drawable drawable;

    public ReceiverNotifier(Drawable drawable, int kind) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.invalidateSelf();
    }
}
