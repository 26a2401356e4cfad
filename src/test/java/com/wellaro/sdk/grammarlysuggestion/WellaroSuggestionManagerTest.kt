package com.wellaro.sdk.grammarlysuggestion

import com.wellaro.sdk.WellaroSuggestion
import com.wellaro.sdk.WellaroSuggestionsListener
import com.wellaro.sdk.core.icore.Alert
import com.wellaro.sdk.core.icore.models.Context
import com.wellaro.sdk.core.icore.models.Ops
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WellaroSuggestionManagerTest {
    @Test
    fun eachEditOfARewriteHasALabelOfItsOwn() {
        // A full-sentence rewrite of "teh cat sat" as the checking server sends it: "teh"->"the", "sat"->"sit".
        fun op(key: String, value: Any) = JSONObject().put(key, value).put("attributes", JSONObject().put("type", "main"))
        val ops = JSONArray().put(op("delete", 3)).put(op("insert", "the")).put(JSONObject().put("retain", 5))
            .put(op("delete", 3)).put(op("insert", "sit"))
        val span = JSONObject().put("s", 0).put("e", 11)
        val alert = Alert.fromJSON(JSONObject().put("id", 1).put("rev", 1).put("begin", 0).put("end", 11)
            .put("highlightBegin", 0).put("highlightEnd", 11).put("text", "teh cat sat").put("highlightText", "teh cat sat")
            .put("group", "Grammar").put("pname", "Rewrite").put("extra_properties", JSONObject().put("full_sentence_rewrite", true))
            .put("transformJson", JSONObject().put("context", span).put("highlights", JSONArray().put(span))
                .put("alternatives", JSONArray().put(JSONObject().put("ops", ops)))))
        var suggestions: List<WellaroSuggestion> = emptyList()
        val manager = WellaroSuggestionManager(FilteredWellaroSuggestionsManagerImpl(), object : WellaroSuggestionsListener {
            override fun onUpdateSuggestionsList(textId: Int, list: MutableList<WellaroSuggestion>?, groupId: Int) { suggestions = list.orEmpty() }
            override fun onFailure(description: String?) = Unit
        }, EditsBuilder(), "session")
        manager.currentTextUpdated("teh cat sat")
        manager.datasetChanged(listOf(alert), 1)
        assertEquals(listOf("the", "sit"), suggestions.single().replacements.single().edits.map { it.label })
    }

    @Test
    fun anIgnoredSuggestionWithoutReplacementsIsDroppedFromTheNextList() {
        // An alert with no transform, as the offline checker gives, has no replacements.
        val alert = Alert.fromJSON(JSONObject().put("id", 1).put("rev", 1).put("begin", 2).put("end", 9)
            .put("highlightBegin", 2).put("highlightEnd", 9).put("text", "recieve").put("highlightText", "recieve")
            .put("group", "Spelling").put("pname", "Misspelled"))
        var suggestions: List<WellaroSuggestion> = emptyList()
        val filter = FilteredWellaroSuggestionsManagerImpl()
        val manager = WellaroSuggestionManager(filter, object : WellaroSuggestionsListener {
            override fun onUpdateSuggestionsList(textId: Int, list: MutableList<WellaroSuggestion>?, groupId: Int) { suggestions = list.orEmpty() }
            override fun onFailure(description: String?) = Unit
        }, EditsBuilder(), "session")
        manager.currentTextUpdated("i recieve it")
        manager.datasetChanged(listOf(alert), 1)
        // Ignored offline, as the session does, then checked again.
        filter.ignore(manager.getWellaroSuggestion(1)!!)
        manager.datasetChanged(listOf(alert), 2)
        assertEquals(emptyList<WellaroSuggestion>(), suggestions)
    }

    /** The text after the single edit that EditsBuilder makes of the ops over the whole text. */
    private fun edited(text: String, vararg ops: Ops): String {
        val edit = EditsBuilder().build(ops.toMutableList(), Context(0, text.length), text, false).single()
        return text.replaceRange(edit.begin, edit.end, edit.newText)
    }

    @Test
    fun aDeleteAfterRetainedTextKeepsThatText() {
        // "cat sat" -> "big cat ": the retained "cat " lies between an insert and a delete.
        assertEquals("big cat ", edited("cat sat", Ops.Factory.insert("big ", "main"), Ops.Factory.retain(4), Ops.Factory.delete(3, "main")))
    }

    @Test
    fun anInsertAfterRetainedTextReplacesThatText() {
        // "cat sat" -> "big cat still sat": the retained "cat " lies between two inserts.
        assertEquals("big cat still sat", edited("cat sat", Ops.Factory.insert("big ", "main"), Ops.Factory.retain(4), Ops.Factory.insert("still ", "main")))
    }

    @Test
    fun retainedTextBeforeAndAfterADeleteStays() {
        // "a cat sat" -> "cat": the retained "cat" lies between two deletes.
        assertEquals("cat", edited("a cat sat", Ops.Factory.delete(2, "main"), Ops.Factory.retain(3), Ops.Factory.delete(4, "main")))
        // "my cat sat" -> "my big cat ": "my " is retained before the first edit.
        assertEquals("my big cat ", edited("my cat sat", Ops.Factory.retain(3), Ops.Factory.insert("big ", "main"), Ops.Factory.retain(4), Ops.Factory.delete(3, "main")))
    }
}
