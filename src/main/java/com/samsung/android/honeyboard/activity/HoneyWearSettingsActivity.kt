package com.samsung.android.honeyboard.activity

import logger.Logger2
import logutil.LogUtil
import di.GlobalKoin
import prediction.PredictionSettings
import wearsettings.SettingsCollector
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class HoneyWearSettingsActivity : FragmentActivity(), jc.a_2 {
    val logger: Logger2 = LogUtil.getLogger(HoneyWearSettingsActivity::class.java)

    /**
     * This returns the shared global container, so lookups here see the same instances as the rest
     * of the app.
     */
    override fun getKoin(): ic.a_2 = GlobalKoin.getKoin()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inputDataCollectOn = PredictionSettings.isEnabled
        val inputDataCollectPreference = GlobalKoin.getKoin().a.b()
                .a(null, SharedPreferences::class, null) as SharedPreferences
        // "unDefined" marks a missing key. Without it, getBoolean would report its default of
        // true, which looks the same as a stored true.
        val prefValue =  if (inputDataCollectPreference.contains("SETTINGS_PREDICTIVE_TEXT")
        )
            inputDataCollectPreference.getBoolean("SETTINGS_PREDICTIVE_TEXT", true).toString()
        else
            "unDefined"
        logger.info("Prediction : ${inputDataCollectOn}, Preference value : ${prefValue}")
        t2.g_2.e(t2.i_2.a(t2.j_2.a).b(SettingsCollector(this, null)), null, null, null, 7)

        val transaction = androidx.fragment.app.a_2(supportFragmentManager)
        transaction.h(android.R.id.content, HoneyWearSettingsFragment())
        transaction.d()
    }
}
