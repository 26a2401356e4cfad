package util

import android.content.Context
import androidx.preference.PreferenceManager

/** A watch set up for a child by a parent's phone; the pairing writes this app setting. */
object FamilyWatchUtil {
    const val KEY = "is_family_watch"
    fun isFamilyWatch(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, false)
}
