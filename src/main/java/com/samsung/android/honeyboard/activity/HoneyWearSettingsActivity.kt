package com.samsung.android.honeyboard.activity

import com.samsung.android.honeyboard.common.logging.Logger
import prediction.PredictionSettings
import wearsettings.SettingsCollector
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class HoneyWearSettingsActivity : FragmentActivity(), KoinComponent {
    val logger: Logger = Logger.create(HoneyWearSettingsActivity::class.java)

    /**
     * This returns the shared global container, so lookups here see the same instances as the rest
     * of the app.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inputDataCollectOn = PredictionSettings.isEnabled
        val inputDataCollectPreference = GlobalContext.get()
                .get<SharedPreferences>()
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
