package repository

import language.LanguageSupport

/** Names of the downloaded languages that device mode handles, e.g. "English, 한국어"; empty when none. */
fun LanguageRepository.languageList(): String =
    downloadedLanguages().filter { it.languageCode in LanguageSupport.SUPPORTED_LANGUAGES }.joinToString(", ") { it.name }
