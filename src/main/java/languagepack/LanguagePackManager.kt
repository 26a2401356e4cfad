package languagepack

import languagemanager.LanguageManager

interface LanguagePackManager {
    val languageManager: LanguageManager
}
