package animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

/**
 * Redraws a drawable once its animator ends or is cancelled, so the last value shows.
 */
public final class AnimatorStateListener extends AnimatorListenerAdapter {
    private final Drawable drawable;

    public AnimatorStateListener(Drawable drawable, int kind) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.invalidateSelf();
    }
}
