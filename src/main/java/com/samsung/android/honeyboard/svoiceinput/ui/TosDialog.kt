/*
 * Wraps the SDK's terms dialog, choosing theme and colors by night mode and passing callbacks that
 * record accept or decline through record.
 */
package com.samsung.android.honeyboard.svoiceinput.ui

import android.content.Context
import com.samsung.android.honeyboard.svoiceinput.R
import com.samsung.android.honeyboard.svoiceinput.settings.TosState
import com.samsung.android.honeyboard.svoiceinput.util.SettingsHelper
import com.samsung.vsf.tos.TosAlertDialog
import com.samsung.vsf.util.SDKUtils

/**
 * Voice input's terms dialog: the SDK's dialog, whose answer also goes to the terms state that
 * Settings shows.
 */
class TosDialog(context: Context, fromSettings: Boolean) : TosAlertDialog(
    context,
    SDKUtils.getCurrentLanguage(context),
    if (SDKUtils.isNightMode(context)) android.R.style.Theme_DeviceDefault_Dialog_Alert
    else android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
    SDKUtils.isNightMode(context),
    context.getString(R.string.voice_input_app_name),
    fromSettings,
    { record(context, true) },
    { record(context, false) },
)

/**
 * Stores 1 or 0, mirrors it in TosState, then broadcasts within the app; storing first lets
 * listeners read the new state.
 */
private fun record(context: Context, accepted: Boolean) {
    SettingsHelper.setState(context, if (accepted) 1 else 0)
    TosState.accepted = accepted
    SettingsHelper.notifyChanged(context)
}
