/*
 * A vertical wheel picker for integer values, built on LinearLayout, that hands almost all of its
 * state and behaviour to the NumberPickerController in controller. Touch, trackball, key, hover,
 * generic-motion and rotary input arrive at the overrides here. They update controller fields,
 * start or stop its fling and adjust Scrollers, and call controller methods. computeScroll then
 * feeds each scroller position back into controller.scrollBy, frame by frame, until the wheel
 * settles. onLayout derives the row height, divider bounds and initial scroll offset that onDraw,
 * touch handling and the scroll-range methods all read, so those give meaningful results only
 * after a layout pass. The nested CustomEditText is the in-place editor; its baseline and
 * accessibility text are adjusted to match the drawn wheel.
 */
package androidx.picker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.picker.R;

import java.util.List;

import anim.SpringAnimator;
import base.ViewDelegate;
import listener.SpinnerEditTextModeListener;
import util.PickerUtils;

/**
 * The view itself holds no picker state beyond controller; every override reads or writes
 * controller fields, so controller is the one place to look when tracing value, scroll or focus
 * changes.
 */
public class SeslwNumberPicker extends LinearLayout {
    /**
     * One formatter instance is shared by every picker and returned by getTwoDigitFormatter.
     */
    public static final TwoDigitFormatter twoDigitFormatter = new TwoDigitFormatter();
    /**
     * Built once in the constructor and never reassigned. Every method below goes through it.
     */
    public final NumberPickerController controller;

    /**
     * Editor shown over the middle row while a value is typed. Its drawing is shifted by
     * baselineOffset, and its spoken text carries the picker's content description.
     */
    public static class CustomEditText extends EditText {
        /**
         * Set through setPickerContentDescription and appended to the spoken text by
         * getAccessibilityText; the empty string means nothing is appended.
         */
        public String contentDescription = "";
        /**
         * Vertical pixel shift applied in onDraw. onLayout computes it so the edited text's
         * baseline lands on the wheel paint's centred baseline.
         */
        public int baselineOffset;

        public CustomEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Joins the visible text and the content description for accessibility. For example, text
         * "5" with description "Hour" gives "5, Hour". Empty text gives ", Hour", and an empty
         * description returns the text unchanged.
         */
        public final CharSequence getAccessibilityText() {
            CharSequence text = this.getText();
            if (!this.contentDescription.equals("")) {
                if (!TextUtils.isEmpty(text)) {
                    text =
                            new StringBuilder()
                                    .append(text.toString())
                                    .append(", ")
                                    .append(this.contentDescription)
                                    .toString();
                } else {
                    // With no text, only the separator and the description are spoken.
                    text = ", " + this.contentDescription;
                }
            }

            return text;
        }

        @Override
        public final void onDraw(Canvas canvas) {
            // The translate comes before super.onDraw so that the whole editor, text included, is
            // drawn moved by baselineOffset.
            canvas.translate(0.0F, (float) this.baselineOffset);
            super.onDraw(canvas);
        }

        @Override
        public final void onEditorAction(int actionCode) {
            super.onEditorAction(actionCode);
            // After the superclass handles action code 6, focus is dropped from the editor.
            if (actionCode == 6) {
                this.clearFocus();
            }
        }

        @Override
        public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(info);
            info.setText(this.getAccessibilityText());
        }

