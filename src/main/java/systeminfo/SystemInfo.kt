/*
 * Reports the orientation, whether the screen is interactive and whether the device has the watch
 * feature, each as a short string.
 */
package systeminfo

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.PowerManager

/** The device's state at the moment of a usage record. */
object SystemInfo {
    /**
     * Every orientation but landscape, including undefined, counts as "portrait".
     */
    fun getDisplayMode(context: Context): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"

    fun getScreenState(context: Context): String =
        if ((context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive) "on" else "off"

    fun getDeviceType(context: Context): String =
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) "watch" else "phone"
}
