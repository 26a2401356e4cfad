/*
 * Maps seven keyboard preferences between SettingsValues and a SettingsValueVO for backup and
 * restore. getData takes a snapshot of them. setData writes the same seven fields back and then
 * passes the sound and vibration flags to HapticSoundFeedback.
 */
package com.samsung.android.honeyboard.backupandrestore.setting

import feedback.HapticSoundFeedback
import com.samsung.android.honeyboard.backupandrestore.vo.SettingsValueVO
import org.koin.core.component.KoinComponent
import settings.SettingsValues

class BackupRestoreSettings : KoinComponent {

    private val settingsValues: SettingsValues by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SettingsValues>() }

    fun getData(): SettingsValueVO {
        val settingsVO = SettingsValueVO()
        settingsVO.autoCapitalize = settingsValues.autoCapitalize
        settingsVO.doubleTapPeriod = settingsValues.doubleTapPeriod
        // Predictive text and continuous input are read through the is...Enabled() methods, while
        // setData writes the plain properties.
        settingsVO.predictiveText = settingsValues.isPredictiveTextEnabled()
        settingsVO.sound = settingsValues.sound
        settingsVO.vibration = settingsValues.vibration
        settingsVO.continuousInput = settingsValues.isContinuousInputEnabled()
        settingsVO.textshortcuts = settingsValues.textshortcuts
        return settingsVO
    }

    fun setData(settingsValueVO: SettingsValueVO): Boolean {
        settingsValues.autoCapitalize = settingsValueVO.autoCapitalize
        settingsValues.doubleTapPeriod = settingsValueVO.doubleTapPeriod
        settingsValues.predictiveText = settingsValueVO.predictiveText
        settingsValues.sound = settingsValueVO.sound
        settingsValues.vibration = settingsValueVO.vibration
        settingsValues.continuousInput = settingsValueVO.continuousInput
        settingsValues.textshortcuts = settingsValueVO.textshortcuts

        HapticSoundFeedback.setSoundEnabled(settingsValueVO.sound)
        HapticSoundFeedback.setVibrationEnabled(settingsValueVO.vibration)
        // Always true, unlike the language restore, which can return false.
        return true
    }
}
