/*
 * Declares a store of two word sets, a dictionary and an ignore list, with operations to add,
 * remove, test and filter words against them. Each operation comes as both a vararg overload and
 * an Iterable overload. Filter results are sets, so repeated inputs collapse to one entry.
 */
package com.wellaro.sdk.grammarlysuggestion

interface FilteredWordsManager<T> {

    fun addToDictionary(vararg words: T)
    fun filterDictionaryWords(vararg words: T): Set<T>
    fun filterIgnoredWords(vararg words: T): Set<T>
    fun filterWords(vararg words: T): Set<T>
    fun ignore(vararg words: T)
    fun isIgnored(vararg words: T): Boolean
    fun isInDictionary(vararg words: T): Boolean
    fun removeFromDictionary(vararg words: T)
    fun removeFromIgnored(vararg words: T)

    fun addToDictionary(words: Iterable<T>)
    fun filterDictionaryWords(words: Iterable<T>): Set<T>
    fun filterIgnoredWords(words: Iterable<T>): Set<T>
    fun filterWords(words: Iterable<T>): Set<T>
    fun ignore(words: Iterable<T>)
    fun isIgnored(words: Iterable<T>): Boolean
    fun isInDictionary(words: Iterable<T>): Boolean
    fun removeFromDictionary(words: Iterable<T>)
    fun removeFromIgnored(words: Iterable<T>)

    fun clearAll()
    fun clearDictionary()
    fun clearIgnored()

    val dictionaryWords: Set<T>
    val ignoredWords: Set<T>
}
