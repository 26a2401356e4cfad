package config

import android.content.Context
import androidx.preference.PreferenceManager

/** The bearer token for the prediction endpoint, as stored in the app's settings. */
object AccessTokenProvider {
    const val KEY_ACCESS_TOKEN = "vertex_ai_access_token"

    fun getAccessToken(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ACCESS_TOKEN, "") ?: ""
}
