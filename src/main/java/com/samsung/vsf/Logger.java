package com.samsung.vsf;

import android.util.Log;

public class Logger {
    /**
     * Logcat truncates long entries, so print writes 2048-character pieces. A 5000-character
     * message gives three lines of 2048, 2048 and 904.
     */
    private static final int TEXT_LIMIT = 2 * 1024;

    /**
     * String.format runs only when args are given, so a message containing % with no args is
     * logged unchanged.
     */
    public static void e(String clazz, String function, String str, Object... args) {
        String string = str;
        if (args != null && args.length > 0) {
            string = String.format(str, args);
        }
        print(Log.ERROR, clazz + "@" + function, string);
    }

    public static void w(String clazz, String function, String str, Object... args) {
        String string = str;
        if (args != null && args.length > 0) {
            string = String.format(str, args);
        }
        print(Log.WARN, clazz + "@" + function, string);
    }

    public static void e(String clazz, String function, String str, Throwable e) {
        String tag = clazz + "@" + function;
        Log.e(tag, str, e);
    }

    public static void w(String clazz, String function, String str, Throwable e) {
        String tag = clazz + "@" + function;
        Log.w(tag, str, e);
    }

    public static void d(String clazz, String function, String str, Object... args) {
        String string = str;
        if (args != null && args.length > 0) {
            string = String.format(str, args);
        }
        print(Log.DEBUG, clazz + "@" + function, string);
    }

    public static void i(String clazz, String function, String str, Object... args) {
        String string = str;
        if (args != null && args.length > 0) {
            string = String.format(str, args);
        }
        print(Log.INFO, clazz + "@" + function, string);
    }

    /**
     * An empty string logs nothing, and a null string throws NullPointerException.
     */
    public static void print(int logType, String tag, String string) {
        for (int i = 0; i < string.length(); i += TEXT_LIMIT) {
            Log.println(logType, tag, string.substring(i, Math.min(string.length(), i + TEXT_LIMIT)));
        }
    }

    public static void v(String clazz, String function, String str, Object... args) {
        String string = str;
        if (args != null && args.length > 0) {
            string = String.format(str, args);
        }
        print(Log.VERBOSE, clazz + "@" + function, string);
    }
}
