/*
 * Groups selected languages, device info and seven keyboard toggles into one backup value, with
 * every toggle defaulting to true.
 */
package com.samsung.android.honeyboard.backupandrestore.vo

import androidx.annotation.Keep

@Keep
data class SettingsValueVO(
    var selectedLanguages: SelectedLanguagesVO? = SelectedLanguagesVO(),
    var deviceInfo: DeviceInfoVO? = DeviceInfoVO(),
    var predictiveText: Boolean = true,
    var continuousInput: Boolean = true,
    var autoCapitalize: Boolean = true,
    var doubleTapPeriod: Boolean = true,
    var sound: Boolean = true,
    var vibration: Boolean = true,
    var textshortcuts: Boolean = true
)
