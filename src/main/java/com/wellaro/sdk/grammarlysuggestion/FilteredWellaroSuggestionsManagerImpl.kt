/*
 * Holds two in-memory sets of suggestions, a dictionary and an ignore list, which callers add to,
 * remove from and clear. Incoming suggestions are filtered against them, returning the input with
 * duplicates collapsed and members removed. Dictionary and combined filtering match by equals.
 * Ignored-word filtering matches through contentEquals, so a suggestion with the same session and
 * edit texts is dropped even when not equal. The membership checks return true only when every
 * given suggestion is present, so an empty argument gives true.
 */
package com.wellaro.sdk.grammarlysuggestion

import com.wellaro.sdk.WellaroReplacement
import com.wellaro.sdk.WellaroSuggestion

/**
 * Keeps two independent sets, dictionary and ignored words, keyed by WellaroSuggestion equality.
 */
class FilteredWellaroSuggestionsManagerImpl : FilteredWordsManager<WellaroSuggestion> {

    private val mIgnoredWords: MutableSet<WellaroSuggestion> = mutableSetOf()
    private val mDictionaryWords: MutableSet<WellaroSuggestion> = mutableSetOf()

    override fun addToDictionary(vararg words: WellaroSuggestion) {
        mDictionaryWords.addAll(words)
    }

    override fun filterDictionaryWords(vararg words: WellaroSuggestion): Set<WellaroSuggestion> {
        return words.toSet().minus(mDictionaryWords)
    }

    override fun filterIgnoredWords(vararg words: WellaroSuggestion): Set<WellaroSuggestion> {
        // Delegates to the Iterable version so both forms match through contentEquals.
        return filterIgnoredWords(words.toList())
    }

    override fun filterWords(vararg words: WellaroSuggestion): Set<WellaroSuggestion> {
        // Drops suggestions found by equals in either set.
        return words.toSet().minus(mDictionaryWords.union(mIgnoredWords))
    }

    override fun ignore(vararg words: WellaroSuggestion) {
        mIgnoredWords.addAll(words)
    }

    override fun isIgnored(vararg words: WellaroSuggestion): Boolean {
        // Matches by equals, unlike filterIgnoredWords.
        return mIgnoredWords.containsAll(words.toSet())
    }

    override fun isInDictionary(vararg words: WellaroSuggestion): Boolean {
        return mDictionaryWords.containsAll(words.asList())
    }

    override fun removeFromDictionary(vararg words: WellaroSuggestion) {
        mDictionaryWords.removeAll(words)
    }

    override fun removeFromIgnored(vararg words: WellaroSuggestion) {
        mIgnoredWords.removeAll(words)
    }

    override fun addToDictionary(words: Iterable<WellaroSuggestion>) {
        mDictionaryWords.addAll(words)
    }

    override fun filterDictionaryWords(words: Iterable<WellaroSuggestion>): Set<WellaroSuggestion> {
        return words.toSet().minus(mDictionaryWords)
    }

    override fun filterIgnoredWords(words: Iterable<WellaroSuggestion>): Set<WellaroSuggestion> {
        // Each input is compared with every ignored entry, so cost grows with both sizes.
        return words.filter { suggestion -> mIgnoredWords.none { suggestion.contentEquals(it) } }.toSet()
    }

    override fun filterWords(words: Iterable<WellaroSuggestion>): Set<WellaroSuggestion> {
        return words.toSet().minus(mDictionaryWords.union(mIgnoredWords))
    }

    override fun ignore(words: Iterable<WellaroSuggestion>) {
        mIgnoredWords.addAll(words)
    }

    override fun isIgnored(words: Iterable<WellaroSuggestion>): Boolean {
        return mIgnoredWords.containsAll(words.toSet())
    }

    override fun isInDictionary(words: Iterable<WellaroSuggestion>): Boolean {
        return mDictionaryWords.containsAll(words.toSet())
    }

    override fun removeFromDictionary(words: Iterable<WellaroSuggestion>) {
        mDictionaryWords.removeAll(words)
    }

    override fun removeFromIgnored(words: Iterable<WellaroSuggestion>) {
        mIgnoredWords.removeAll(words)
    }

    override fun clearAll() {
        this.clearDictionary()
        this.clearIgnored()
    }

    override fun clearDictionary() {
        mDictionaryWords.clear()
    }

    override fun clearIgnored() {
        mIgnoredWords.clear()
    }

    // The live backing set, so later add/remove calls are visible through it.
    override val dictionaryWords: Set<WellaroSuggestion>
        get() = mDictionaryWords

    /**
     * Also the live backing set.
     */
    override val ignoredWords: Set<WellaroSuggestion>
        get() = mIgnoredWords
}

/**
Checks whether this [WellaroSuggestion] replaces/suggests the same edit as the other [WellaroSuggestion]
 */

internal fun WellaroSuggestion.contentEquals(suggestion: WellaroSuggestion): Boolean {
    // Order and duplicates are ignored; only the set of (new text, old text) pairs across all
    // edits counts.
    fun getComparableSet(replacements: List<WellaroReplacement>): Set<Pair<String?, String?>> =
        replacements.asSequence().flatMap { it.edits }.map { it.newText to it.oldText }.toSet()

    // Which fields are compared depends only on this receiver's replacements, so swapping the two
    // suggestions can change the result.
    return this.sessionId == suggestion.sessionId &&
            // if this suggestion has replacements compare the sets of new and old text
            // otherwise compare category and description
            if (!this.replacements.isNullOrEmpty())
                getComparableSet(this.replacements.orEmpty()) == getComparableSet(suggestion.replacements.orEmpty())
            else this.category == suggestion.category && this.description == suggestion.description

}
