/*
 * A circular progress view that strokes two arcs inside one square: a track of sweepAngle degrees
 * and, on top of it, a progress arc whose sweep is the progress fraction of that track. The
 * constructor reads attributes, clamps progress, sweep and start angle, and derives progressSweep.
 * onMeasure then sizes and centers arcBounds, which onDraw depends on. drawableStateChanged swaps
 * the track color and dims the progress arc while the view is disabled, and the setters change
 * fields and paints in place.
 */
package androidx.progressbar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import listener.SeslwProgressBarChangeListener;
import androidx.progressbar.R;

public class SeslwProgressBar extends View {
    /**
     * Square that both arcs are drawn in; onMeasure fills it and onDraw reads it.
     */
    public final RectF arcBounds;
    public final Paint arcPaint;
    public int arcWidth;
    public final Paint progressPaint;
    public int progressWidth;
    public final int disabledArcColor;

    public boolean clockwise = DEFAULT_CLOCKWISE_ANGLE;
    public int max = DEFAULT_MAXIMUM_VALUE;
    public int min = DEFAULT_MINIMUM_VALUE;
    public int progress = DEFAULT_PROGRESS_VALUE;
    /**
     * Enabled track color, kept apart from arcPaint because drawableStateChanged overwrites the
     * paint's color with disabledArcColor while disabled and restores it from here.
     */
    public int arcColor;
    public int arcRotation = DEFAULT_ROTATION_ANGLE;
    /**
     * Degrees of the progress arc, derived from progress, min, max and sweepAngle; it is
     * recomputed only in the constructor and setProgress.
     */
    public float progressSweep;
    public int startAngle = DEFAULT_START_ANGLE;
    public int sweepAngle = DEFAULT_SWEEP_ANGLE;
    public boolean roundedEdges = DEFAULT_ROUND_CAP;
    public boolean indeterminate = DEFAULT_INDETERMINATE_PROGRESS_BAR;
    private static final String LOG_TAG = "SeslwProgressBar";
    private static final int DEFAULT_MAXIMUM_VALUE = 100;
    private static final int DEFAULT_MINIMUM_VALUE = 0;
    private static final int DEFAULT_PROGRESS_VALUE = 0;
    private static final int DEFAULT_START_ANGLE = 0;
    private static final int DEFAULT_SWEEP_ANGLE = 360;
    private static final int DEFAULT_ROTATION_ANGLE = 0;
    private static final boolean DEFAULT_ROUND_CAP = false;
    private static final boolean DEFAULT_CLOCKWISE_ANGLE = true;
    private static final boolean DEFAULT_INDETERMINATE_PROGRESS_BAR = false;

