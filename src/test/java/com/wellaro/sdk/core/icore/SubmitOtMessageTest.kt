/*
 * Checks how SubmitOtMessage renders a text change as a "submit_ot" JSON message with its
 * revision, document length and the change's ops. It also checks that two messages built from the
 * same values compare equal. The change is the Delta diff between the last sent text and the new
 * one.
 */
package com.wellaro.sdk.core.icore

import delta.Delta
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubmitOtMessageTest {
    @Test
    fun sendsTheChangeBetweenTwoTextsAsOneSubmitOt() {
        // TextProcessor's step: the last sent text diffed against the new one gives the change.
        val change = Delta().insert("this is a test").diff(Delta().insert("this is is a test"))
        // Built from id 7, one change, revision 2 and a document length of 14.
        val message = JSONObject(SubmitOtMessage(7, listOf(change), 2, 14).submitOtMessageString)
        assertEquals("submit_ot", message.getString("action"))
        assertEquals(2, message.getInt("rev"))
        assertEquals(14, message.getInt("doc_len"))
        // "this is " is 8 characters, so the change keeps those and inserts "is " after them,
        // giving "this is is a test".
        assertEquals("""[{"retain":8},{"insert":"is "}]""", message.getJSONArray("deltas").getJSONObject(0).getJSONArray("ops").toString())
        // Identical texts diff to a change of length 0.
        assertEquals(0, Delta().insert("same").diff(Delta().insert("same")).length())
    }

    @Test
    fun messagesWithTheSameIdRevisionAndChangesAreEqual() {
        val change = Delta().insert("this is a test")
        // Separate instances with the same id, revision, changes and length compare equal.
        assertEquals(SubmitOtMessage(1000, listOf(change), 2, 0), SubmitOtMessage(1000, listOf(change), 2, 0))
    }
}
