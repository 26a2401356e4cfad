package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult;

/**
 * The text selection UI over a picture: init with the host view, give it the bitmap, its rect and
 * the OCR result, then pass on touches and draw the selection from the host's drawing pass.
 */
public interface TextExtractionDrawHelper {
    void init(View targetView);

    void setBitmap(Bitmap bitmap);

    void setBitmapRect(RectF bitmapRect);

    void setOcrResult(OcrResult result);

    /** Whether the copy/select all/share menu shows over a selection. */
    void setEnableCopyPastePopup(boolean enableCopyPastePopup);

    void setMagnifierEnabled(boolean enable);

    /** Selects the word at the coordinate; true when a word was hit. */
    boolean startTextSelectionWithCoordinate(float x, float y, boolean isLongClick);

    boolean handleTouchEvent(MotionEvent event);

    void drawSelection(Canvas canvas);

    String getSelectedText();

    boolean isTextSelected();

    /** Whether the background outside the text is dimmed. */
    void setDimEnabled(boolean enabled);

    /** Whether the entities are underlined. */
    void setUnderlineVisible(boolean visible);
}
