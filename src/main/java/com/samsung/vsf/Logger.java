/*
 * Static logging helpers that build the tag as class@function, format the message with
 * String.format when arguments are given, and pass it to print. print writes the text as
 * consecutive 2048-character pieces, with one Log.println call per piece. The Throwable overloads
 * skip both formatting and splitting and call Log.e or Log.w directly.
 */
package com.samsung.vsf;

import android.util.Log;

public class Logger {
    private static final int TEXT_LIMIT = 2 * 1024;

    public static void e(String clazz, String function, String msg, Object... args) {
        String text = msg;
        // Formatting runs only when arguments are passed, so a message that contains a literal %
        // and has no arguments is logged unchanged.
        if (args != null && args.length > 0) {
            text = String.format(msg, args);
        }
        print(Log.ERROR, clazz + "@" + function, text);
    }

    public static void w(String clazz, String function, String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            text = String.format(msg, args);
        }
        print(Log.WARN, clazz + "@" + function, text);
    }

    public static void e(String clazz, String function, String msg, Throwable e) {
        String tag = clazz + "@" + function;
        Log.e(tag, msg, e);
    }

    public static void w(String clazz, String function, String msg, Throwable e) {
        String tag = clazz + "@" + function;
        Log.w(tag, msg, e);
    }

    public static void d(String clazz, String function, String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            text = String.format(msg, args);
        }
        print(Log.DEBUG, clazz + "@" + function, text);
    }

    public static void i(String clazz, String function, String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            text = String.format(msg, args);
        }
        print(Log.INFO, clazz + "@" + function, text);
    }

    public static void print(int logType, String tag, String text) {
        // For example, 5000 characters give the pieces 0–2047, 2048–4095 and 4096–4999. Empty text
        // prints nothing.
        for (int i = 0; i < text.length(); i += TEXT_LIMIT) {
            Log.println(logType, tag, text.substring(i, Math.min(text.length(), i + TEXT_LIMIT)));
        }
    }

    public static void v(String clazz, String function, String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            text = String.format(msg, args);
        }
        print(Log.VERBOSE, clazz + "@" + function, text);
    }
}
