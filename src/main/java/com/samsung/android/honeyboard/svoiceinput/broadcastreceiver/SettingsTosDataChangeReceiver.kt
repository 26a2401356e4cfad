/*
 * Handles a broadcast sent after the terms-of-service data changes. When the "launch_tos_dialog"
 * extra is true it opens TosActivity. Otherwise it clears terms acceptance in SettingsHelper,
 * SDKUtils and TosState.
 */
package com.samsung.android.honeyboard.svoiceinput.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.samsung.android.honeyboard.svoiceinput.dialog.TosActivity
import com.samsung.vsf.util.SDKUtils
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.svoiceinput.settings.TosState
import com.samsung.android.honeyboard.svoiceinput.util.SettingsHelper

class SettingsTosDataChangeReceiver : BroadcastReceiver() {
    private val logger: Logger = Logger.create(SettingsTosDataChangeReceiver::class.java)
    private val tag = "SVoiceIME::SettingsTosDataChangeReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        logger.debug(tag, "onReceive broadcast from Settings after TOS_DATA change")
        // A broadcast without this extra defaults to true, so it shows the dialog.
        val launchTos = intent.getBooleanExtra("launch_tos_dialog", true)
        logger.debug(tag, "LAUNCH_TOS_DIALOG : $launchTos")
        if (launchTos) {
            val tosIntent = Intent(context, TosActivity::class.java)
            // A receiver's context is not an activity, so NEW_TASK is needed to start one;
            // CLEAR_TASK together with it clears any existing task for TosActivity first.
            tosIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            context.startActivity(tosIntent)
        } else {
            // Revoking acceptance writes state 0 and the SDK flag before notifyChanged is called,
            // then clears the in-memory TosState flag last.
            SettingsHelper.setState(context, 0)
            SDKUtils.setTOSAccepted(context, false)
            SettingsHelper.notifyChanged(context)
            TosState.accepted = false;
        }
        logger.debug(tag, "onReceive broadcast from settings : ")
    }
}
