package com.samsung.vsf;

/**
 * Log lines of the speech SDK; d() formats its message with the arguments when there are any.
 */
public final class Log {
    private static final String PREFIX = "VSF/";

    private Log() {
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(PREFIX + tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }
}
