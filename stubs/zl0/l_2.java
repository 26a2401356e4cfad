package zl0;

import android.content.Context;

/**
 * Stand-in for the device maker's newer OCR SDK build (not available): its recognizer class,
 * of which the wrappers call only the support check.
 */
public class l_2 {
    /** Whether this device supports the given kind of recognition: the stand-in always does. */
    public static boolean f(Context context, k_2 type) {
        return true;
    }
}
