package com.samsung.android.honeyboard.predictionengine.core.aiwriter.safetyfilter

import androidx.annotation.Keep

/** The safety part of a prediction; nothing reads its fields. */
@Keep
class SafetyAttributes
