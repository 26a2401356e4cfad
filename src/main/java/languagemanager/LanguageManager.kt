/*
 * Gives the selected languages; LanguageManagerImpl builds them from its stored selection.
 */
package languagemanager

import com.samsung.android.honeyboard.base.language.Language

interface LanguageManager {
    fun getSelectedLanguages(): List<Language>
}