        @Override
        public final void onPopulateAccessibilityEvent(AccessibilityEvent event) {
            // The size is captured before super runs so the entry it appends can be spotted and
            // removed below, which avoids announcing the plain text and the combined text
            // together.
            int sizeBefore = event.getText().size();
            super.onPopulateAccessibilityEvent(event);
            int sizeAfter = event.getText().size();
            // Drop the entry added by the superclass; it is replaced below
            if (sizeAfter > sizeBefore) {
                List<CharSequence> eventText = event.getText();
                sizeAfter--;
                eventText.remove(sizeAfter);
            }

            // Text-change and selection-change events report only the raw text, so edits are
            // announced without the description. Every other event type gets the combined text
            // from getAccessibilityText.
            int eventType = event.getEventType();
            CharSequence text;
            if (eventType != AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED
                    && eventType != AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                text = this.getAccessibilityText();
            } else {
                text = this.getText();
            }

            // Empty text adds nothing to the event.
            if (!TextUtils.isEmpty(text)) {
                event.getText().add(text);
            }
        }
    }

    /**
     * The style arguments are fixed at zero. Attribute parsing and child setup are left to the
     * controller.
     */
    public SeslwNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // The controller receives this view, so later casts of controller.view back to
        // SeslwNumberPicker refer to this same instance.
        this.controller = new NumberPickerController(this, context, attrs);
    }

    // Binary search for the position whose computed offset matches pos
    public final float findPosition(float pos, float markValue) {
        NumberPickerController number_picker_controller = this.controller;
        float min = 0.0F;
        float result = 0.0F;

        // The range is narrowed between 0 and markValue using controller.computeOffset. A midpoint
        // whose offset is below pos is kept as the candidate and the lower bound moves up by one.
        // A larger offset lowers the upper bound by one. An exact match returns the midpoint minus
        // one. Otherwise the last below-target candidate minus one is returned, or -1 if none was
        // found.
        while (min <= markValue) {
            float positionValue = (min + markValue) / 2.0F;
            float value = number_picker_controller.computeOffset(positionValue);
            if (value < pos) {
                result = positionValue;
                min = positionValue + 1.0F;
                continue;
            }

            if (!(value > pos)) {
                return positionValue - 1.0F;
            }

            markValue = positionValue - 1.0F;
        }
        number_picker_controller.getClass();
        return result - 1.0F;
    }

    /**
     * Despite its name, padding becomes displayTextSize. The wheel is later scaled by
     * displayTextSize / textSize. For example, padding 30 and textSize 60 give a textScale of 0.5,
     * which onDraw applies around the view centre.
     */
    public final void setTextSizeAndPadding(int padding, int textSize, int textSizeSub) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.textSize = textSize;
        number_picker_controller.displayTextSize = padding;
        number_picker_controller.textSizeSmall = textSizeSub;
        number_picker_controller.selectorWheelPaint.setTextSize((float) textSize);
        number_picker_controller.fadeInOutPaint.setTextSize((float) number_picker_controller.textSize);
        float f = (float) number_picker_controller.textSize;
        number_picker_controller.inputText.setTextSize(f);
        float fSubTextSize = (float) number_picker_controller.displayTextSize;
        float f2 = (float) number_picker_controller.textSize;
        // Must be computed after both sizes are stored. A textSize of 0 would make this division
        // produce an infinite or NaN scale.
        number_picker_controller.textScale = fSubTextSize / f2;
        number_picker_controller.updateLayout();
    }

    /**
     * An empty or null label is ignored and leaves any earlier label in place. A set label is
     * drawn at the top, at labelPadding from the top edge, because labelBelowRows is cleared.
     */
    public final void setLabelText(String label) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        if (!TextUtils.isEmpty(label)) {
            number_picker_controller.labelText = label;
            number_picker_controller.labelBelowRows = false;
            number_picker_controller.labelPadding = ((Context) number_picker_controller.context).getResources().getDimensionPixelSize(R.dimen.sesl_number_picker_label_padding);
        }
    }

    /**
     * The framework calls this on each frame after invalidate. The fling scroller takes priority,
     * the adjust scroller is used only once the fling is done, and when both are finished there is
     * nothing to animate.
     */
    @Override
    public final void computeScroll() {
        NumberPickerController number_picker_controller = this.controller;
        Scroller scroller = number_picker_controller.flingScroller;
        if (scroller.isFinished()) {
            scroller = number_picker_controller.adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }

        scroller.computeScrollOffset();
        int currentScrollerY = scroller.getCurrY();
        // A previousScrollerY of 0 counts as "not started yet", so the first delta is measured
        // from the scroller's start Y. onTouchEvent resets it to 0 before each fling.
        if (number_picker_controller.previousScrollerY == 0) {
            number_picker_controller.previousScrollerY = scroller.getStartY();
        }

        // Only the change since the previous frame is scrolled. For example, a scroller going from
        // 120 to 150 scrolls the wheel by 30 pixels.
        number_picker_controller.scrollBy(currentScrollerY - number_picker_controller.previousScrollerY);
        number_picker_controller.previousScrollerY = currentScrollerY;
        // When a fling ends, the wheel is snapped to a row. If no snap was needed, the editor text
        // is refreshed, and the state returns to 0. When an adjust ends, the text is refreshed
        // unless a drag (state 1) is in progress. Until either ends, invalidate keeps the frames
        // coming.
        if (scroller.isFinished()) {
            if (scroller == number_picker_controller.flingScroller) {
                if (!number_picker_controller.ensureScrollWheelAdjusted(0)) {
                    number_picker_controller.updateInputTextView();
                }

                number_picker_controller.onScrollStateChange(0);
            } else if (number_picker_controller.scrollState
                    != 1) {
                number_picker_controller.updateInputTextView();
            }
        } else {
            ((SeslwNumberPicker) number_picker_controller.view).invalidate();
        }
    }

    /**
     * The visible extent is the whole view height.
     */
    @Override
    public final int computeVerticalScrollExtent() {
        return ((SeslwNumberPicker) this.controller.view).getHeight();
    }

    /**
     * Reports how far the wheel is scrolled, for scroll indicators. Without wrapping, the offset
     * is pinned to 0 while the middle row is at minValue or below, and to range minus height once
     * it reaches maxValue. In every other case the live currentScrollOffset is used.
     */
    @Override
    public final int computeVerticalScrollOffset() {
        NumberPickerController number_picker_controller = this.controller;
        int yOffset;
        // selectorIndices[2] is the value in the middle row, the one onDraw centres and shows at
        // full size.
        if (number_picker_controller.wrapSelectorWheel || number_picker_controller.selectorIndices[2] > number_picker_controller.minValue) {
            if (!number_picker_controller.wrapSelectorWheel) {
                int middleIndex = number_picker_controller.selectorIndices[2];
                int maxValue = number_picker_controller.maxValue;
                if (middleIndex >= maxValue) {
                    // Uses the same sizing as computeVerticalScrollRange, so the pinned bottom
                    // offset lines up with the reported range.
                    int totalScrollRange = maxValue - number_picker_controller.minValue + 1;
                    int scrollRange = totalScrollRange <= 3
                            ? (int) (number_picker_controller.selectorElementHeight * 3.5)
                            : number_picker_controller.selectorElementHeight * totalScrollRange;
                    return scrollRange - ((SeslwNumberPicker) number_picker_controller.view).getHeight();
                }
            }

            yOffset = number_picker_controller.currentScrollOffset;
        } else {
            yOffset = 0;
        }

        return yOffset;
    }

    /**
     * The total range is one row height per value, with a floor of 3.5 rows for three values or
     * fewer. For example, with selectorElementHeight 40, the range 0..2 gives (int)(40 * 3.5) =
     * 140, and 0..11 gives 12 * 40 = 480.
     */
    @Override
    public final int computeVerticalScrollRange() {
        NumberPickerController number_picker_controller = this.controller;
        int result = number_picker_controller.maxValue - number_picker_controller.minValue + 1;
        return result <= 3
                ? (int) (number_picker_controller.selectorElementHeight * 3.5)
                : number_picker_controller.selectorElementHeight * result;
    }

    /**
     * Applies fixed IME options and a private IME option string to the editor, then clears its
     * text.
     */
    public final void configureEditText() {
        TextView inputText = this.controller.inputText;
        inputText.setImeOptions(33554432);
        inputText.setPrivateImeOptions("inputType=YearDateTime_edittext");
        inputText.setText("");
    }

    /**
     * When the controller asks for default handling, the framework processes hover. Otherwise the
     * event is consumed only while accessibility is on, and it is translated into hover enter and
     * exit events on virtual views.
     */
    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        NumberPickerController num = this.controller;
        if (num.shouldUseDefaultHandling()) {
            return super.dispatchHoverEvent(event);
        }
        if (!num.accessibilityManager.isEnabled()) {
            return false;
        }

        event.getY();
        // Enter and move report virtual view 0 as hovered. An event is sent only when the hovered
        // id actually changes, so repeated moves do not flood accessibility services.
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_HOVER_MOVE && action != MotionEvent.ACTION_HOVER_ENTER) {
            if (action != MotionEvent.ACTION_HOVER_EXIT) {
                return false;
            }

            // Integer.MIN_VALUE means no virtual view is hovered. Exiting with nothing hovered is
            // not consumed.
            int lastHoveredIndex = num.lastHoveredChildVirtualViewId;
            if (lastHoveredIndex == Integer.MIN_VALUE) {
                return false;
            }
            if (lastHoveredIndex != Integer.MIN_VALUE) {
                num.lastHoveredChildVirtualViewId = Integer.MIN_VALUE;
                AccessibilityHelper accessibilityNodeProvider = num.getAccessibilityHelper();
                accessibilityNodeProvider.sendAccessibilityEventForVirtualView(Integer.MIN_VALUE, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                accessibilityNodeProvider.sendAccessibilityEventForVirtualView(lastHoveredIndex, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
            }
        } else {
            int lastHoveredIndex = num.lastHoveredChildVirtualViewId;
            if (lastHoveredIndex != 0) {
                num.lastHoveredChildVirtualViewId = 0;
                AccessibilityHelper accessibilityNodeProvider = num.getAccessibilityHelper();
                accessibilityNodeProvider.sendAccessibilityEventForVirtualView(0, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                accessibilityNodeProvider.sendAccessibilityEventForVirtualView(lastHoveredIndex, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
            }
        }
        return true;
    }

    /**
     * Virtual views 1, 2 and 3 are the bands above the top divider, between the dividers, and
     * below the bottom divider, as onDraw's highlight bounds show. The up and down keys move this
     * focus between bands. Enter, numpad enter and centre fall through to the activation block
     * after the switch. Any event not returned early still goes to super.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        keyHandling:
        {
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                View view = (SeslwNumberPicker) number_picker_controller.view;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // While typing in the editor, vertical keys are not handled here unless
                        // the picker is the AM/PM one.
                        if (number_picker_controller.isEditTextMode && !number_picker_controller.isAmPm) {
                            break keyHandling;
                        }
                        if (action == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // Down moves focus from band 1 to 2 and from 2 to 3. Band 3 is
                                // skipped when a non-wrapping wheel already shows maxValue, since
                                // there is no next value to step to.
                                int focusedId = number_picker_controller.lastFocusedChildVirtualViewId;
                                if (focusedId != 1) {
                                    if (focusedId != 2
                                            || !number_picker_controller.wrapSelectorWheel
                                            && number_picker_controller.value == number_picker_controller.maxValue) {
                                        break keyHandling;
                                    }
                                    number_picker_controller.lastFocusedChildVirtualViewId = 3;
                                    view.invalidate();
                                    return true;
                                }
                                number_picker_controller.lastFocusedChildVirtualViewId = 2;
                                view.invalidate();
                                return true;
                            }
                            // Up moves focus from band 3 to 2, and from 2 to 1 unless a
                            // non-wrapping wheel already shows minValue.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                int focusedId = number_picker_controller.lastFocusedChildVirtualViewId;
                                if (focusedId != 2) {
                                    if (focusedId != 3) {
                                        break keyHandling;
                                    }
                                    number_picker_controller.lastFocusedChildVirtualViewId = 2;
                                    view.invalidate();
                                    return true;
                                }
                                if (number_picker_controller.wrapSelectorWheel
                                        || number_picker_controller.value != number_picker_controller.minValue) {
                                    number_picker_controller.lastFocusedChildVirtualViewId = 1;
                                    view.invalidate();
                                    return true;
                                }
                            }
                            break keyHandling;
                        }
                        // On key release with accessibility enabled, the helper performs action 64
                        // on the focused band. The event is consumed even when no helper is
                        // returned.
                        if (action == KeyEvent.ACTION_UP && number_picker_controller.accessibilityManager.isEnabled()) {
                            AccessibilityHelper nodeProvider = number_picker_controller.getAccessibilityHelper();
                            if (nodeProvider != null) {
                                nodeProvider.performAction(number_picker_controller.lastFocusedChildVirtualViewId, 64, null);
                            }
                            return true;
                        }
                        break keyHandling;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Left and right move focus to the nearest view in that direction. The
                        // event is consumed even if no such view exists.
                        if (action == KeyEvent.ACTION_DOWN) {
                            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    break keyHandling;
                                }
                                View next = view.focusSearch(View.FOCUS_RIGHT);
                                if (next != null) {
                                    next.requestFocus(View.FOCUS_RIGHT);
                                }
                                return true;
                            }
                            View next = view.focusSearch(View.FOCUS_LEFT);
                            if (next != null) {
                                next.requestFocus(View.FOCUS_LEFT);
                            }
                            return true;
                        }
                        break keyHandling;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        break;
                    default:
                        break keyHandling;
                }
            }

            // Activation. On the middle band of a non-AM/PM picker, the editor is shown and
            // focused and edit mode starts. On band 1 or 3, the value steps back or forward, but
            // only when no fling is running and edit mode is on.
            if ((!number_picker_controller.isEditTextMode || number_picker_controller.isAmPm)
                    && action == KeyEvent.ACTION_DOWN) {
                if (number_picker_controller.lastFocusedChildVirtualViewId == 2) {
                    if (!number_picker_controller.isAmPm) {
                        View editView = number_picker_controller.inputText;
                        editView.setVisibility(0);
                        editView.requestFocus();
                        number_picker_controller.setEditMode(true);
                        number_picker_controller.removeAllCallbacks();
                    }
                } else if (number_picker_controller.flingScroller.isFinished()) {
                    // After a step on a non-wrapping wheel, focus is moved back to the middle band
                    // once the value is one short of the end in that direction. Band 3 checks for
                    // maxValue - 1 and band 1 for minValue + 1.
                    int focusedId = number_picker_controller.lastFocusedChildVirtualViewId;
                    if (focusedId != 1) {
                        if (focusedId == 3 && number_picker_controller.isEditMode) {
                            number_picker_controller.changeValueByOne(true, false);
                            if (!number_picker_controller.wrapSelectorWheel
                                    && number_picker_controller.value == number_picker_controller.maxValue - 1) {
                                number_picker_controller.lastFocusedChildVirtualViewId = 2;
                            }
                        }
                    } else if (number_picker_controller.isEditMode) {
                        number_picker_controller.changeValueByOne(false, false);
                        if (!number_picker_controller.wrapSelectorWheel
                                && number_picker_controller.value == number_picker_controller.minValue + 1) {
                            number_picker_controller.lastFocusedChildVirtualViewId = 2;
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        this.controller.getClass();
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * When a gesture ends or is cancelled, pending callbacks such as long-press or repeat tasks
     * are removed first, so none of them fire after the finger lifts.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_UP
                || actionMasked == MotionEvent.ACTION_CANCEL) {
            number_picker_controller.removeAllCallbacks();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Same clean-up as dispatchTouchEvent, for trackball gestures.
     */
    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_UP
                || actionMasked == MotionEvent.ACTION_CANCEL) {
            number_picker_controller.removeAllCallbacks();
        }

        return super.dispatchTrackballEvent(event);
    }

    /**
     * Virtual-view accessibility is exposed only when the controller does not ask for default
     * handling.
     */
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        NumberPickerController num = this.controller;
        return num.shouldUseDefaultHandling() ? super.getAccessibilityNodeProvider() : num.getAccessibilityHelper();
    }

    public String[] getDisplayedValues() {
        return this.controller.displayedValues;
    }

    public EditText getEditText() {
        return this.controller.inputText;
    }

    public int[] getEnableStateSet() {
        return ENABLED_STATE_SET;
    }

    public int getMaxValue() {
        return this.controller.maxValue;
    }

    public int getMinValue() {
        return this.controller.minValue;
    }

    public PickerState getNumberPickerState() {
        return this.controller.pickerState;
    }

    public int getPaintFlags() {
        return this.controller.selectorWheelPaint.getFlags();
    }

    public int getValue() {
        return this.controller.value;
    }

    public boolean getWrapSelectorWheel() {
        return this.controller.wrapSelectorWheel;
    }

    /**
     * The pre-draw listener is added here and removed in onDetachedFromWindow, so each attach is
     * paired with one removal.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        NumberPickerController number_picker_controller = this.controller;
        ((SeslwNumberPicker) number_picker_controller.view).getViewTreeObserver().addOnPreDrawListener(number_picker_controller.preDrawListener);
    }

    /**
     * The typeface and font padding are reapplied only when no custom typeface was set through
     * setTextTypeface. A custom typeface is kept across configuration changes.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NumberPickerController number_picker_controller = this.controller;
        if (!number_picker_controller.customTypefaceSet) {
            boolean needsFontPadding = NumberPickerController.needsFontPadding();
            TextView inputText = number_picker_controller.inputText;
            // When font padding is needed, the default typeface is restored. Only the other branch
            // calls updateLayout.
            if (needsFontPadding) {
                inputText.setIncludeFontPadding(true);
                number_picker_controller.pickerTypeface = number_picker_controller.defaultTypeface;
                Typeface.create(number_picker_controller.pickerTypeface, 1);
                number_picker_controller.applyTypeface();
            } else {
                inputText.setIncludeFontPadding(false);
                number_picker_controller.applyTypeface();
                number_picker_controller.updateLayout();
            }
        }
    }

    /**
     * Pending callbacks are removed before the pre-draw listener, so no posted task runs against a
     * detached view.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.removeAllCallbacks();
        ((SeslwNumberPicker) number_picker_controller.view).getViewTreeObserver().removeOnPreDrawListener(number_picker_controller.preDrawListener);
    }

    /**
     * Draws the focus highlight, the label, and then the wheel rows. Each row's alpha, scale and
     * font weight are derived from its distance to the centre row. y starts one row above
     * currentScrollOffset and advances by selectorElementHeight for each index.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        NumberPickerController num = this.controller;
        if (num.shouldUseDefaultHandling()) {
            super.onDraw(canvas);
            return;
        }
        View clickTarget = (SeslwNumberPicker) num.view;
        int right = clickTarget.getRight();
        int left = clickTarget.getLeft();
        int bottom = clickTarget.getBottom();
        // centerX is the horizontal centre used for both the label and the row text.
        float centerX = (float) (right - left) / 2.0F;
        float y =
                num.currentScrollOffset
                        - num.selectorElementHeight;
        Drawable flashDrawable = num.focusedDrawable;
        // The highlight is drawn only while the wheel is at rest (state 0). It covers the focused
        // band: the top strip up to topSelectionDividerTop, the strip between the dividers, or the
        // strip from bottomSelectionDividerBottom down to the view's bottom.
        if (flashDrawable != null
                && num.scrollState == 0) {
            int focusedId = num.lastFocusedChildVirtualViewId;
            if (focusedId != 1) {
                if (focusedId != 2) {
                    if (focusedId == 3) {
                        flashDrawable.setState(clickTarget.getDrawableState());
                        flashDrawable.setBounds(0, num.bottomSelectionDividerBottom, right, bottom);
                        flashDrawable.draw(canvas);
                    }
                } else {
                    flashDrawable.setState(clickTarget.getDrawableState());
                    flashDrawable.setBounds(0, num.topSelectionDividerTop, right, num.bottomSelectionDividerBottom);
                    flashDrawable.draw(canvas);
                }
            } else {
                flashDrawable.setState(clickTarget.getDrawableState());
                flashDrawable.setBounds(0, 0, right, num.topSelectionDividerTop);
                flashDrawable.draw(canvas);
            }
        }

        // The label fades out as the wheel fades in. For example, fadeAlpha 0.3 gives label alpha
        // 0.7, or 178 out of 255. The AM/PM picker has no label.
        if (!num.isAmPm) {
            float labelAlpha =
                    Math.max(1.0F - num.fadeAlpha, 0.0F);
            Paint paint = num.labelPaint;
            paint.setAlpha((int) (labelAlpha * 255.0F));
            int textHeightSum = num.textSize * 3;
            View pickerView = (SeslwNumberPicker) num.view;
            // Row spacing splits the space left by three text lines into three gaps and rounds.
            // For example, a height of 300 and textSize 60 give (300 - 180) / 3 + 0.5 = 40.5, so
            // rowHeight = (int)(60 + 40.5) = 100. A label below the rows then sits at 200 +
            // labelPadding.
            float rowGap = (float) (pickerView.getBottom() - pickerView.getTop() - textHeightSum) / 3 + 0.5F;
            int rowHeight = (int) (num.textSize + rowGap);
            canvas.drawText(num.labelText, centerX,
                    num.labelBelowRows ? rowHeight * 2 + num.labelPadding : num.labelPadding, paint);
        }

        // Rows fade out over two row heights from the centre.
        int fadeRange = num.selectorElementHeight * 2;
        float starty = num.initialScrollOffset + fadeRange;
        boolean hasFocus = clickTarget.isFocused();
        float textScale = num.textScale;
        // This scale applies to every row and to nothing drawn before it, so the highlight and
        // label keep their natural size.
        canvas.scale(textScale, textScale, clickTarget.getWidth() / 2.0F, clickTarget.getHeight() / 2.0F);
        for (int i : num.selectorIndices) {
            String text = (String) num.selectorIndexToStringCache.get(i);
            // This reduces to (2h - |initialScrollOffset + h - y|) / 2h, where h is the row
            // height. At rest the rows get ratios 0, 0.5, 1, 0.5, 0 from top to bottom, so only
            // the row at initialScrollOffset + h reaches 1. Rows further away give negative
            // ratios.
            float dimRatio = (starty - Math.abs(starty - y - num.selectorElementHeight) - num.initialScrollOffset) / fadeRange;
            // Alpha rises from 0 to 0.4 over the outer half and from 0.4 to 1 over the inner half.
            // For example, a ratio of 0.25 gives 0.2, and 0.75 gives 0.25 * 1.2 + 0.4 = 0.7.
            float alpha = dimRatio >= 1.0F
                    ? 1.0F
                    : dimRatio >= 0.5F ? (dimRatio - 0.5F) * 0.6F * 2.0F + 0.4F : 0.4F * dimRatio * 2.0F + 0.0F;
            // subRatio is the size of an edge row relative to the centre row. Integer division is
            // avoided by the float cast.
            float subRatio = (float) num.subTextSize / num.textSize;
            float scale;
            if (dimRatio >= 1.0F) {
                scale = 1.0F;
            } else {
                // Scale grows linearly to subRatio at ratio 0.5, then to 1 at ratio 1. For
                // example, with subRatio 0.5, a ratio of 0.75 gives 0.25 * 0.5 * 2 + 0.5 = 0.75,
                // and a ratio of 0.25 gives 0.25.
                scale = dimRatio >= 0.5F
                        ? (dimRatio - 0.5F) * (1.0F - subRatio) * 2.0F + subRatio
                        : (subRatio - 0.0F) * dimRatio * 2.0F + 0.0F;
            }

            // The font weight is 600 at a ratio of 0.9 or more. Below that it is 400 + (ratio -
            // 0.5) * 400. For example, 0.75 gives 500, 0.5 gives 400, and 0.25 gives 300.
            int weight = dimRatio >= 0.9F ? 600 : (int) ((dimRatio - 0.5F) * 200.0F * 2.0F) + 400;

            Paint textPaint = num.selectorWheelPaint;
            // The baseline is offset by half the font height minus the descent, which centres the
            // glyphs vertically on y.
            int textPosY =
                    (int) ((textPaint.descent() - textPaint.ascent()) / 2.0F + y - textPaint.descent());
            canvas.save();
            textPaint.setAlpha((int) (alpha * 255.0F));
            // The typeface is rebuilt for each row on every frame and stored in pickerTypeface, so
            // pickerTypeface ends up holding the last row's weight.
            Typeface typefaceCook =
                    Typeface.create(Typeface.create("sec", Typeface.NORMAL), weight, false);
            num.pickerTypeface = typefaceCook;
            textPaint.setTypeface(typefaceCook);
            canvas.scale(scale, scale, centerX, y);
            float fadeAlpha = num.fadeAlpha;
            // Only the exact centre row is drawn while fadeAlpha is 0. The other rows appear only
            // during a fade or on the AM/PM picker.
            if (fadeAlpha != 0.0F
                    || dimRatio == 1.0F
                    || num.isAmPm) {
                float textY = textPosY;
                // At rest, an unfocused picker, or one whose highlight is off, draws the centre
                // row with fadeInOutPaint instead of the highlighted wheel paint.
                if (fadeAlpha == 0.0F
                        && (!hasFocus || !num.initialHighlightEnabled)) {
                    textPaint = num.fadeInOutPaint;
                }
                canvas.drawText(text, centerX, textY, textPaint);
            }

            // restore undoes the per-row scale. The shared textScale survives because it was
            // applied before this row's save.
            canvas.restore();
            y += (float) num.selectorElementHeight;
        }
    }

    /**
     * Losing focus leaves edit mode, restores the AM/PM text colour, clears accessibility focus,
     * and resets the focused and hovered virtual ids. Gaining focus only recolours the AM/PM
     * picker. super runs last, after invalidate.
     */
    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        NumberPickerController number_picker_controller = this.controller;
        View view = (SeslwNumberPicker) number_picker_controller.view;
        Paint textPaint = number_picker_controller.selectorWheelPaint;
        if (!gainFocus) {
            if (!number_picker_controller.isAmPm
                    && number_picker_controller.isEditMode) {
                number_picker_controller.setEditMode(false);
            }

            if (number_picker_controller.isAmPm) {
                textPaint.setColor(((Context) number_picker_controller.context).getResources().getColor(R.color.sesl_number_picker_highlight_text_color));
            }

            // Action 128 is performed on the band that last had focus, before that id is reset to
            // 0 below.
            if (number_picker_controller.accessibilityManager.isEnabled()) {
                AccessibilityHelper nodeProvider =
                        number_picker_controller.getAccessibilityHelper();
                if (nodeProvider != null) {
                    nodeProvider.performAction(number_picker_controller.lastFocusedChildVirtualViewId, 128, null);
                }
            }

            // 0 is the id hover also uses for the whole picker. Integer.MIN_VALUE marks that
            // nothing is hovered.
            number_picker_controller.lastFocusedChildVirtualViewId = 0;
            number_picker_controller.lastHoveredChildVirtualViewId = Integer.MIN_VALUE;
            view.getClass();

            // PickerUtils decides, with a null first argument, whether the initial highlight is
            // turned off for good once focus is lost.
            if (PickerUtils.shouldClearHighlight(null, view)) {
                number_picker_controller.initialHighlightEnabled = false;
            }
        } else if (number_picker_controller.isAmPm) {
            textPaint.setColor(number_picker_controller.focusedTextColor);
        }

        view.invalidate();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Mouse wheel and rotary input step the value by one per event. Both enter edit mode first, so
     * the wheel is shown while stepping. When disabled, in text-edit mode (non-AM/PM) or during
     * the start animation, input goes to super.
     */
    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        NumberPickerController number_picker_controller = this.controller;
        // Marks the latest input as not coming from touch. onTouchEvent sets it back to true on
        // ACTION_DOWN.
        number_picker_controller.lastEventFromTouch = false;
        if (!((SeslwNumberPicker) number_picker_controller.view).isEnabled()
                || number_picker_controller.isEditTextMode
                && !number_picker_controller.isAmPm
                || number_picker_controller.isStartingAnimation) {
            return super.onGenericMotionEvent(event);
        }

        // A negative scroll axis steps forward (changeValueByOne with true) and a positive one
        // steps back. A zero axis falls through to the rotary check and then to super.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
                && event.getAction() == MotionEvent.ACTION_SCROLL) {
            if (!number_picker_controller.isEditMode) {
                number_picker_controller.setEditMode(true);
            }

            float axisValue = event.getAxisValue(9);
            if (axisValue != 0.0F) {
                number_picker_controller.changeValueByOne(axisValue < 0.0F, false);
                return true;
            }
        }

        // Rotary input is scaled by the system scroll factor, but only its sign matters. Zero is
        // consumed without a change. The second argument to changeValueByOne is true here and
        // false for the mouse wheel.
        if (event.getAction() == MotionEvent.ACTION_SCROLL
                && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            float axisValue = event.getAxisValue(26);
            float scrollAmount = ViewConfiguration.get((Context) number_picker_controller.context).getScaledVerticalScrollFactor() * axisValue;
            if (!number_picker_controller.isEditMode) {
                number_picker_controller.setEditMode(true);
            }

            if (scrollAmount == 0.0F) {
                return true;
            }

            number_picker_controller.changeValueByOne(scrollAmount < 0.0F, true);
            // After a step, the event is consumed only when the device reports no motion range for
            // axis 8. Otherwise it is also passed to super.
            if (InputDevice.getDevice(event.getDeviceId()).getMotionRange(8) == null) {
                return true;
            }
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * Reports the picker as the platform NumberPicker class and as scrollable, with a maximum
     * scroll of one row height per step. For example, the range 0..59 with 100-pixel rows gives
     * 5900.
     */
    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        event.setClassName(NumberPicker.class.getName());
        event.setScrollable(true);
        event.setScrollY((number_picker_controller.minValue + number_picker_controller.value)
                * number_picker_controller.selectorElementHeight);
        event.setMaxScrollY((number_picker_controller.maxValue -
                number_picker_controller.minValue) * number_picker_controller.selectorElementHeight);
    }

    /**
     * Only ACTION_DOWN is intercepted. Returning true there routes the rest of the gesture to
     * onTouchEvent. The method resets the per-gesture flags, arms the pressed-state flash for taps
     * outside the dividers, and stops any running scroll.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        NumberPickerController number_picker_controller = this.controller;
        View view = (SeslwNumberPicker) number_picker_controller.view;
        if (!view.isEnabled()
                || number_picker_controller.isEditTextMode
                && !number_picker_controller.isAmPm
                || number_picker_controller.isStartingAnimation) {
            return false;
        }

        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // The editor is hidden for the gesture, and both down-Y fields start at the same point so
        // the first move's delta is measured from the press.
        number_picker_controller.removeAllCallbacks();
        number_picker_controller.inputText.setVisibility(4);
        number_picker_controller.lastDownEventY = event.getY();
        number_picker_controller.lastDownOrMoveEventY = number_picker_controller.lastDownEventY;
        event.getEventTime();
        number_picker_controller.ignoreMoveEvents = false;
        number_picker_controller.ignoreUpEvent = false;
        number_picker_controller.performClickOnTap = false;
        number_picker_controller.touchHandled = false;
        float y = number_picker_controller.lastDownEventY;
        float f = (float) number_picker_controller.topSelectionDividerTop;
        PressedStateHelper pressedStateHelper = number_picker_controller.pressedStateHelper;
        // A press above the top divider arms button 2, and a press below the bottom divider arms
        // button 1. The flash is posted after the tap timeout, so a quick drag cancels it before
        // it shows. This happens only when the wheel is at rest.
        if (y < f) {
            if (number_picker_controller.scrollState == 0) {
                pressedStateHelper.cancel();
                pressedStateHelper.mode = 1;
                pressedStateHelper.managedButton = 2;
                ((SeslwNumberPicker) pressedStateHelper.delegate.view).postDelayed(pressedStateHelper,
                        (long) ViewConfiguration.getTapTimeout());
            }
        } else if (y
                > (float) number_picker_controller.bottomSelectionDividerBottom
                && number_picker_controller.scrollState == 0) {
            pressedStateHelper.cancel();
            pressedStateHelper.mode = 1;
            pressedStateHelper.managedButton = 1;
            ((SeslwNumberPicker) pressedStateHelper.delegate.view).postDelayed(pressedStateHelper,
                    (long) ViewConfiguration.getTapTimeout());
        }

        // Parent interception is allowed at first. onTouchEvent disallows it once the finger moves
        // past the touch slop.
        view.getParent().requestDisallowInterceptTouchEvent(false);
        // A press during a fling stops both scrollers and reports state 0, so the press only halts
        // the wheel. A press during an adjust just stops the scrollers. Only a press on a still
        // wheel counts as a tap.
        if (!number_picker_controller.flingScroller.isFinished()) {
            number_picker_controller.flingScroller.forceFinished(true);
            number_picker_controller.adjustScroller.forceFinished(true);
            if (number_picker_controller.scrollState == 2) {
                number_picker_controller.flingScroller.abortAnimation();
                number_picker_controller.adjustScroller.abortAnimation();
            }
            number_picker_controller.onScrollStateChange(0);
        } else if (!number_picker_controller.adjustScroller.isFinished()) {
            number_picker_controller.flingScroller.forceFinished(true);
            number_picker_controller.adjustScroller.forceFinished(true);
        } else if (number_picker_controller.lastDownEventY
                < number_picker_controller.topSelectionDividerTop) {
            // With a custom interval other than 1, every still-wheel press goes to
            // handleCustomIntervalDown instead of arming a long press.
            if (number_picker_controller.customIntervalValue != 1) {
                number_picker_controller.handleCustomIntervalDown();
            }
        } else if (number_picker_controller.lastDownEventY > (float) number_picker_controller.bottomSelectionDividerBottom) {
            if (number_picker_controller.customIntervalValue != 1) {
                number_picker_controller.handleCustomIntervalDown();
            }
        } else {
            // A press between the dividers may become a click on release. The long-press task is
            // created once and reused, and any pending copy is removed before reposting so only
            // one is queued.
            number_picker_controller.performClickOnTap = true;
            if (number_picker_controller.customIntervalValue != 1) {
                number_picker_controller.handleCustomIntervalDown();
            } else {
                PickerTask longPressTask = number_picker_controller.longPressTask;
                if (longPressTask == null) {
                    number_picker_controller.longPressTask = new PickerTask(number_picker_controller, 2);
                } else {
                    view.removeCallbacks(longPressTask);
                }

                view.postDelayed(number_picker_controller.longPressTask,
                        (long) ViewConfiguration.getLongPressTimeout());
            }
        }

        return true;
    }

    /**
     * Centres the editor in the view. On a size change, it recomputes row height, dividers, scroll
     * offsets and the editor's baseline shift, and starts the initial fade if one is pending.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        NumberPickerController number_picker_controller = this.controller;
        View view = (SeslwNumberPicker) number_picker_controller.view;
        int mWidthOut = view.getMeasuredWidth();
        int mHeightOut = view.getMeasuredHeight();
        TextView textView = number_picker_controller.inputText;
        int inputWidth = textView.getMeasuredWidth();
        // The editor's height is at least inputTextHeightRatio of the view height, even if its
        // measured height is smaller.
        int inputHeight = Math.max(textView.getMeasuredHeight(), (int) Math.floor(mHeightOut * number_picker_controller.inputTextHeightRatio));
        number_picker_controller.inputTextHeight = inputHeight;
        // For example, a 300-pixel view with an 80-pixel editor gives topStart 110 and bottom_1
        // 190.
        int leftStart = (mWidthOut - inputWidth) / 2;
        int topStart = (mHeightOut - inputHeight) / 2;
        int bottom_1 = inputHeight + topStart;
        textView.layout(leftStart, topStart, inputWidth + leftStart, bottom_1);
        if (changed) {
            if (number_picker_controller.flingScroller.isFinished()) {
                // During the start animation the scrollers jump to their end positions instead of
                // rebuilding the indices, so the animation's target value is kept.
                if (number_picker_controller.isStartingAnimation) {
                    if (!number_picker_controller.moveToFinalScrollerPosition(number_picker_controller.flingScroller)) {
                        number_picker_controller.moveToFinalScrollerPosition(number_picker_controller.adjustScroller);
                    }
                    number_picker_controller.stopScrolling();
                } else {
                    number_picker_controller.initializeSelectorWheelIndices();
                }

                // The same rounding as in onDraw. For example, height 300 and textSize 60 give
                // rowGap 40 and selectorElementHeight 100.
                int textHeightSum = number_picker_controller.textSize * 3;
                View pickerView = (SeslwNumberPicker) number_picker_controller.view;
                int rowGap = (int) ((float) (pickerView.getBottom() - pickerView.getTop() - textHeightSum)
                        / 3
                        + 0.5F);
                int elementHeight = number_picker_controller.selectorElementHeight = number_picker_controller.textSize + rowGap;
                int editHeight = number_picker_controller.inputTextHeight;
                // The dividers are a third of the height apart when the editor is taller than a
                // row, or on the AM/PM picker. Otherwise they are one editor height apart.
                number_picker_controller.dividerSpacing =
                        editHeight > elementHeight || number_picker_controller.isAmPm ? view.getHeight() / 3 : editHeight;
                int editTop = textView.getTop();
                // The offset is chosen so the middle row (y = offset + row height in onDraw) falls
                // on the editor's centre. With the figures above, 40 + 110 - 100 = 50, so the
                // middle row is drawn at y 150, the view's centre.
                int scrollOffset = number_picker_controller.inputTextHeight / 2 + editTop - number_picker_controller.selectorElementHeight;
                number_picker_controller.initialScrollOffset = scrollOffset;
                number_picker_controller.currentScrollOffset = scrollOffset;
                Paint textPaint = number_picker_controller.selectorWheelPaint;
                // The wheel's centred baseline offset minus the editor's own baseline relative to
                // its centre. The editor's onDraw shifts by this amount, so typed and drawn text
                // line up.
                int offset = (int) ((textPaint.descent() - textPaint.ascent()) / 2.0F - textPaint.descent())
                        - (textView.getBaseline() - number_picker_controller.inputTextHeight / 2);
                ((CustomEditText) textView).baselineOffset = offset;

                // The initial fade runs once. Any running fades and springs are stopped, fadeAlpha
                // is reset to its start value, and PickerTask 1 is posted. In text-edit mode the
                // fade is skipped, but the flag is still cleared.
                if (number_picker_controller.needsStartAnimation) {
                    if (!number_picker_controller.isEditTextMode) {
                        ValueAnimator animator = number_picker_controller.fadeInAnimator;
                        if (animator.isStarted()) {
                            animator.cancel();
                        }

                        animator = number_picker_controller.fadeOutAnimator;
                        if (animator.isStarted()) {
                            animator.cancel();
                        }

                        SpringAnimator spring = number_picker_controller.fadeInSpring;
                        if (spring.running) {
                            spring.end();
                        }

                        spring = number_picker_controller.fadeOutSpring;
                        if (spring.running) {
                            spring.end();
                        }

                        number_picker_controller.fadeAlpha = number_picker_controller.startFadeAlpha;
                        view.post(new PickerTask(number_picker_controller, 1));
                    }

                    number_picker_controller.needsStartAnimation = false;
                }
            }

            // A tall editor places the dividers at one and two thirds of the height, using the
            // spacing set above. Otherwise they match the editor's top and bottom. Touch handling
            // and onDraw both read these bounds.
            if (number_picker_controller.inputTextHeight > number_picker_controller.selectorElementHeight) {
                number_picker_controller.topSelectionDividerTop = number_picker_controller.dividerSpacing;
                number_picker_controller.bottomSelectionDividerBottom = number_picker_controller.topSelectionDividerTop * 2;
            } else {
                number_picker_controller.topSelectionDividerTop = topStart;
                number_picker_controller.bottomSelectionDividerBottom = bottom_1;
            }
        }
    }

    /**
     * The incoming specs are first capped by maxWidth and maxHeight. minWidth and minHeight are
     * then enforced against the parent's specs. A value of -1 means no minimum and leaves the
     * measured size unchanged.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        NumberPickerController number_picker_controller = this.controller;
        int newWidthMeasureSpec =
                NumberPickerController.makeMeasureSpec(widthMeasureSpec, (int) number_picker_controller.maxWidth);
        int newHeightMeasureSpec =
                NumberPickerController.makeMeasureSpec(heightMeasureSpec, number_picker_controller.maxHeight);
        SeslwNumberPicker view = (SeslwNumberPicker) number_picker_controller.view;
        view.callSuperOnMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        int measuredWidth = view.getMeasuredWidth();
        int minWidth = number_picker_controller.minWidth;
        int width = minWidth != -1
                ? View.resolveSizeAndState(Math.max(minWidth, measuredWidth), widthMeasureSpec, 0)
                : measuredWidth;

        int measuredHeight = view.getMeasuredHeight();
        int minHeight = number_picker_controller.minHeight;
        view.setMeasuredDimension(width,
                minHeight != -1
                        ? View.resolveSizeAndState(Math.max(minHeight, measuredHeight), heightMeasureSpec, 0)
                        : measuredHeight);
    }

    /**
     * Appends the helper's value text after whatever super added.
     */
    @Override
    public final void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        List<CharSequence> text = event.getText();
        AccessibilityHelper nodeProvider = number_picker_controller.getAccessibilityHelper();
        int virtualViewId = AccessibilityHelper.VIRTUAL_VIEW_ID;
        text.add(nodeProvider.getValueText());
    }

    /**
     * Handles the gesture that onInterceptTouchEvent started. A velocity tracker lives from the
     * first event until ACTION_UP recycles it, and the same gates as interception apply.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        NumberPickerController number_picker_controller = this.controller;
        View view = (SeslwNumberPicker) number_picker_controller.view;
        if (!view.isEnabled()
                || number_picker_controller.isEditTextMode
                && !number_picker_controller.isAmPm
                || number_picker_controller.isStartingAnimation) {
            return false;
        }

        if (number_picker_controller.velocityTracker == null) {
            number_picker_controller.velocityTracker = VelocityTracker.obtain();
        }

        number_picker_controller.velocityTracker.addMovement(event);
        int myAction = event.getActionMasked();
        switch (myAction) {
            case MotionEvent.ACTION_DOWN:
                number_picker_controller.lastEventFromTouch = true;
                break;
            // On release, focus is requested and pending long-press and scheduled tasks are
            // removed before deciding between a snap, a fling, a click or a step.
            case MotionEvent.ACTION_UP: {
                int touchSlop = number_picker_controller.touchSlop;
                if (!view.hasFocus()) {
                    view.requestFocus();
                }

                PickerTask mResetSelectorMethod = number_picker_controller.longPressTask;
                if (mResetSelectorMethod != null) {
                    view.removeCallbacks(mResetSelectorMethod);
                }

                mResetSelectorMethod = number_picker_controller.scheduledTask;
                if (mResetSelectorMethod != null) {
                    view.removeCallbacks(mResetSelectorMethod);
                }

                // A set ignoreUpEvent ends the release handling here, before the flash is
                // cancelled and before the velocity is read.
                if (number_picker_controller.ignoreUpEvent) {
                    break;
                }

                PressedStateHelper pressedStateHelper = number_picker_controller.pressedStateHelper;
                pressedStateHelper.cancel();

                VelocityTracker velocityTracker = number_picker_controller.velocityTracker;
                float maximumVelocity = number_picker_controller.maximumFlingVelocity;
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int yVelocity = (int) velocityTracker.getYVelocity();
                int eventY = (int) event.getY();
                int deltaMoveY = (int) Math.abs(eventY - number_picker_controller.lastDownEventY);
                // A long press on the AM/PM picker sets ignoreMoveEvents, so its release only
                // snaps to the nearest row.
                if (number_picker_controller.isAmPm
                        && number_picker_controller.ignoreMoveEvents) {
                    number_picker_controller.ensureScrollWheelAdjusted(0);
                    number_picker_controller.onScrollStateChange(0);
                } else if (Math.abs(yVelocity) > number_picker_controller.minimumFlingVelocity) {
                    // A fast release that barely moved still counts as a tap on the middle band
                    // and performs the click action instead of flinging.
                    if (deltaMoveY <= touchSlop
                            && number_picker_controller.performClickOnTap) {
                        number_picker_controller.performClickOnTap = false;
                        number_picker_controller.performClickAction();
                        number_picker_controller.onScrollStateChange(0);
                    } else {
                        // Both friction and speed are scaled by velocity / maximum. For example,
                        // 4000 out of 8000 gives a ratio of 0.5, so the friction halves and the
                        // fling starts at 2000 pixels per second.
                        number_picker_controller.previousScrollerY = 0;
                        float mFlingFrictionValue = ViewConfiguration.getScrollFriction();
                        float velocityRatio = Math.abs(yVelocity) / maximumVelocity;
                        number_picker_controller.flingScroller.setFriction(
                                mFlingFrictionValue * velocityRatio);
                        int flingVelocity = Math.round(yVelocity * velocityRatio);
                        number_picker_controller.flingScroller.fling(0, number_picker_controller.currentScrollOffset, 0, flingVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        // The natural end point is rounded to a whole row and re-anchored on
                        // initialScrollOffset. For example, with 100-pixel rows and offset 50, a
                        // raw final Y of 430 becomes 4 * 100 + 50 = 450.
                        int itemCount = Math.round((float) number_picker_controller.flingScroller.getFinalY() / number_picker_controller.selectorElementHeight);
                        int elementHeight = number_picker_controller.selectorElementHeight;
                        int initialOffset = number_picker_controller.initialScrollOffset;
                        int finalY = itemCount * elementHeight + initialOffset;
                        // A fling always moves at least one row in its direction: no lower than
                        // offset + row for positive velocity, and no higher than offset - row for
                        // negative velocity.
                        number_picker_controller.flingScroller.setFinalY(yVelocity > 0
                                ? Math.max(finalY, elementHeight + initialOffset)
                                : Math.min(finalY, -elementHeight + initialOffset));
                        view.invalidate();
                        number_picker_controller.onScrollStateChange(2);
                    }
                } else {
                    event.getEventTime();
                    // A slow release within the touch slop is a tap. Outside edit mode it reports
                    // IDLE and snaps, leaving the switch right away. In edit mode, a tap below the
                    // bottom divider steps forward and flashes button 1, a tap above the top
                    // divider steps back and flashes button 2, and a tap between the dividers just
                    // snaps.
                    if (deltaMoveY <= touchSlop) {
                        if (number_picker_controller.performClickOnTap) {
                            number_picker_controller.performClickOnTap = false;
                            number_picker_controller.performClickAction();
                        } else {
                            if (!number_picker_controller.isEditMode) {
                                number_picker_controller.notifyStateChange(PickerState.IDLE);
                                number_picker_controller.ensureScrollWheelAdjusted(deltaMoveY);
                                break;
                            }

                            int dividerBottom = number_picker_controller.bottomSelectionDividerBottom;
                            ViewDelegate delegate = pressedStateHelper.delegate;
                            if (eventY > dividerBottom) {
                                number_picker_controller.changeValueByOne(true, false);
                                pressedStateHelper.cancel();
                                pressedStateHelper.mode = 2;
                                pressedStateHelper.managedButton = 1;
                                ((SeslwNumberPicker) delegate.view).post(pressedStateHelper);
                            } else if (eventY
                                    < number_picker_controller.topSelectionDividerTop) {
                                number_picker_controller.changeValueByOne(false, false);
                                pressedStateHelper.cancel();
                                pressedStateHelper.mode = 2;
                                pressedStateHelper.managedButton = 2;
                                ((SeslwNumberPicker) delegate.view).post(pressedStateHelper);
                            } else {
                                number_picker_controller.ensureScrollWheelAdjusted(deltaMoveY);
                            }

                            // On the AM/PM picker, a tap while the picker state's ordinal is 0 or
                            // 2 stops any fling and reports EXPANDED.
                            if (number_picker_controller.isAmPm) {
                                int ordinal = number_picker_controller.pickerState.ordinal();
                                if (ordinal == 0 || ordinal == 2) {
                                    number_picker_controller.flingScroller.abortAnimation();
                                    number_picker_controller.notifyStateChange(PickerState.EXPANDED);
                                }
                            }
                        }
                    } else {
                        // A slow drag clears the long-press mark and snaps to the nearest row.
                        if (number_picker_controller.isLongPressed) {
                            number_picker_controller.isLongPressed = false;
                        }

                        number_picker_controller.ensureScrollWheelAdjusted(deltaMoveY);
                    }

                    number_picker_controller.touchHandled = false;
                    number_picker_controller.onScrollStateChange(0);
                }

                // The tracker is released so the next gesture obtains a fresh one.
                number_picker_controller.velocityTracker.recycle();
                number_picker_controller.velocityTracker = null;
                break;
            }
            // Moves are ignored after a long press. Before dragging starts, moving past the touch
            // slop from the down point disallows parent interception, cancels callbacks, enters
            // edit mode and sets state 1. From then on, each move scrolls by its distance from the
            // previous event.
            case MotionEvent.ACTION_MOVE: {
                if (number_picker_controller.ignoreMoveEvents) {
                    break;
                }

                float y = event.getY();
                if (number_picker_controller.scrollState != 1) {
                    int deltaMoveY = (int) Math.abs(y - number_picker_controller.lastDownEventY);
                    if (deltaMoveY > number_picker_controller.touchSlop) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        number_picker_controller.removeAllCallbacks();
                        if (!number_picker_controller.isEditMode) {
                            number_picker_controller.setEditMode(true);
                        }

                        number_picker_controller.performClickOnTap = false;
                        number_picker_controller.onScrollStateChange(1);
                    }
                } else {
                    // programmaticScroll is cleared, which marks this scroll as driven by the
                    // user.
                    int deltaMoveY = (int) (y - number_picker_controller.lastDownOrMoveEventY);
                    number_picker_controller.programmaticScroll = false;
                    number_picker_controller.scrollBy(deltaMoveY);
                    view.invalidate();
                }

                // Updated on every move, including those below the slop, so the first drag delta
                // is measured from the last seen point.
                number_picker_controller.lastDownOrMoveEventY = y;
                break;
            }
            // A cancelled gesture snaps to the nearest row and reports state 0.
            case MotionEvent.ACTION_CANCEL:
                number_picker_controller.ensureScrollWheelAdjusted(0);
                number_picker_controller.onScrollStateChange(0);
                break;
        }

        return true;
    }

    /**
     * When the window regains focus in text-edit mode, a focused editor gets PickerTask 0 after 20
     * ms. An unfocused editor has the soft keyboard hidden if that keyboard is serving it.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        NumberPickerController number_picker_controller = this.controller;
        View view = (SeslwNumberPicker) number_picker_controller.view;
        View editView = number_picker_controller.inputText;
        if (hasWindowFocus
                && number_picker_controller.isEditTextMode
                && editView.isFocused()) {
            PickerTask editableTextMethod = new PickerTask(number_picker_controller, 0);
            view.postDelayed(editableTextMethod, 20L);
        } else if (hasWindowFocus
                && number_picker_controller.isEditTextMode
                && !editView.isFocused()) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) ((Context) number_picker_controller.context).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive(editView)) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // Unless the start animation is running, any scroll is cut short and the wheel is snapped,
        // so it never stays between rows after a focus change.
        if (!number_picker_controller.isStartingAnimation) {
            if (!number_picker_controller.flingScroller.isFinished()) {
                number_picker_controller.flingScroller.forceFinished(true);
            }

            Scroller scroller = number_picker_controller.adjustScroller;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }

            number_picker_controller.ensureScrollWheelAdjusted(0);
        }

        // The text size and typeface are reapplied because onDraw leaves the last row's weighted
        // typeface on the shared paint.
        Paint textPaint = number_picker_controller.selectorWheelPaint;
        textPaint.setTextSize((float) number_picker_controller.textSize);
        textPaint.setTypeface(number_picker_controller.pickerTypeface);
        number_picker_controller.applyTypeface();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        this.controller.getClass();
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * When super handles the click, typically through a click listener, the picker's own click
     * action is skipped. Either way the click counts as handled unless default handling applies.
     */
    @Override
    public final boolean performClick() {
        NumberPickerController number_picker_controller = this.controller;
        if (number_picker_controller.shouldUseDefaultHandling()) {
            return super.performClick();
        }

        if (!super.performClick()) {
            number_picker_controller.performClickAction();
        }

        return true;
    }

    /**
     * If no long-click listener consumed the event, later moves are ignored. On non-AM/PM pickers
     * the press is also marked as long. The event is always reported as handled.
     */
    @Override
    public final boolean performLongClick() {
        if (!super.performLongClick()) {
            NumberPickerController num = this.controller;
            num.ignoreMoveEvents = true;
            if (!num.isAmPm) {
                num.isLongPressed = true;
            }
        }

        return true;
    }

    /**
     * Horizontal scroll is ignored. Only the vertical amount reaches the controller.
     */
    @Override
    public final void scrollBy(int x, int y) {
        this.controller.scrollBy(y);
    }

    /**
     * Only true configures anything. It turns the wheel fully visible (fade alpha 1), enables edit
     * mode, loads the low text size and hint sub-size, applies the highlight colour, and sets one
     * typeface on all three paints. Passing false only clears the flag and keeps the earlier
     * styling.
     */
    public void setAmPm(boolean isAmPm) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.isAmPm = isAmPm;
        if (isAmPm) {
            number_picker_controller.fadeAlpha = 1.0F;
            number_picker_controller.idleFadeAlpha = number_picker_controller.fadeAlpha;
            number_picker_controller.isEditMode = true;
            Resources res = ((Context) number_picker_controller.context).getResources();
            int value = res.getDimensionPixelSize(R.dimen.sesl_wheel_item_text_size_low);
            number_picker_controller.textSize = value;
            Paint textPaint = number_picker_controller.selectorWheelPaint;
            textPaint.setTextSize((float) value);
            Paint textFadeInOutPaint = number_picker_controller.fadeInOutPaint;
            textFadeInOutPaint.setTextSize((float) number_picker_controller.textSize);
            textPaint.setColor(res.getColor(R.color.sesl_number_picker_highlight_text_color));
            value = res.getDimensionPixelSize(R.dimen.sesl_wheel_item_text_size_hint);
            number_picker_controller.subTextSize = value;
            Paint SubTextPaint = number_picker_controller.subTextPaint;
            SubTextPaint.setTextSize((float) value);
            SubTextPaint.setColor(res.getColor(R.color.sesl_number_picker_highlight_text_color));
            Typeface font;
            // On API level 34 and above, a weight-600 variant is used. Older releases use a named
            // family.
            if (Build.VERSION.SDK_INT >= 34) {
                font = Typeface.create(Typeface.create("sec", Typeface.NORMAL), 600, false);
            } else {
                font = Typeface.create("sec-roboto-light", 1);
            }
            number_picker_controller.pickerTypeface = font;

            textPaint.setTypeface(font);
            SubTextPaint.setTypeface(font);
            textFadeInOutPaint.setTypeface(font);

            Typeface.create(number_picker_controller.pickerTypeface, 1);

            float textSize = number_picker_controller.textSize;
            EditText inputText = number_picker_controller.inputText;
            inputText.setTextSize(0, textSize);

            // The editor's accessibility delegate is removed on the AM/PM picker.
            inputText.setAccessibilityDelegate((View.AccessibilityDelegate) null);
            number_picker_controller.applyTypeface();
            number_picker_controller.updateLayout();
        }
    }

    /**
     * Any value other than 1 changes press handling in onInterceptTouchEvent and triggers interval
     * snapping when text editing ends.
     */
    public void setCustomIntervalValue(int value) {
        this.controller.customIntervalValue = value;
    }

    /**
     * Arrays are compared by identity, so passing the same array after changing its contents does
     * not refresh the wheel. Non-null arrays switch the editor to one raw input type, and null
     * switches it back to another.
     */
    public void setDisplayedValues(String[] displayedValues) {
        NumberPickerController number_picker_controller = this.controller;
        if (number_picker_controller.displayedValues != displayedValues) {
            number_picker_controller.displayedValues = displayedValues;
            TextView inputText = number_picker_controller.inputText;
            if (displayedValues != null) {
                inputText.setRawInputType(524289);
            } else {
                inputText.setRawInputType(2);
            }

            number_picker_controller.updateInputTextView();
            number_picker_controller.initializeSelectorWheelIndices();
            number_picker_controller.updateLayout();
        }
    }

    public void setEditMode(boolean isEditMode) {
        this.controller.setEditMode(isEditMode);
    }

    /**
     * Only an actual change does anything. Entering, on a non-AM/PM picker, resets the wheel to
     * its rest offset and shows the editor. Leaving snaps the value to the custom interval if
     * needed, stops the fades and hides the editor. Either way the focused virtual id is reset to
     * -1 and the listener is told.
     */
    public void setEditTextMode(boolean editTextMode) {
        NumberPickerController number_picker_controller = this.controller;
        if (number_picker_controller.isEditTextMode != editTextMode) {
            number_picker_controller.isEditTextMode = editTextMode;
            SeslwNumberPicker view = (SeslwNumberPicker) number_picker_controller.view;
            View editView = number_picker_controller.inputText;
            if (editTextMode
                    && !number_picker_controller.isAmPm) {
                number_picker_controller.updateLayout();
                number_picker_controller.removeAllCallbacks();
                // During the start animation the scroll offset and the fling are left alone.
                if (!number_picker_controller.isStartingAnimation) {
                    number_picker_controller.currentScrollOffset = number_picker_controller.initialScrollOffset;
                    number_picker_controller.flingScroller.abortAnimation();
                    number_picker_controller.onScrollStateChange(0);
                }

                // Children get focus only after the picker while editing. Focus goes back to the
                // picker first when leaving.
                view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                number_picker_controller.updateInputTextView();
                editView.setVisibility(0);
            } else {
                ValueAnimator valueAnimator;
                SpringAnimator spring;
                int interval = number_picker_controller.customIntervalValue;
                // For example, with interval 5 and value 7, adjustValueToInterval runs. With value
                // 10 it is skipped.
                if (interval
                        != 1
                        && number_picker_controller.adjustToInterval
                        && number_picker_controller.value % interval
                        != 0) {
                    number_picker_controller.adjustValueToInterval(false);
                }

                valueAnimator = number_picker_controller.fadeInAnimator;
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                }

                valueAnimator = number_picker_controller.fadeOutAnimator;
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                }

                spring = number_picker_controller.fadeOutSpring;
                if (spring.running) {
                    spring.end();
                }

                spring = number_picker_controller.fadeInSpring;
                if (spring.running) {
                    spring.end();
                }

                number_picker_controller.fadeAlpha = number_picker_controller.idleFadeAlpha;
                editView.setVisibility(4);
                view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }

            number_picker_controller.lastFocusedChildVirtualViewId = -1;
            view.invalidate();
            // The listener is expected to be a SpinnerEditTextModeListener whose spinnerLayout is
            // a SeslwDatePickerSpinnerLayout; another type fails the cast.
            EditTextModeListener editTextModeListener = number_picker_controller.onEditTextModeChangedListener;
            if (editTextModeListener != null) {
                boolean isEditMode = number_picker_controller.isEditTextMode;
                SeslwDatePickerSpinnerLayout spinnerLayout =
                        (SeslwDatePickerSpinnerLayout) ((SpinnerEditTextModeListener) editTextModeListener).spinnerLayout;
                spinnerLayout.setEditTextMode(isEditMode);
                // If the layout's mode still differs after leaving text editing, each of its three
                // pickers still in text-edit mode is switched off. This picker is already off, so
                // the guard at the top turns its own call into a no-op.
                if (spinnerLayout.isEditTextMode != isEditMode && !isEditMode) {
                    SeslwNumberPicker firstPicker = spinnerLayout.firstPicker;
                    if (firstPicker.controller.isEditTextMode) {
                        firstPicker.setEditTextMode(false);
                    }
                    SeslwNumberPicker secondPicker = spinnerLayout.secondPicker;
                    if (secondPicker.controller.isEditTextMode) {
                        secondPicker.setEditTextMode(false);
                    }
                    SeslwNumberPicker thirdPicker = spinnerLayout.thirdPicker;
                    if (thirdPicker.controller.isEditTextMode) {
                        thirdPicker.setEditTextMode(false);
                    }
                }
            }
        }
    }

    /**
     * The editor is enabled and disabled with the picker. Disabling during a scroll stops it and
     * reports state 0.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.inputText.setEnabled(enabled);
        if (!enabled && number_picker_controller.scrollState != 0) {
            number_picker_controller.stopScrolling();
            number_picker_controller.onScrollStateChange(0);
        }
    }

    /**
     * Empty or null messages are ignored and keep the earlier one.
     */
    public void setErrorToastMessage(String message) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.getClass();
        if (!TextUtils.isEmpty(message)) {
            number_picker_controller.errorToastMessage = message;
        }
    }

    /**
     * Compared by identity. A new formatter rebuilds the cached row strings before the editor text
     * is refreshed.
     */
    public void setFormatter(Formatter formatter) {
        NumberPickerController number_picker_controller = this.controller;
        if (formatter != number_picker_controller.formatter) {
            number_picker_controller.formatter = formatter;
            number_picker_controller.initializeSelectorWheelIndices();
            number_picker_controller.updateInputTextView();
        }
    }

    public void setInitialHighlightEnabled(boolean enabled) {
        this.controller.initialHighlightEnabled = enabled;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.controller.interactionListener = interactionListener;
    }

    /**
     * Keeps the editor's first existing filter and adds a length limit, replacing any other
     * filters. There must be at least one filter, or the index lookup throws.
     */
    public void setMaxInputLength(int length) {
        TextView inputView = this.controller.inputText;
        inputView.setFilters(new InputFilter[]{inputView.getFilters()[0], new InputFilter.LengthFilter(length)});
    }

    /**
     * Setting the current maximum again does nothing, even for a negative value. A new maximum
     * pulls the value down to it if needed, then rebuilds wrapping, indices, text and layout.
     */
    public void setMaxValue(int maxValue) {
        NumberPickerController number_picker_controller = this.controller;
        if (number_picker_controller.maxValue != maxValue) {
            if (maxValue >= 0) {
                number_picker_controller.maxValue = maxValue;
                if (maxValue < number_picker_controller.value) {
                    number_picker_controller.value = maxValue;
                }

                number_picker_controller.updateWrapSelectorWheel();
                number_picker_controller.initializeSelectorWheelIndices();
                number_picker_controller.updateInputTextView();
                number_picker_controller.updateLayout();
                ((SeslwNumberPicker) number_picker_controller.view).invalidate();
                return;
            }

            throw new IllegalArgumentException("maxValue must be >= 0");
        }
    }

    /**
     * Mirror of setMaxValue. A larger minimum raises the value to it, and negative values throw.
     */
    public void setMinValue(int minValue) {
        NumberPickerController number_picker_controller = this.controller;
        if (number_picker_controller.minValue != minValue) {
            if (minValue >= 0) {
                number_picker_controller.minValue = minValue;
                if (minValue > number_picker_controller.value) {
                    number_picker_controller.value = minValue;
                }

                number_picker_controller.updateWrapSelectorWheel();
                number_picker_controller.initializeSelectorWheelIndices();
                number_picker_controller.updateInputTextView();
                number_picker_controller.updateLayout();
                ((SeslwNumberPicker) number_picker_controller.view).invalidate();
                return;
            }

            throw new IllegalArgumentException("minValue must be >= 0");
        }
    }

    public void setNumberPickerState(PickerState newState) {
        this.controller.setPickerState(newState);
    }

    public void setOnEditModeChangedListener(EditModeListener editModeListener) {
        this.controller.getClass();
    }

    public void setOnEditTextModeChangedListener(EditTextModeListener editTextModeListener) {
        this.controller.onEditTextModeChangedListener = editTextModeListener;
    }

    public void setOnLongPressUpdateInterval(long interval) {
    }

    public void setOnNumberPickerStateChangeListener(StateChangeListener stateChangeListener) {
        this.controller.onStateChangeListener = stateChangeListener;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.controller.getClass();
    }

    public void setOnValueChangedListener(ValueChangedListener valueChangedListener) {
        this.controller.onValueChangeListener = valueChangedListener;
    }

    public void setPaintFlags(int flags) {
        NumberPickerController number_picker_controller = this.controller;
        Paint textPaint = number_picker_controller.selectorWheelPaint;
        if (textPaint.getFlags() != flags) {
            textPaint.setFlags(flags);
            Paint fadePaint = number_picker_controller.fadeInOutPaint;
            fadePaint.setFlags(flags);
            TextView inputText = number_picker_controller.inputText;
            inputText.setPaintFlags(flags);
            number_picker_controller.updateLayout();
        }
    }

    /**
     * Also copied to the editor, which appends it to its spoken text.
     */
    public void setPickerContentDescription(String contentDescription) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.pickerContentDescription = contentDescription;
        ((CustomEditText) number_picker_controller.inputText)
                .contentDescription = contentDescription;
    }

    public void setSkipValuesOnLongPressEnabled(boolean enabled) {
    }

    /**
     * The size is converted from unit code 2 to pixels and truncated to an int. Only the sub-text
     * paint is updated, without a relayout.
     */
    public void setSubTextSize(float subTextSize) {
        NumberPickerController number_picker_controller = this.controller;

        int subTextSizeTp = (int) TypedValue.applyDimension(2, subTextSize, ((Context) number_picker_controller.context).getResources().getDisplayMetrics());
        number_picker_controller.subTextSize = subTextSizeTp;

        number_picker_controller.subTextPaint.setTextSize((float) subTextSizeTp);
    }

    /**
     * Converted like setSubTextSize. The wheel, fade and editor text are updated together and then
     * relaid out.
     */
    public void setTextSize(float textSize) {
        NumberPickerController number_picker_controller = this.controller;

        int textSizeTp = (int) TypedValue.applyDimension(2, textSize, ((Context) number_picker_controller.context).getResources().getDisplayMetrics());
        number_picker_controller.textSize = textSizeTp;

        number_picker_controller.selectorWheelPaint.setTextSize((float) textSizeTp);
        number_picker_controller.fadeInOutPaint.setTextSize((float) number_picker_controller.textSize);

        float textSize2 = (float) number_picker_controller.textSize;
        EditText inputText = number_picker_controller.inputText;
        inputText.setTextSize(0, textSize2);

        number_picker_controller.updateLayout();
    }

    /**
     * Marks the typeface as custom, so onConfigurationChanged stops replacing it.
     */
    public void setTextTypeface(Typeface typeface) {
        NumberPickerController number_picker_controller = this.controller;
        number_picker_controller.customTypefaceSet = true;
        number_picker_controller.pickerTypeface = typeface;
        number_picker_controller.selectorWheelPaint.setTypeface(typeface);
        number_picker_controller.fadeInOutPaint.setTypeface(number_picker_controller.pickerTypeface);
        Typeface.create(number_picker_controller.pickerTypeface, 1);

        number_picker_controller.applyTypeface();
        number_picker_controller.updateLayout();
    }

    /**
     * Converted with unit code 1 and applied only to the label paint.
     */
    public void setTitleTextSize(float titleTextSize) {
        NumberPickerController number_picker_controller = this.controller;

        int titleTextSizeTp = (int) TypedValue.applyDimension(1, titleTextSize, ((Context) number_picker_controller.context).getResources().getDisplayMetrics());
        number_picker_controller.labelPaint.setTextSize(titleTextSizeTp);
    }

    /**
     * Any running fling is stopped first, so it cannot overwrite the new value when it settles.
     */
    public void setValue(int value) {
        NumberPickerController number_picker_controller = this.controller;
        if (!number_picker_controller.flingScroller.isFinished()) {
            number_picker_controller.stopScrolling();
        }

        number_picker_controller.setValueInternal(value, false);
    }

    /**
     * Only the preference is stored. updateWrapSelectorWheel decides whether the wheel actually
     * wraps.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        NumberPickerController number_picker_controller = this.controller;

        number_picker_controller.wrapSelectorWheelPreferred = wrapSelectorWheel;

        number_picker_controller.updateWrapSelectorWheel();
    }

    public static Formatter getTwoDigitFormatter() {
        return twoDigitFormatter;
    }

    // Lets the controller run LinearLayout's measuring on this view
    private void callSuperOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
