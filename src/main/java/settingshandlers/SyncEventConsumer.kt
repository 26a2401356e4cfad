package settingshandlers

import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment
import io.reactivex.rxjava3.functions.Consumer

/** 0: the keyboard's settings changed, every row is refreshed; 1: auto replace changed. */
class SyncEventConsumer(private val index: Int, private val fragment: HoneyWearSettingsFragment) : Consumer<Any> {
    override fun accept(event: Any) {
        if (index == 0) fragment.invalidateAllPrefs() else fragment.updateAutoReplacePref()
    }
}
