package info

import android.content.Context
import android.provider.Settings

/** Whether this keyboard is the device's selected input method. */
enum class KeyboardInfo {
    DEFAULT;

    fun getState(context: Context): String {
        val current = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        return if (current?.substringBefore('/') == context.packageName) "selected" else "not_selected"
    }
}
