/*
 * On creation, the activity logs the prediction flag and the stored predictive-text preference. It
 * then starts a settings collection on an IO coroutine scope and shows HoneyWearSettingsFragment.
 * The scope belongs to this instance and is cancelled in onDestroy.
 */
package com.samsung.android.honeyboard.activity

import com.samsung.android.honeyboard.common.logging.Logger
import prediction.PredictionSettings
import wearsettings.SettingsCollector
import android.content.SharedPreferences
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentActivity
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class HoneyWearSettingsActivity : FragmentActivity(), KoinComponent {
    val logger: Logger = Logger.create(HoneyWearSettingsActivity::class.java)
    private val collectScope = CoroutineScope(Dispatchers.IO)

    /**
     * Dependencies resolve from the global Koin context.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inputDataCollectOn = PredictionSettings.isEnabled
        val inputDataCollectPreference = GlobalContext.get()
                .get<SharedPreferences>()
        // "unDefined" marks a missing key; the default of true is never used because contains() is
        // checked first.
        val prefValue =  if (inputDataCollectPreference.contains("SETTINGS_PREDICTIVE_TEXT")
        )
            inputDataCollectPreference.getBoolean("SETTINGS_PREDICTIVE_TEXT", true).toString()
        else
            "unDefined"
        logger.info("Prediction : ${inputDataCollectOn}, Preference value : ${prefValue}")
        // Collection runs on an IO thread and is not awaited, so the fragment is shown at once.
        collectScope.launch { SettingsCollector(this@HoneyWearSettingsActivity).collect() }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(android.R.id.content, HoneyWearSettingsFragment())
        transaction.commit()
    }

    override fun onDestroy() {
        collectScope.cancel()
        super.onDestroy()
    }
}
