package navigation

import android.content.Intent

/** The intent of the live translate settings screen, which the system's live translate app shows. */
object LiveTranslateIntentProvider {
    const val ACTION_LIVE_TRANSLATE_SETTINGS = "com.samsung.android.honeyboard.action.LIVE_TRANSLATE_SETTINGS"

    fun createSettingsIntent(): Intent = Intent(ACTION_LIVE_TRANSLATE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
