/*
 * Declares an OCR engine contract: set up with a model type, extract text from a whole bitmap or a
 * region, check for text presence, and release.
 */
package com.samsung.android.app.sdk.deepsky.visiontext;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult;

public interface Recognizer {

    void initialize(int modelType);

    void release();

    OcrResult extractText(Bitmap input);

    OcrResult extractText(Bitmap input, Rect roi);

    boolean detectText(Bitmap input, Rect roi);
}
