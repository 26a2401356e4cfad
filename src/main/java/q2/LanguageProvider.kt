package q2

import com.samsung.android.honeyboard.base.language.Language
import languagemanager.LanguageManagerImpl

/** The language the keyboard types in: the first used one of the selected languages. */
class LanguageProvider(private val languageManager: LanguageManagerImpl) {
    fun currentLanguage(): Language = languageManager.getSelectedLanguages().let { list -> list.firstOrNull { it.isUsed } ?: list.first() }
}
