package com.samsung.android.app.sdk.deepsky.visiontext;

import android.content.Context;

import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityType;
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult;

import java.util.List;

/**
 * VisionText provides character recognition engine and Text entity extractor.
 */
public interface VisionText {
    /**
     * Returns the instance of {@link Recognizer} used for OCR.
     */
    Recognizer getRecognizer();

    /**
     * Returns the instance of {@link VisionTextDrawHelper}.
     *
     * @param context Context used by the draw helper.
     */
    VisionTextDrawHelper getVisionTextDrawHelper(Context context);

    /**
     * Returns {@link OcrResult} which has text entities in it.
     *
     * @param ocrResult   The input OCR result.
     * @param entityTypes The list of entity type to recognize.
     * @return the {@link OcrResult} instance with the extracted entities.
     */
    OcrResult extractEntity(OcrResult ocrResult, List<? extends EntityType> entityTypes);
}
