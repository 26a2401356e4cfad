package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.samsung.android.honeyboard.base.textshortcuts.processor.model.TextShortcutTypeToken
import t3.TextShortcut

/**
 * The text shortcuts the phone shares: a JSON list of shortcut and expansion, checked on arrival.
 * Their arrival records "shortcuts_supported", which makes the hub show its Text shortcuts row.
 */
class TextShortcutsWearableItemProcessor(private val context: Context) :
    WearableItemStore(context, "text_shortcuts", "/w_module_keyboard_text_shortcuts") {
    override fun onValue(key: String, value: String): String {
        val shortcuts: List<TextShortcut> = Gson().fromJson(value, TextShortcutTypeToken().type)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shortcuts_supported", true).apply()
        return Gson().toJson(shortcuts)
    }
}
