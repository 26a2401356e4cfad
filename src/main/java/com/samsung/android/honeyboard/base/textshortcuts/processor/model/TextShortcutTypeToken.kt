/*
 * Gives Gson the generic type List<TextShortcut> for deserializing shortcut lists.
 */
package com.samsung.android.honeyboard.base.textshortcuts.processor.model

import com.google.gson.reflect.TypeToken

import t3.TextShortcut

class TextShortcutTypeToken : TypeToken<List<TextShortcut>>()
