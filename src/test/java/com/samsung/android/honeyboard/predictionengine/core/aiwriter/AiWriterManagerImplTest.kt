/*
 * Runs AiWriterManagerImpl against a PredictionServerStandIn; its replies put the instruction or
 * target language in brackets before the input text. Before each test, setUp points the endpoint
 * preference at that server, stores a token and enables the writer. The server is stopped after
 * each test.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest.PredictionServerStandIn
import com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest.VertexAiCreator
import config.AccessTokenProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AiWriterManagerImplTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a fresh instance for every test, so each test gets its own server, which
     * tearDown stops.
     */
    private val server = PredictionServerStandIn()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val manager = AiWriterManagerImpl(context)

    @Before
    fun setUp() {
        // commit stores the values synchronously, so the manager reads them on its first call.
        prefs.edit().putString(VertexAiCreator.KEY_ENDPOINT, server.endpoint)
            .putString(AccessTokenProvider.KEY_ACCESS_TOKEN, "token")
            .putBoolean(AiWriterManagerImpl.KEY_AI_WRITER_ENABLED, true).commit()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun toneRewriteReturnsTheEndpointsText() = runBlocking {
        assertEquals("[Rewrite the text in a casual tone.] See you at noon",
            manager.changeTone("See you at noon", "en", "", "Casual").text)
    }

    @Test
    fun translationDeliversTheTrimmedText() = runBlocking {
        var translated = ""
        // The result arrives only through the callback. translate gets this runBlocking scope, and
        // runBlocking waits for coroutines launched in it before the assertion runs.
        manager.translate(this, "Good morning", "fr", "Original") { translated = it }
        assertEquals("[fr] Good morning", translated)
    }

    @Test
    fun disabledWriterSkipsAllButProfessional() = runBlocking {
        prefs.edit().putBoolean(AiWriterManagerImpl.KEY_AI_WRITER_ENABLED, false).commit()
        // With the setting off, Polite gives empty text while Professional still reaches the
        // server.
        assertEquals("", manager.changeTone("hi", "en", "", "Polite").text)
        assertEquals("[Rewrite the text in a professional tone.] hi", manager.changeTone("hi", "en", "", "Professional").text)
    }

    @Test
    fun originalToneGivesBackTheUneditedTextWithoutARequest() = runBlocking {
        prefs.edit().remove(AccessTokenProvider.KEY_ACCESS_TOKEN).commit()
        // Without a token, this first call shows that Original returns the given text without
        // asking the server.
        assertEquals("first draft", manager.changeTone("first draft", "en", "", "Original").text)
        // Without a token the endpoint refuses, and the client gives an empty result.
        assertEquals("", manager.changeTone("edited", "en", "", "Original", originalText = "first draft").text)
    }
}
