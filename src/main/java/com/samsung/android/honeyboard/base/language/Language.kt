/*
 * Holds one keyboard language's codes, names, script and input-type settings, and option lists,
 * most of them mutable. It builds locale strings and check objects from these fields. Equality
 * depends on id alone, and toString prints every field on its own line for logging.
 */
package com.samsung.android.honeyboard.base.language

import languagecheck.ActiveOptionCheck
import languagecheck.EngineCheck
import languagecheck.LanguageCheck
import languagecheck.OptionCheck

import androidx.annotation.Keep

import inputtype.InputType

@Keep
class Language(
    val languageCode: String,
    var countryCode: String,
    var languageId: String,
    var id: Int,
    var isUsed: Boolean,
    var name: String,
    var engName: String,
    var scriptType: String?,
    var hasShift: Boolean,
    var inputType: String?,
    var defaultInputType: String?,
    var currentInputType: InputType = InputType.INPUT_QWERTY_DEFAULT,
    var supportedInputTypeList: Array<String>?,
    var activeOptionList: Array<String>?,
    var supportedOptionList: Array<String>?
) {

    /**
     * Copies each field into a new instance, but the three arrays are passed by reference, so the
     * copy shares them with the source.
     */
    constructor(language: Language) : this(
        language.languageCode, language.countryCode, language.languageId, language.id,
        language.isUsed, language.name, language.engName, language.scriptType, language.hasShift,
        language.inputType, language.defaultInputType,
        language.currentInputType, language.supportedInputTypeList, language.activeOptionList,
        language.supportedOptionList
    )

    /**
     * For example, "en" with "US" gives "en_US", and "en" with an empty countryCode gives just
     * "en".
     */
    val localeCode: String get() = if (countryCode.isEmpty()) languageCode else "${languageCode}_$countryCode"

    /**
     * A null or empty list prints as "name = " followed by a newline; otherwise each item is
     * followed by a space, so ["a","b"] gives "name = a b \n".
     */
    private fun appendList(sb: StringBuilder, name: String, list: Array<String>?) {
        sb.append("$name = ")
        if (list == null || list.isEmpty()) {
            sb.append("")
            sb.append('\n')
            return
        }
        for (i in list) {
            sb.append(i).append(' ')
        }
        sb.append('\n')
    }

    /**
     * Only the id is set on the returned check; none of the other fields are used.
     */
    fun checkEngine(): EngineCheck {
        val check = EngineCheck()
        check.id = id
        return check
    }

    fun checkLanguage() = LanguageCheck(id, scriptType)

    fun checkOption() = OptionCheck(id, supportedOptionList)

    fun checkActiveOption() = ActiveOptionCheck(id, activeOptionList, supportedOptionList)

    /**
     * Two instances with the same id are equal even if every other field differs; the exact class
     * must also match, so a subclass instance is never equal to a Language.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Language

        if (id != other.id) return false

        return true
    }

    /**
     * Returns the same value for every instance, which stays consistent with the id-only equals;
     * hashed collections then tell instances apart with equals.
     */
    override fun hashCode(): Int {
        return Language::class.java.hashCode()
    }

    /**
     * Starts with a newline so the field dump begins on its own line when it is appended to a log
     * message.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append('\n')
        builder.append("languageCode = $languageCode").append('\n')
        builder.append("countryCode = $countryCode").append('\n')
        builder.append("languageId = $languageId").append('\n')
        builder.append("id = $id").append('\n')
        builder.append("isUsed = $isUsed").append('\n')
        builder.append("name = $name").append('\n')
        builder.append("engName = $engName").append('\n')
        builder.append("scriptType = $scriptType").append('\n')
        builder.append("hasShift = $hasShift").append('\n')
        builder.append("inputType = $inputType").append('\n')
        builder.append("defaultInputType = $defaultInputType").append('\n')
        builder.append("currentInputType = $currentInputType").append('\n')
        appendList(builder, "supportedInputTypeList", supportedInputTypeList)
        appendList(builder, "activeOptionList", activeOptionList)
        appendList(builder, "supportedOptionList", supportedOptionList)
        return builder.toString()
    }
}
