package com.samsung.android.sdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the device maker's on-device OCR recognizer (not available). It finds text drawn
 * into a bitmap in the platform's default typeface: {@link TextFinder} cuts the picture into
 * lines, words and glyphs and names each glyph by matching it against the same typeface's
 * characters. The language and type only pick the character set (printable ASCII for all).
 */
public class n implements AutoCloseable {
    private final TextFinder finder = new TextFinder();
    private boolean closed;

    public n(Context context, m type, k_2 language) {
    }

    /** Whether this device supports the given kind of recognition: the stand-in always does. */
    public static boolean f(Context context, m type) {
        return true;
    }

    /** Detects whether the bitmap holds any text line. */
    public boolean a(Bitmap bitmap) {
        checkOpen();
        return finder.hasText(bitmap);
    }

    /** Recognises the bitmap's text into the given result; true when the recognition ran. */
    public boolean b(Bitmap bitmap, OCRResult result) {
        checkOpen();
        finder.recognize(bitmap, result);
        return true;
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("recognizer is closed");
        }
    }
}
