package com.samsung.android.honeyboard.icecone.util.log

import android.util.Log

/** A class's log over logcat, tagged with the class's simple name. */
class IceconeLogger private constructor(private val tag: String) {
    fun debug(msg: String) {
        Log.d(tag, msg)
    }

    fun info(msg: String) {
        Log.i(tag, msg)
    }

    fun warning(msg: String) {
        Log.w(tag, msg)
    }

    companion object {
        fun create(cls: Class<*>): IceconeLogger = IceconeLogger(cls.simpleName)
    }
}
