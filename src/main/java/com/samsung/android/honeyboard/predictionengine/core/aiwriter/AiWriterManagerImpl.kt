/*
 * Front of the AI writer. Each request becomes a coroutine class that gets this manager and the
 * context, and the manager holds the logger, prompt builder and repository those classes share.
 * The repository sends prompts through VertexAiCreator.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import aiwriter.AiWriterResult
import android.content.Context
import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest.VertexAiCreator
import kotlinx.coroutines.CoroutineScope

/**
 * The AI writer: tone rewrites, rewrite and translation of a text, each run by its coroutine
 * class over the repository.
 */
class AiWriterManagerImpl(private val context: Context) {
    val logger = Logger.create(AiWriterManagerImpl::class.java)
    val promptProvider = PromptProvider()
    /**
     * Built over the same PromptProvider instance exposed above.
     */
    val repository = AiWriterRepository(VertexAiCreator(context), promptProvider)

    /**
     * Read from default preferences on each access; off unless set.
     */
    val isAiWriterEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AI_WRITER_ENABLED, false)

    fun isUnchanged(sourceText: String, targetText: String) = sourceText == targetText

    /** [originalText] is the text before any rewrite; the "Original" tone gives it back unless it was edited. */
    suspend fun changeTone(
        text: String,
        language: String,
        style: String,
        tone: String,
        extraInstructions: String? = null,
        originalText: String = text
    ): AiWriterResult {
        // Blank text, such as "  ", ends here with an empty result and no request.
        if (text.isBlank()) return EmptyResultCoroutine(text).empty()
        // Tones are matched exactly: "Polite" goes to PoliteToneCoroutine, while "casual",
        // "Original" or any other string falls to the else branch. ProfessionalToneCoroutine takes
        // its arguments in a different order from the others.
        return when (tone) {
            "Casual" -> CasualToneCoroutine(this, text, language, style, extraInstructions, context).tone()
            "Polite" -> PoliteToneCoroutine(this, text, language, style, extraInstructions, context).tone()
            "Professional" -> ProfessionalToneCoroutine(text, language, style, extraInstructions, this, context).tone()
            "Social post" -> SocialPostToneCoroutine(this, text, language, style, extraInstructions, context).tone()
            "Emojinally" -> EmojiToneCoroutine(this, text, language, style, extraInstructions, context).tone()
            else -> OriginalToneCoroutine(
                tone, this, originalText, text, originalText, context,
                PromptParam(text, language, style, tone = tone, extraInstructions = extraInstructions)
            ).tone()
        }
    }

    suspend fun rewrite(text: String): Any = RewriteCoroutine(this, context, text).rewrite()

    /**
     * The result comes back through onResult, and scope is passed on to the coroutine class.
     */
    suspend fun translate(scope: CoroutineScope, text: String, language: String, tone: String, onResult: (String) -> Unit) =
        SingleTranslationCoroutine(scope, text, language, tone, this, context, onResult).translate()

    companion object {
        const val KEY_AI_WRITER_ENABLED = "settings_ai_writer"
    }
}
