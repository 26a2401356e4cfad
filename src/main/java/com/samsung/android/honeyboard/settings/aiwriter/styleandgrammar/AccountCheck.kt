package com.samsung.android.honeyboard.settings.aiwriter.styleandgrammar

import account.AccountHelper
import android.content.Intent
import android.provider.Settings
import android.view.View

/** Without an account the feature can't be had: the screen to add one opens. */
fun checkSamsungAccountLoginAndLaunchScreen(view: View) {
    if (!AccountHelper.instance.isAccountLoggedIn(view.context)) {
        view.context.startActivity(Intent(Settings.ACTION_ADD_ACCOUNT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
