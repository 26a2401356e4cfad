package zl0;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.sdk.ocr.OCRResult;
import com.samsung.android.sdk.ocr.TextFinder;

/**
 * Stand-in for the device maker's newer OCR SDK build (not available): its recognizer, over the
 * same plain glyph matcher as the older build's stand-in ({@link TextFinder}).
 */
public class l_2 implements AutoCloseable {
    private final TextFinder finder = new TextFinder();
    private boolean closed;

    public l_2(Context context, k_2 type, g_2 language) {
    }

    /** Whether this device supports the given kind of recognition: the stand-in always does. */
    public static boolean f(Context context, k_2 type) {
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
