package floating;

import androidx.appcompat.widget.SeslwAppCompatFloatingButton;
import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Turns the floating button's spring value (0 hidden .. translationDistance shown) into its
 * animation progress.
 */
public final class SpringUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    private final SeslwAppCompatFloatingButton button;

    public SpringUpdateListener(SeslwAppCompatFloatingButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        button.applyAnimationProgress(value / button.translationDistance);
    }
}
