/*
 * Keeps the dictionary and ignored words in two insertion-ordered LinkedHashSets and answers every
 * query against them. Add, remove and clear calls change those sets in place. Filter calls return
 * a new set of the inputs that are absent from the relevant stored set, and the is-checks test
 * that every input is present. The two exposed properties are those same set objects typed as Set,
 * so they reflect later changes.
 */
package com.wellaro.sdk.grammarlysuggestion

import java.util.LinkedHashSet

class FilteredWordsManagerImpl<T> : FilteredWordsManager<T> {

    private val mIgnoredWords: MutableSet<T> = LinkedHashSet()
    private val mDictionaryWords: MutableSet<T> = LinkedHashSet()

    override fun addToDictionary(vararg words: T) {
        mDictionaryWords.addAll(words)
    }

    override fun filterDictionaryWords(vararg words: T): Set<T> =
        words.toSet() - mDictionaryWords

    override fun filterIgnoredWords(vararg words: T): Set<T> =
        words.toSet() - mIgnoredWords

    /**
     * A word found in either set is removed: with dictionary {a}, ignored {b} and input a, b, c,
     * c, the result is {c}.
     */
    override fun filterWords(vararg words: T): Set<T> =
        words.toSet() - (mDictionaryWords union mIgnoredWords)

    override fun ignore(vararg words: T) {
        mIgnoredWords.addAll(words)
    }

    /**
     * An empty input yields true, since containsAll of an empty collection holds.
     */
    override fun isIgnored(vararg words: T): Boolean = mIgnoredWords.containsAll(words.toSet())

    override fun isInDictionary(vararg words: T): Boolean = mDictionaryWords.containsAll(words.asList())

    override fun removeFromDictionary(vararg words: T) {
        mDictionaryWords.removeAll(words)
    }

    override fun removeFromIgnored(vararg words: T) {
        mIgnoredWords.removeAll(words)
    }

    override fun addToDictionary(words: Iterable<T>) {
        mDictionaryWords.addAll(words)
    }

    override fun filterDictionaryWords(words: Iterable<T>): Set<T> =
        words.toSet() - mDictionaryWords

    override fun filterIgnoredWords(words: Iterable<T>): Set<T> =
        words.toSet() - mIgnoredWords

    override fun filterWords(words: Iterable<T>): Set<T> =
        words.toSet() - (mDictionaryWords union mIgnoredWords)

    override fun ignore(words: Iterable<T>) {
        mIgnoredWords.addAll(words)
    }

    override fun isIgnored(words: Iterable<T>): Boolean = mIgnoredWords.containsAll(words.toSet())

    override fun isInDictionary(words: Iterable<T>): Boolean = mDictionaryWords.containsAll(words.toSet())

    override fun removeFromDictionary(words: Iterable<T>) {
        mDictionaryWords.removeAll(words)
    }

    override fun removeFromIgnored(words: Iterable<T>) {
        mIgnoredWords.removeAll(words)
    }

    override fun clearAll() {
        clearDictionary()
        clearIgnored()
    }

    override fun clearDictionary() {
        mDictionaryWords.clear()
    }

    override fun clearIgnored() {
        mIgnoredWords.clear()
    }

    /**
     * These are the backing sets rather than copies, so readers see later additions and removals.
     */
    override val dictionaryWords: Set<T> = mDictionaryWords
    override val ignoredWords: Set<T> = mIgnoredWords
}
