/*
 * Fills a dropdown with a language's input type names, keeping the resolved types in the same
 * order so that a spinner position maps back to its type. A null language gives an empty list.
 */
package spinner

import android.content.Context
import android.widget.ArrayAdapter
import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.base.types.inputtype.LanguageInputType
import inputtype.InputTypeResolver

/** The input types of one language, shown by their names in a spinner. */
class LanguageSpinnerAdapter(context: Context, val language: Language?) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item) {
    private val inputTypes: List<LanguageInputType> =
        language?.supportedInputTypeList.orEmpty().map { InputTypeResolver.resolve(it, language!!.id, false) }

    init {
        language?.let { addAll(inputTypes.map { type -> type.getInputTypeText(context, it) }) }
    }

    fun getInputType(position: Int): LanguageInputType = inputTypes[position]

    /**
     * Gives -1 when the type is not among this language's types.
     */
    fun indexOf(inputType: LanguageInputType): Int = inputTypes.indexOf(inputType)
}
