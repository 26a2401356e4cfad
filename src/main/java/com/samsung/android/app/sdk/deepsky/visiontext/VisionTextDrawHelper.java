package com.samsung.android.app.sdk.deepsky.visiontext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult;

/**
 * The helper class for specific UI behaviors(Selection UI).
 */
public interface VisionTextDrawHelper {
    /**
     * Callback for when selected word changed.
     */
    public interface OnSelectedTextChangeListener {
        /**
         * Is called when selected text changed.
         */
        void onChanged(String selectedText);
    }

    /**
     * Called during initialization of VisionTextDrawHelper
     *
     * @param targetView The view where VisionTextDrawHelper perform draw actions.
     */
    void init(View targetView);

    /**
     * Starts word selection at the given coordinate.
     *
     * @param x           x point of coordinate.
     * @param y           y point of coordinate.
     * @param needTrigger Whether the selection is triggered.
     * @return true if word selection has been started, false otherwise.
     */
    boolean startTextSelectionWithCoordinate(float x, float y, boolean needTrigger);

    /**
     * Returns whether text is currently selected.
     */
    boolean isTextSelected();

    /**
     * Returns the selected text string.
     */
    String getSelectedText();

    /**
     * This sets whether to show copy, paste actionbar when words are reselected.
     *
     * @param enableCopyPastePopup true : copy, paste actionbar will be shown when words are reselected
     *                             false : copy, paste actionbar will be hidden when words are reselected
     */
    void setEnableCopyPastePopup(boolean enableCopyPastePopup);

    /**
     * This sets the ocr result.
     *
     * @param result OCR result
     */
    void setOcrResult(OcrResult result);

    /**
     * This sets the bitmap to draw UI.
     *
     * @param bitmap The bitmap drawn.
     */
    void setBitmap(Bitmap bitmap);

    /**
     * This updates the bitmap area.
     *
     * @param bitmapRect The Bitmap rect.
     */
    void setBitmapRect(RectF bitmapRect);

    /**
     * Handles a touch event.
     *
     * @param event The motion event.
     * @return true if the event is handled.
     */
    boolean handleTouchEvent(MotionEvent event);

    /**
     * Draws the word selection UI.
     *
     * @param canvas On this canvas, the word selection UI should be drawn.
     */
    void drawSelection(Canvas canvas);

    /**
     * Sets a dim on the background bitmap.
     *
     * @param enabled Whether a dim on the bitmap is to be enabled
     */
    void setDimEnabled(boolean enabled);

    /**
     * Sets an underline to be applied to the text character.
     *
     * @param visible Whether an underline on the bitmap is to be visible
     */
    void setUnderlineVisible(boolean visible);
}
