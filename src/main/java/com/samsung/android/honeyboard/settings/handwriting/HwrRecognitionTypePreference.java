/*
 * A plain preference with no added behaviour, built from XML through the two-argument constructor.
 */
package com.samsung.android.honeyboard.settings.handwriting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class HwrRecognitionTypePreference extends Preference {
    public HwrRecognitionTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
