package com.samsung.android.honeyboard.base.galaxywearable

/** The type of a setting's value sent over the phone link. */
enum class ValueType {
    String,
    Boolean,
}
