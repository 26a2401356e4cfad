package a6

import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.receiver.LocaleChangedReceiver
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import java.util.Locale

/**
 * After a change of the device language: the keyboard's languages become the supported language
 * of the new locale (its country's, else the first of its language); with none, they stay.
 */
class RestoreLanguagesBlock(private val receiver: LocaleChangedReceiver) {
    fun invoke() {
        val languages = receiver.languageDependency.value as LanguagePackManager
        val locale = Locale.getDefault()
        val supported = languages.languageRepository.supportedLanguages.values
        val match = supported.firstOrNull { it.languageId == locale.toString() }
            ?: supported.firstOrNull { it.languageCode == locale.language } ?: return
        val language = Language(match).apply { isUsed = true }
        languages.setSelectedLanguages(listOf(language), 0, (languages.languageManager as LanguageManagerImpl).selected.version)
    }
}
