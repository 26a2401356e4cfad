package bezelsettings

import android.content.Context
import android.provider.Settings
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.context.GlobalContext

/** The watch's touch bezel as the keyboard sees it. */
object BezelSettings {
    val logger = Logger.create("[remoteinput] BezelSettings")

    val context: Context get() = GlobalContext.get().get()

    /** Set while the bezel is being turned for input; the keyboard then leaves the bezel setting alone. */
    val bezelSetting = BezelSetting()

    /** The user's touch bezel choice, read once, before the keyboard turns the live setting off and on. */
    val isBezelEnabled: Boolean by lazy { Settings.Global.getInt(context.contentResolver, "setting_touch_bezel_on", 0) == 1 }

    class BezelSetting {
        var isActivate = false
    }
}
