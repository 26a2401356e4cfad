package f3

import android.content.SharedPreferences

/** Clears what a retail demo left in the keyboard settings. */
class DemoResetter(private val preferences: SharedPreferences) {
    fun clear() {
        preferences.edit().clear().commit()
    }
}
