package systemsettings

import android.content.Context
import org.koin.core.context.GlobalContext
import platform.PlatformSupportFeatures

/** Text shortcuts can't be managed while the device is in restricted mode. */
object ShortcutAvailability {
    fun isRestricted(context: Context): Boolean = GlobalContext.get().get<PlatformSupportFeatures>().isRestrictedMode()
}
