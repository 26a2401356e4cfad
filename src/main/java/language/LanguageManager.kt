package language

import candidate.CandidateStatusProvider
import com.samsung.android.honeyboard.base.language.Language
import q2.LanguageProvider

/** The keyboard's current language and its candidate bar, as the usage statistics read them. */
class LanguageManager(private val languageProvider: LanguageProvider, private val candidates: CandidateStatusProvider) {
    fun getCurrentLanguage(): Language = languageProvider.currentLanguage()

    fun getCandidateView() = CandidateView(candidates)

    class CandidateView(private val candidates: CandidateStatusProvider) {
        /** What the candidate bar shows: phonetic spellings or word suggestions. */
        fun getState(): String = if (candidates.isPhoneticSpellVisible) "phonetic_spell" else "suggestions"
    }
}
