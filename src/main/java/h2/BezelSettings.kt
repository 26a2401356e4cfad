package h2

import android.content.Context
import android.provider.Settings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The watch's touch bezel as the keyboard sees it. */
object BezelSettings : KoinComponent {
    val context: Context get() = get()

    /** Set while the bezel is being turned for input; the keyboard then leaves the bezel setting alone. */
    val bezelSetting = BezelSetting()

    /** The user's touch bezel choice, read once, before the keyboard turns the live setting off and on. */
    val isBezelEnabled: Boolean by lazy { Settings.Global.getInt(context.contentResolver, "setting_touch_bezel_on", 0) == 1 }

    class BezelSetting {
        var isActivate = false
    }
}