    public SeslwProgressBar(
            final Context context,
            final AttributeSet attributeSet) {
        super(context, attributeSet);
        arcBounds = new RectF();
        Log.d(LOG_TAG, "Initialising SeslwProgressBar");
        Resources res = getResources();
        float screenDensity = context.getResources().getDisplayMetrics().density;
        int arcColorValue = res.getColor(2131100115, context.getTheme());
        int progressColorValue = res.getColor(2131100132, context.getTheme());
        progressWidth = getResources().getDimensionPixelSize(2131165907);
        arcWidth = getResources().getDimensionPixelSize(2131165907);
        // With no attribute set, every field keeps its default and the colors and widths come from
        // the resource reads above.
        if (attributeSet != null) {
            final TypedArray attributes
                    = context.obtainStyledAttributes(attributeSet, R.styleable.SeslwProgressBar, 0, 0);
            max = attributes.getInteger(R.styleable.SeslwProgressBar_seslwMax, max);
            min = attributes.getInteger(R.styleable.SeslwProgressBar_seslwMin, min);
            progress = attributes.getInteger(R.styleable.SeslwProgressBar_seslwProgress, progress);
            // getDimension returns fractional pixels, which the int cast truncates; for example,
            // 12.7 becomes 12.
            progressWidth =
                    (int) attributes.getDimension(R.styleable.SeslwProgressBar_seslwProgressWidth, progressWidth);
            arcWidth = (int) attributes.getDimension(R.styleable.SeslwProgressBar_seslwArcWidth, arcWidth);
            startAngle = attributes.getInt(R.styleable.SeslwProgressBar_seslwStartAngle, startAngle);
            sweepAngle = attributes.getInt(R.styleable.SeslwProgressBar_seslwSweepAngle, sweepAngle);
            arcRotation = attributes.getInt(R.styleable.SeslwProgressBar_seslwRotation, arcRotation);
            roundedEdges = attributes.getBoolean(R.styleable.SeslwProgressBar_seslwRoundCap, roundedEdges);
            indeterminate = attributes.getBoolean(R.styleable.SeslwProgressBar_seslwIndeterminate, indeterminate);
            clockwise = attributes.getBoolean(R.styleable.SeslwProgressBar_seslwClockwise, clockwise);
            arcColorValue = attributes.getColor(R.styleable.SeslwProgressBar_seslwArcColor, arcColorValue);
            progressColorValue = attributes.getColor(R.styleable.SeslwProgressBar_seslwProgressColor, progressColorValue);
            attributes.recycle();
        }
        disabledArcColor = getResources().getColor(2131100116);
        // Progress is clamped to max first and then to min, so when min exceeds max the result is
        // min; for example, min 50, max 10 and progress 30 give 10, then 50.
        if (progress > max) {
            progress = max;
        }
        if (progress < min) {
            progress = min;
        }
        // The track sweep is kept within 0 to 360 degrees, so it never wraps past one full circle.
        if (sweepAngle > 360) {
            sweepAngle = 360;
        }
        if (sweepAngle < 0) {
            sweepAngle = 0;
        }
        // The fraction of the range times the track sweep, computed in float; for example, min 20,
        // max 120, progress 70 and sweep 360 give 50 / 100 * 360 = 180 degrees.
        progressSweep = (float) (progress - min) / (max - min) * sweepAngle;
        // Start angles above 360 fall back to DEFAULT_ROTATION_ANGLE, which is 0, and negatives
        // become 0, so the stored start ends within 0 to 360.
        if (startAngle > 360) {
            startAngle = DEFAULT_ROTATION_ANGLE;
        }
        if (startAngle < 0) {
            startAngle = 0;
        }
        arcPaint = new Paint();
        arcPaint.setColor(arcColorValue);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcColor = arcColorValue;
        progressPaint = new Paint();
        progressPaint.setColor(progressColorValue);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        if (roundedEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean enabled = isEnabled();
        int progressPaintAlpha = 255;
        // When disabled, the track is drawn in disabledArcColor and the progress arc at alpha 153
        // of 255, about 60 percent; enabling restores arcColor and full alpha.
        if (enabled) {
            arcPaint.setColor(arcColor);
        } else {
            arcPaint.setColor(disabledArcColor);
            progressPaintAlpha = 153;
        }
        progressPaint.setAlpha(progressPaintAlpha);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Counterclockwise drawing mirrors the canvas horizontally about the arc center, so the
        // same positive sweeps run the other way.
        if (!clockwise) {
            canvas.scale(-1.0f, 1.0f, arcBounds.centerX(), arcBounds.centerY());
        }
        // Canvas angle 0 points to 3 o'clock, and subtracting 90 moves it to 12 o'clock; for
        // example, start 30 and rotation 15 give -45, halfway between 12 and 3 o'clock.
        final float drawStartAngle =
                startAngle
                        - 90
                        + arcRotation;
        // The track is drawn first so that the progress arc, which shares its start, paints over
        // it.
        canvas.drawArc(arcBounds, drawStartAngle, sweepAngle, false, arcPaint);
        canvas.drawArc(arcBounds, drawStartAngle, progressSweep, false, progressPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measuredWidth = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(measuredWidth, measuredHeight);
        int diameter;
        // Indeterminate mode ignores the view size and uses twice a fixed dimension as the
        // diameter; otherwise the shorter side loses the left padding and the arc width.
        if (indeterminate) {
            diameter = getResources().getDimensionPixelSize(2131165916)
                    * 2;
        } else {
            diameter =
                    min
                            - getPaddingLeft()
                            - getArcWidth();
        }
        // Centers the square using int division. Example: a 200x180 view with padding 10 and arc
        // width 12 gives diameter = 158 and bounds (21, 11, 179, 169).
        final float top = measuredHeight / 2 - diameter / 2;
        final float left = measuredWidth / 2 - diameter / 2;
        arcBounds.set(left, top, left + diameter, top + diameter);
        // The superclass call sets the measured size; arcBounds, computed from the same default
        // sizes, is refreshed on every measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getArcColor() {
        // Returns the paint's current color, which is disabledArcColor while the view is disabled
        // rather than the stored arcColor.
        return arcPaint.getColor();
    }

    public void setArcColor(final int arcSwapColor) {
        arcPaint.setColor(arcSwapColor);
        arcColor = arcSwapColor;
        invalidate();
    }

    public int getArcRotation() {
        return arcRotation;
    }

    public void setArcRotation(final int arcRotation) {
        // Stores the offset only; it takes effect at the next draw, and no redraw is requested
        // here.
        this.arcRotation = arcRotation;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public void setArcWidth(final int arcWidth) {
        // Updates the track stroke at once, but arcBounds uses the new width only after the next
        // measure pass, and no redraw is requested.
        this.arcWidth = arcWidth;
        arcPaint.setStrokeWidth(arcWidth);
    }

    public void setClockwise(final boolean clockwise) {
        this.clockwise = clockwise;
    }

    public int getMax() {
        return max;
    }

    public void setMax(final int max) {
        // Stores the bound only: progress is not reclamped, and progressSweep keeps its old value
        // until the next setProgress.
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(final int min) {
        this.min = min;
    }

    public void setOnSeslwProgressBarChangeListener(final SeslwProgressBarChangeListener progressBarChangeListener) {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // -1 is ignored even when it lies between min and max; other values are clamped as in the
        // constructor, and the sweep is recomputed before the redraw.
        if (progress != -1) {
            if (progress > max) {
                progress = max;
            }
            if (progress < min) {
                progress = min;
            }
            this.progress = progress;
            progressSweep = (float) (progress - min) / (max - min) * sweepAngle;
            invalidate();
        }
    }

    public int getProgressColor() {
        return progressPaint.getColor();
    }

    public void setProgressColor(final int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(final int progressWidth) {
        this.progressWidth = progressWidth;
        progressPaint.setStrokeWidth(progressWidth);
    }

    public void setRoundedEdges(final boolean roundedEdges) {
        this.roundedEdges = roundedEdges;
        // Switches both paints together between ROUND and BUTT caps; no redraw is requested here.
        if (roundedEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            arcPaint.setStrokeCap(Paint.Cap.BUTT);
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
        }
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(final int startAngle) {
        this.startAngle = startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(final int sweepAngle) {
        // Stored without the constructor's 0 to 360 clamp, and progressSweep still reflects the
        // old sweep until the next setProgress call.
        this.sweepAngle = sweepAngle;
    }
}
