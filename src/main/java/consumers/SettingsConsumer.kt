package consumers

import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment
import io.reactivex.rxjava3.functions.Consumer

/** Predictive text changed: the switches and the rows that follow it are refreshed. */
class SettingsConsumer(private val fragment: HoneyWearSettingsFragment, private val index: Int) : Consumer<Any> {
    override fun accept(event: Any) {
        fragment.invalidateAllPrefs()
    }
}
