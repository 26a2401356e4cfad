package com.samsung.android.honeyboard.base.sa

/** One week's record of the keyboard's settings statuses, kept as JSON in preferences. */
class WeeklyStatus(val dateTime: String, val statuses: Map<String, String>)
