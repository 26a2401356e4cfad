/*
 * Shows a switch for each selected language that has auto spacing in its option check, and each
 * switch starts on when the language's active options have it.
 */
package com.samsung.android.honeyboard.activity

import com.samsung.android.honeyboard.base.language.Language
import inputmethod.InputMethodUtils
import languagecheck.OptionCheck

/** Auto spacing a language, for the languages that have it. */
class AutoSpacingSettingsFragment : LanguageOptionSettingsFragment(OptionCheck.AUTO_SPACING, InputMethodUtils.autoSpacingUpdates) {
    override fun supports(language: Language): Boolean = language.checkOption().hasAutoSpacing()

    override fun isActive(language: Language): Boolean = language.checkActiveOption().hasAutoSpacing()
}
