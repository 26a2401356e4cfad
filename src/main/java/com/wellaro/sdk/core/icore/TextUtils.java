/*
 * Applies one backspace or one insertion at a cursor, returning the source unchanged for
 * out-of-range arguments.
 */
package com.wellaro.sdk.core.icore;

public class TextUtils {

    /**
     * Removes the char before start, so start 0 is a no-op; end only has to be at least start.
     */
    public static String getNewStringWithDeleteOneChar(int start, int end, String source) {
        if (start > end || start < 0 || end < 0 || start == 0) {
            return source;
        }
        int length = source.length();
        if (start > length) {
            return source;
        }
        if (start == end && start == length) {
            if (Character.isHighSurrogate(source.charAt(start - 1))) {
                return source.substring(0, start - 1);
            }
            // At the end of "a" plus a surrogate pair (length 3, start 3), index 2 is a low
            // surrogate, so two chars go and "a" remains.
            if (Character.isLowSurrogate(source.charAt(start - 1))) {
                // Remove the whole surrogate pair
                return source.substring(0, start - 2);
            }
            return source.substring(0, start - 1);
        } else {
            // Mid-string, a high surrogate before start goes together with its pair partner at
            // start.
            if (Character.isHighSurrogate(source.charAt(start - 1))) {
                return source.substring(0, start - 1) + source.substring(start + 1);
            }
            if (Character.isLowSurrogate(source.charAt(start - 1))) {
                return source.substring(0, start - 2) + source.substring(start);
            }
            return source.substring(0, start - 1) + source.substring(start);
        }
    }

    /**
     * Places lastStr at start, ignoring end beyond the check; e.g. start 2 in "abcd" with "XY"
     * gives "abXYcd".
     */
    public static String getNewStringWithInsert(int start, int end, String lastStr, String source) {
        if (start > end || start < 0 || end < 0 || lastStr.length() == 0 || start > source.length()) {
            return source;
        }
        int length = source.length();
        if (start == end && start == length) {
            return source + lastStr;
        } else if (start == 0) {
            return lastStr + source;
        } else {
            return source.substring(0, start) + lastStr + source.substring(start);
        }
    }
}
