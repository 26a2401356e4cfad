package languagepack

import android.content.Context
import com.samsung.android.honeyboard.base.language.Language

/** The names of a language as the settings rows show them. */
object LanguageNames {
    /** A row's summary under the language's own name: its English name. */
    fun preferenceSummary(context: Context, language: Language): String = language.engName
}
