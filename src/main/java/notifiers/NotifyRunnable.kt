package notifiers

import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment
import io.reactivex.rxjava3.functions.Consumer

/** The selected languages changed: the rows that list them are refreshed. */
class NotifyRunnable(private val fragment: HoneyWearSettingsFragment, private val index: Int) : Consumer<Any> {
    override fun accept(event: Any) {
        fragment.invalidateAllPrefs()
    }
}
