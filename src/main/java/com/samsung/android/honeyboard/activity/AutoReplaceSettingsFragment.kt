package com.samsung.android.honeyboard.activity

import com.samsung.android.honeyboard.base.language.Language
import inputmethod.InputMethodUtils
import inputtype.InputTypeResolver
import languagecheck.OptionCheck

/** Auto replace a language: for the languages that have it and whose input type replaces words. */
class AutoReplaceSettingsFragment : LanguageOptionSettingsFragment(OptionCheck.AUTO_REPLACE, InputMethodUtils.autoReplaceUpdates) {
    override fun supports(language: Language): Boolean = language.checkOption().hasAutoReplace() &&
        InputTypeResolver.resolve(language.inputType, language.id, false).keyboardInputType.supportsAutoReplace()

    override fun isActive(language: Language): Boolean = language.checkActiveOption().hasAutoReplace()
}
