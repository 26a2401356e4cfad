package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest.PredictionServerStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's AI writer example: one tone change and one translation against the loopback
 * prediction stand-in, printed. Run by `mvn -B -ntp -q test -Dtest=AiWriterExample`.
 */
@RunWith(RobolectricTestRunner::class)
class AiWriterExample {
    @Test
    fun changesToneAndTranslatesAndPrintsThem() {
        val context = RuntimeEnvironment.getApplication()
        val server = PredictionServerStandIn()
        var casual = ""
        var translated = ""

        // The README's example.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("vertex_ai_endpoint", server.endpoint)     // the Vertex predict url
            .putString("vertex_ai_access_token", "my-token")      // sent as the bearer token
            .putBoolean("settings_ai_writer", true)               // the AI writer setting
            .commit()
        val writer = AiWriterManagerImpl(context)
        runBlocking {
            casual = writer.changeTone("Please send me the report by noon.", "en", "", "Casual").text
            println("Casual: $casual")
            writer.translate(this, "Good morning", "French", "Original") { translated = it; println("French: $it") }
        }

        server.stop()
        assertEquals("[Rewrite the text in a casual tone.] Please send me the report by noon.", casual)
        assertEquals("[French] Good morning", translated)
    }
}
