/*
 * Returns the language's own name field; the context is not read.
 */
package R2

import android.content.Context
import com.samsung.android.honeyboard.base.language.Language

object LanguageDisplayName {
    fun getDisplayName(context: Context, language: Language): String = language.name
}
