package settingshandlers

import android.content.DialogInterface
import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment
import prediction.PredictionManagerImpl
import settingsvalues.SettingsStore

/** The confirm button of the hub's dialogs: type 0 resets the keyboard settings, type 1 erases the personalised predictions. */
class DialogButtonHandler(private val type: Int, private val fragment: HoneyWearSettingsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (type == 0) {
            (fragment.settingsState as SettingsStore).resetToDefaults()
        } else {
            (fragment.predictionManager as PredictionManagerImpl).erasePersonalizedData()
        }
    }
}
