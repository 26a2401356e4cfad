/*
 * Draws a press, hover and focus highlight whose strength follows one float animator. State
 * changes choose a target level and animate there from the current value, and leaving all three
 * states fades the level back to zero. With layers it draws them as a LayerDrawable. With no
 * layers it draws a circle of the configured color at the hotspot, with alpha scaled by the
 * animated value, and reports itself as projected. XML inflation reads the color, radius and an
 * optional mask layer before the normal layer inflation runs.
 */
package androidx.appcompat.graphics.drawable;

import animators.AnimatorStateListener;

import notifiers.ReceiverNotifier;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeslwRecoilDrawable extends LayerDrawable {
    public static final PathInterpolator decelerateInterpolator = new PathInterpolator(0.0f, 0.0f, 0.1f, 1.0f);
    public static final PathInterpolator fadeInterpolator = new PathInterpolator(0.17f, 0.17f, 0.67f, 1.0f);
    /**
     * Holds the highlight level, from 0 for none up to 1 for pressed; computeColor reads its
     * animated value on each circle draw, so initAnimator must have run first.
     */
    public ValueAnimator animator;
    public int color;
    /**
     * Whether the previous state set held focus, hover or press; a release fade starts only when
     * this goes from true to false.
     */
    public boolean hasActiveState = false;
    public float hotspotX;
    public float hotspotY;
    public long pressDuration;
    public long releaseDuration;
    /**
     * False until the first state change, so the very first release fades from 1.0 rather than
     * from the current value.
     */
    public boolean restartFromCurrent = false;
    /**
     * Circle radius in pixels; zero or less makes draw derive it from the hotspot or drawable
     * bounds.
     */
    public int radius;

    public SeslwRecoilDrawable() {
        super(new Drawable[0]);
        new Rect();
        initAnimator();
    }

    public SeslwRecoilDrawable(Drawable[] drawableArr) {
        super(drawableArr);
        new Rect();
        initAnimator();
    }

    /** Returns the base color with its alpha scaled by the current animation value. */
    public final int computeColor() {
        // Example: a color with alpha 0.2 and an animated value of 0.5 gives 0.1 × 255 = 25 after
        // truncation, while the low 24 bits keep the RGB unchanged.
        float alpha = Color.valueOf(this.color).alpha();
        float scaledAlpha = ((Float) animator.getAnimatedValue()).floatValue() * alpha;
        int alphaComponent = (int) (scaledAlpha * 255.0f);
        if (alphaComponent < 0 || alphaComponent > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (alphaComponent << 24) | (this.color & 16777215);
    }

    /**
     * Starting with the single value 0 makes getAnimatedValue return 0 before any state change;
     * durations are in milliseconds, and both listeners receive this drawable.
     */
    public final void initAnimator() {
        pressDuration = 100L;
        releaseDuration = 350L;
        animator = ValueAnimator.ofFloat(0.0f);
        animator.addUpdateListener(new ReceiverNotifier(this, 4));
        animator.addListener(new AnimatorStateListener(this, 5));
    }

    /**
     * Cancelling and restarting from the value already reached means a hover-to-press change rises
     * from 0.6 to 1.0 instead of jumping; every target uses the 100 ms press duration.
     */
    public final void animateTo(float target) {
        animator.cancel();
        animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), target);
        animator.setInterpolator(decelerateInterpolator);
        animator.setDuration(pressDuration);
        animator.start();
    }

    @Override
    public final void draw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        // Any layer, including a mask added during inflate, switches drawing to the LayerDrawable
        // path.
        if (getNumberOfLayers() > 0) {
            super.draw(canvas);
        } else {
            // Without layers, draw a filled circle centered on the hotspot
            float centerX = this.hotspotX;
            float centerY = this.hotspotY;
            Rect rect = new Rect();
            // Hotspot bounds with a height take precedence over the last point given to
            // setHotspot.
            getHotspotBounds(rect);
            if (rect.height() > 0) {
                centerX = rect.centerX();
                centerY = rect.centerY();
            }
            canvas.translate(centerX, centerY);
            Paint paint = new Paint();
            paint.setColor(computeColor());
            int circleRadius = radius;
            // Radius fallback example: with no radius set, hotspot bounds 48 px tall give 24; if
            // those bounds are empty, half the drawable's own height is used.
            if (circleRadius <= 0) {
                Rect hotspotBounds = new Rect();
                getHotspotBounds(hotspotBounds);
                circleRadius = hotspotBounds.height() / 2;
                if (circleRadius <= 0) {
                    circleRadius = getBounds().height() / 2;
                }
            }
            float drawRadius = circleRadius;
            canvas.drawCircle(0.0f, 0.0f, drawRadius, paint);
            canvas.translate(-centerX, -centerY);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override // android.graphics.drawable.Drawable
    public final Drawable.ConstantState getConstantState() {
        return null;
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final boolean hasFocusStateSpecified() {
        return true;
    }

    @Override // android.graphics.drawable.LayerDrawable
    public final void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Attributes are handled before super.inflate, so a mask layer is added before the
        // declared layers are processed; a missing color attribute leaves color at its field
        // default.
        TypedArray attributes = resources.obtainAttributes(attributeSet, androidx.appcompat.R.styleable.SeslwRecoilDrawable);
        for (int i = 0; i < attributes.getIndexCount(); i++) {
            int index = attributes.getIndex(i);
            if (index == androidx.appcompat.R.styleable.SeslwRecoilDrawable_seslwRecoilColor) {
                this.color = attributes.getColor(index, 419430400);
            } else if (index == androidx.appcompat.R.styleable.SeslwRecoilDrawable_seslwRecoilRadius) {
                this.radius = attributes.getDimensionPixelSize(index, -1);
            } else if (index == androidx.appcompat.R.styleable.SeslwRecoilDrawable_seslwRecoilMask) {
                Drawable drawable = attributes.getDrawable(index);
                if (drawable != null) {
                    setId(addLayer(drawable), android.R.id.mask);
                }
            }
        }
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        attributes.recycle();
        // The mask is tinted with a fully transparent color in SRC_IN mode, so its own pixels draw
        // transparent while it still counts as a layer.
        Drawable mask = findDrawableByLayerId(android.R.id.mask);
        if (mask != null) {
            mask.setTint(0);
            mask.setTintBlendMode(BlendMode.SRC_IN);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isProjected() {
        // Without layers the circle is a projected drawable, which the view system draws onto an
        // ancestor's background rather than clipping it to this view.
        return getNumberOfLayers() <= 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isStateful() {
        // Always stateful, so every state change reaches onStateChange.
        return true;
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final boolean onStateChange(int[] stateSet) {
        boolean restart;
        boolean active;
        // Scans the whole set for focused, pressed and hovered; the loop always ends with active
        // set to true, which is then cleared if none of the three was found.
        int length = stateSet.length;
        boolean focused = false;
        boolean hovered = false;
        boolean pressed = false;
        int i = 0;
        while (true) {
            if (i < length) {
                int state = stateSet[i];
                // state_focused, state_pressed and state_hovered
                if (state != android.R.attr.state_focused) {
                    if (state != android.R.attr.state_pressed) {
                        if (state == android.R.attr.state_hovered) {
                            hovered = true;
                        }
                    } else {
                        pressed = true;
                    }
                } else {
                    focused = true;
                }
                i++;
            } else {
                // restart is set to true here, so every release fades from the current value.
                restart = true;
                active = true;
                break;
            }
        }
        if (!focused && !hovered && !pressed) {
            active = false;
        }
        // Priority is pressed, then hovered, then focused: pressed plus hovered animates to 1.0,
        // hovered alone to 0.6, and focused alone to 0.8.
        if (pressed) {
            animateTo(1.0f);
        } else if (hovered) {
            animateTo(0.6f);
        } else if (focused) {
            animateTo(0.8f);
        } else if (hasActiveState && !active) {
            animator.cancel();
            animator.setFloatValues(restartFromCurrent ? ((Float) animator.getAnimatedValue()).floatValue() : 1.0f, 0.0f);
            animator.setInterpolator(fadeInterpolator);
            animator.setDuration(releaseDuration);
            animator.start();
        }
        hasActiveState = active;
        restartFromCurrent = restart;
        // The layers also receive the new state set.
        return super.onStateChange(stateSet);
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final void setHotspot(float x, float y) {
        // The point is kept for draw, which uses it only when the hotspot bounds have no height.
        super.setHotspot(x, y);
        this.hotspotX = x;
        this.hotspotY = y;
    }
}
