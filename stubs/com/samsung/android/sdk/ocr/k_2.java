package com.samsung.android.sdk.ocr;

/** Stand-in for the device maker's OCR SDK (not available): the recognition language. */
public enum k_2 {
    AUTO,
    ENGLISH,
    KOREAN
}
