/*
 * Starts an app's activity and silently ignores the case where no activity handles the intent.
 */
package util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

object SpotifyLauncher {
    fun open(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun launchApp(context: Context, packageName: String) {
        // If the package has no launch intent, nothing starts.
        context.packageManager.getLaunchIntentForPackage(packageName)
            ?.let { open(context, it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}
