/*
 * Provides a button that appears and disappears through a spring on its Z translation, driven by
 * scroll directions reported for a linked scrollable view. It also hands touches that stray
 * outside its bounds to that view. onLayout fixes the pivot, center, travel distance and spring.
 * setScrollableView links the view and records its center, and setScrollDirection chooses between
 * showing, hiding and a delayed runnable. applyAnimationProgress maps a progress from 0 to 1 onto
 * scale, horizontal offset and content fade, scaling against the text alpha and colors that the
 * setTextColor overrides record.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import layout.LayoutChangeRelay;

import tasks.HideRunnable;

import floating.SpringUpdateListener;
import floating.FloatingAnimationListener;

public class SeslwAppCompatFloatingButton extends AppCompatButton {
    /**
     * True once the synthetic down has been sent to the scrollable view for the current gesture.
     */
    public boolean forwardingStarted;
    public long lastScrollTime;
    public View scrollableView;
    /**
     * Set when a pointer leaves the button's bounds, and kept until the gesture ends or a new one
     * starts.
     */
    public boolean touchForwarding;
    public SpringAnimation springAnimation;
    /**
     * Spring target when shown, in pixels; 0 means not yet computed.
     */
    public float translationDistance;
    /**
     * Starts true; only setScrollDirection changes it, and only together with driving the spring.
     */
    public boolean hidden;
    public float centerX;
    public float scrollViewCenterX;
    public boolean isCircle;
    public final PathInterpolator interpolator;
    /**
     * Alpha from 0 to 255 of the text color last set by a caller; the fade scales from this value,
     * and 0 turns text fading off.
     */
    public int textAlpha;
    public ColorStateList textColors;
    public HideRunnable hideRunnable;
    /**
     * Null until setExitTranslationX is called; once set, it replaces the center difference as the
     * horizontal offset.
     */
    public Float exitTranslationX;

    public SeslwAppCompatFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollableView = null;
        hidden = true;
        touchForwarding = false;
        forwardingStarted = false;
        centerX = 0.0f;
        scrollViewCenterX = 0.0f;
        isCircle = false;
        interpolator = new PathInterpolator(0.8f, 0.0f, 0.83f, 0.83f);
        textAlpha = 0;
        textColors = null;
        hideRunnable = null;
        exitTranslationX = null;
        // Captures the colors the superclass constructor applied from attributes as the baseline
        // for fading.
        textAlpha = Color.alpha(getCurrentTextColor());
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(int color) {
        // Re-records the baseline after a caller changes the color, so later fades scale the new
        // alpha.
        super.setTextColor(color);
        textAlpha = Color.alpha(getCurrentTextColor());
        textColors = getTextColors();
    }

    @Override // android.widget.TextView
    public void setTextColor(ColorStateList colorStateList) {
        super.setTextColor(colorStateList);
        textAlpha = Color.alpha(getCurrentTextColor());
        textColors = getTextColors();
    }

    public final void applyAnimationProgress(float progress) {
        // Non-circular buttons scale their width through the interpolator while their height
        // follows progress linearly; circles scale both axes linearly so they stay round.
        setScaleX(!isCircle ? interpolator.getInterpolation(progress) : progress);
        setScaleY(progress);
        // The offset shrinks to 0 as progress reaches 1: with a scroll view center of 200 and a
        // button center of 150, progress 0 shifts the button by 50 px. A zero offset leaves
        // translationX untouched.
        float translation = exitTranslationX != null ? exitTranslationX.floatValue() : scrollViewCenterX - centerX;
        if (translation != 0.0f) {
            setTranslationX((1.0f - interpolator.getInterpolation(progress)) * translation);
        }
        // Content fades in over the last 30% of the progress
        float fadeProgress = progress < 0.7f ? 0.0f : Math.min((progress - 0.7f) / 0.3f, 1.0f);
        // Example: progress 0.85 gives a fade of 0.5, so a text alpha of 200 becomes 100 and the
        // drawables get alpha 127.
        int alpha = textAlpha;
        if (alpha != 0) {
            ColorStateList colorStateList = this.textColors;
            if (colorStateList != null) {
                // Calling super.setTextColor bypasses this class's overrides, which would
                // otherwise store the faded alpha as the new baseline.
                super.setTextColor(colorStateList.withAlpha((int)(alpha * fadeProgress)));
            }
        }
        int drawableAlpha = (int) (fadeProgress * 255.0f);
        Drawable foreground = getForeground();
        if (foreground != null) {
            foreground.setAlpha(drawableAlpha);
        }
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setAlpha(drawableAlpha);
            }
        }
    }

    @Override // android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        MotionEvent forwarded;
        View view = scrollableView;
        if (view == null) {
            return super.dispatchTouchEvent(motionEvent);
        }
        // Coordinates are relative to this view, so values outside 0..width or 0..height mean the
        // pointer has left it; moving back inside does not clear the flag.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // Touches that leave the button are forwarded to the scrollable view
        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
            touchForwarding = true;
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    if (touchForwarding) {
                        if (!forwardingStarted) {
                            // The first move after leaving is sent as a synthetic ACTION_DOWN so
                            // the scrollable view starts its own gesture, and later moves pass the
                            // original action; forwarded events use raw screen coordinates and
                            // carry no meta state.
                            forwarded = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), MotionEvent.ACTION_DOWN, motionEvent.getRawX(), motionEvent.getRawY(), 0);
                            scrollableView.dispatchTouchEvent(forwarded);
                            forwardingStarted = true;
                        } else {
                            forwarded = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), motionEvent.getRawX(), motionEvent.getRawY(), 0);
                            scrollableView.dispatchTouchEvent(forwarded);
                        }
                    }
                    // The button still receives every event itself.
                    return super.dispatchTouchEvent(motionEvent);
                }
                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    return super.dispatchTouchEvent(motionEvent);
                }
            }
            // Up and cancel end any forwarded gesture and reset both flags.
            if (touchForwarding) {
                MotionEvent forwardedEnd = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), motionEvent.getRawX(), motionEvent.getRawY(), 0);
                scrollableView.dispatchTouchEvent(forwardedEnd);
            }
            forwardingStarted = false;
            touchForwarding = false;
            return super.dispatchTouchEvent(motionEvent);
        }
        // A new down clears flags left over from the previous gesture, even when the down itself
        // lands outside the bounds.
        forwardingStarted = false;
        touchForwarding = false;
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        float halfWidth = width / 2.0f;
        // A pivot at the top center makes scaling grow downward from the top edge and equally to
        // both sides.
        setPivotX(halfWidth);
        setPivotY(0.0f);
        // This center is in the parent's coordinates and is compared with scrollViewCenterX in
        // applyAnimationProgress.
        centerX = left + halfWidth;
        // Once the button is square it stays treated as a circle, because isCircle is never set
        // back to false.
        if (width == height) {
            isCircle = true;
        }
        // Computed only on the first layout: a height of 100 px gives a travel of 130 px.
        if (translationDistance == 0.0f) {
            translationDistance = (bottom - top) * 1.3f;
        }
        // The spring is created once, on the first layout, and its update listener receives this
        // button; until then setScrollDirection never drives it.
        if (springAnimation == null) {
            springAnimation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Z);
            springAnimation.setSpring(new SpringForce());
            springAnimation.getSpring().setStiffness(250.0f);
            springAnimation.getSpring().setDampingRatio(0.68f);
            springAnimation.addUpdateListener(new SpringUpdateListener(this));
        }
    }

    public void setExitTranslationX(float translationX) {
        exitTranslationX = Float.valueOf(translationX);
    }

    public void setFloatingAnimationUpdateListener(FloatingAnimationListener listener) {
    }

    /**
     * A true direction shows the button, or posts a delayed runnable when the view cannot scroll
     * further down; a false direction hides it.
     */
    public void setScrollDirection(boolean direction) {
        if (scrollableView == null) {
            Log.e("SeslwAppCompatFloatingButton", "mScrollableView is null.");
            return;
        }
        // Any pending delayed runnable is dropped on each call that gets past the null check.
        HideRunnable pending = hideRunnable;
        if (pending != null) {
            removeCallbacks(pending);
            hideRunnable = null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (!direction && !hidden) {
            // Ignore direction changes that follow the previous one too quickly
            if (currentTimeMillis - lastScrollTime <= 200L) {
                return;
            }
            // The spring is not driven while the button is hidden or gone.
            if (springAnimation != null && getVisibility() == View.VISIBLE) {
                hidden = true;
                springAnimation.animateToFinalPosition(0.0f);
            }
        } else if (direction && !scrollableView.canScrollVertically(1)) {
            // This branch wins over showing, so a hidden button is not shown while the view is at
            // the bottom; the runnable runs after 350 ms.
            hideRunnable = new HideRunnable(this, 6);
            postDelayed(hideRunnable, 350L);
        } else if (direction && hidden && springAnimation != null && getVisibility() == View.VISIBLE) {
            hidden = false;
            springAnimation.animateToFinalPosition(translationDistance);
        }
        lastScrollTime = currentTimeMillis;
    }

    public void setScrollableView(View view) {
        scrollableView = view;
        // The center comes from the view's current left and width, so it matches only if the view
        // has already been laid out, and the view must be non-null; the added layout listener
        // receives this button.
        scrollViewCenterX = scrollableView.getLeft() + (scrollableView.getWidth() / 2.0f);
        scrollableView.addOnLayoutChangeListener(new LayoutChangeRelay(this, 2));
    }
}
