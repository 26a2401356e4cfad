/*
 * Holds one input language's codes, display names, shift support, input types and option lists,
 * and prints them for logging. Two instances are equal when their id values match, whatever their
 * other fields hold. The copy constructor makes an independent Language whose field values match
 * the source.
 */
package com.samsung.android.directwriting.utils

import androidx.annotation.Keep

@Keep
class Language {
    var countryCode: String
    var id: Int
    var languageId: String
    var name: String
    var engName: String
    var isUsed: Boolean
    var scriptType: String?
    var hasShift: Boolean
    val languageCode: String
    var inputType: String?
    var defaultInputType: String?
    var currentInputType: String?
    var supportedInputTypeList: Array<String>?
    var activeOptionList: Array<String>?
    var supportedOptionList: Array<String>?

    constructor(
            languageCode: String, countryCode: String, languageId: String, id: Int, isUsed: Boolean, name: String, engName: String,
            scriptType: String?, hasShift: Boolean, inputType: String?, defaultInputType: String?, currentInputType: String?,
            supportedInputTypeList: Array<String>?, activeOptionList: Array<String>?, supportedOptionList: Array<String>?) {
        this.languageCode = languageCode
        this.countryCode = countryCode
        this.languageId = languageId
        this.id = id
        this.isUsed = isUsed
        this.name = name
        this.engName = engName
        this.scriptType = scriptType
        this.hasShift = hasShift
        this.inputType = inputType
        this.defaultInputType = defaultInputType
        this.currentInputType = currentInputType
        this.supportedInputTypeList = supportedInputTypeList
        this.activeOptionList = activeOptionList
        this.supportedOptionList = supportedOptionList
    }

    /**
     * Copies each field one by one; the three arrays are references, so the copy shares them with
     * the source and changes to their elements show in both.
     */
    constructor(language: Language) {
        languageCode = language.languageCode
        countryCode = language.countryCode
        languageId = language.languageId
        id = language.id
        isUsed = language.isUsed
        name = language.name
        engName = language.engName
        scriptType = language.scriptType
        hasShift = language.hasShift
        inputType = language.inputType
        defaultInputType = language.defaultInputType
        currentInputType = language.currentInputType
        supportedInputTypeList = language.supportedInputTypeList
        activeOptionList = language.activeOptionList
        supportedOptionList = language.supportedOptionList
    }

    /**
     * Writes one "tag = values" line: each element is followed by a space, so ["a", "b"] gives
     * "tag = a b \n", and a null or empty array gives "tag = \n".
     */
    private fun appendList(sb: StringBuilder, tag: String, list: Array<String>?) {
        sb.append("$tag = ")
        if (list == null || list.isEmpty()) {
            sb.append("")
            sb.append('\n')
            return
        }
        for (str in list) {
            sb.append(str)
            sb.append(' ')
        }
        sb.append('\n')
    }

    /**
     * Equality uses only id and the exact runtime class, so two languages with the same id but
     * different codes or names are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != javaClass) {
            return false
        }
        other as Language
        return id == other.id
    }

    /**
     * Every Language of this class hashes the same, which keeps hashCode consistent with the
     * id-only equals, but all instances share one hash bucket in a HashMap or HashSet.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * The output starts with a newline and puts one field per line, with the three array fields
     * last through appendList.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append('\n')
        sb.append("languageCode = $languageCode")
        sb.append('\n')
        sb.append("countryCode = $countryCode")
        sb.append('\n')
        sb.append("languageId = $languageId")
        sb.append('\n')
        sb.append("id = $id")
        sb.append('\n')
        sb.append("isUsed = $isUsed")
        sb.append('\n')
        sb.append("name = $name")
        sb.append('\n')
        sb.append("engName = $engName")
        sb.append('\n')
        sb.append("scriptType = $scriptType")
        sb.append('\n')
        sb.append("hasShift = $hasShift")
        sb.append('\n')
        sb.append("inputType = $inputType")
        sb.append('\n')
        sb.append("defaultInputType = $defaultInputType")
        sb.append('\n')
        sb.append("currentInputType = $currentInputType")
        sb.append('\n')
        appendList(sb, "supportedInputTypeList", supportedInputTypeList)
        appendList(sb, "activeOptionList", activeOptionList)
        appendList(sb, "supportedOptionList", supportedOptionList)
        return sb.toString()
    }
}
