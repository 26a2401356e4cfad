package settingshandlers

import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment
import io.reactivex.rxjava3.functions.Consumer

/** 0: the keyboard layout changed, so the language row's input types; 1: auto spacing changed. */
class UpdateEventConsumer(private val index: Int, private val fragment: HoneyWearSettingsFragment) : Consumer<Any> {
    override fun accept(event: Any) {
        if (index == 0) fragment.updateKeyboardLanguagePref() else fragment.updateAutoSpacingPref()
    }
}
