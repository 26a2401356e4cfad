package com.samsung.android.sdk.ocr;

/** Stand-in for the device maker's OCR SDK (not available): the kind of recognition asked for. */
public enum m {
    OCR_ALL
}
