package bezelsettings

import com.samsung.android.honeyboard.common.logging.Logger

object BezelSettings {
    val logger = Logger.create("[remoteinput] BezelSettings")
}
