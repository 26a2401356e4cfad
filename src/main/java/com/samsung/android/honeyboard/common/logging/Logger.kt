package com.samsung.android.honeyboard.common.logging

import android.util.Log

/**
 * The app's logger: one per class or tag, writing to android.util.Log under that tag. The
 * arguments after the message are appended to it, each after a space, so `debug("[TAG]", "text")`
 * logs "[TAG] text".
 */
class Logger private constructor(private val tag: String) {

    fun debug(msg: String, vararg args: Any?) {
        Log.d(tag, text(msg, args))
    }

    fun info(msg: String, vararg args: Any?) {
        Log.i(tag, text(msg, args))
    }

    fun warning(msg: String, vararg args: Any?) {
        Log.w(tag, text(msg, args))
    }

    fun error(msg: String, vararg args: Any?) {
        Log.e(tag, text(msg, args))
    }

    fun error(t: Throwable, msg: String, vararg args: Any?) {
        Log.e(tag, text(msg, args), t)
    }

    private fun text(msg: String, args: Array<out Any?>): String =
        if (args.isEmpty()) msg else msg + args.joinToString(separator = " ", prefix = " ")

    companion object {
        /** Tagged with the class's simple name. */
        @JvmStatic
        fun create(cls: Class<*>): Logger = Logger(cls.simpleName)

        @JvmStatic
        fun create(tag: String): Logger = Logger(tag)
    }
}
