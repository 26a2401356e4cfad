/*
 * Settings activity with no screen of its own: all its work happens in onCreate, after the base
 * class setup.
 */
package com.samsung.android.honeyboard.settings.livetranslate

import android.os.Bundle
import com.samsung.android.honeyboard.settings.common.CommonSettingsActivity
import navigation.LiveTranslateIntentProvider

class LiveTranslateSettingActivity : CommonSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Redirects to the actual settings screen and closes itself
        startActivity(LiveTranslateIntentProvider.createSettingsIntent())
        // Finishing right after startActivity takes this activity off the back stack, so Back
        // never lands on it.
        finish()
    }
}
