package packageutil

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /** The label of an installed app; its package name when it has none or is not installed. */
    @JvmStatic
    fun getAppName(context: Context, packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        packageName
    }
}
