/*
 * Checks edited text with an on-device grammar and spelling engine and publishes the results
 * through AlertsModel. checkSentence loads the models lazily, then uses findLastOffset against the
 * text of the previous run to skip the sentences already checked. Only the remaining tail goes to
 * the engine, and alerts from lastOffset on are pruned. New alerts are then numbered, placed in
 * full-text positions and sent. setDialect records the dialect in gecoDialect so that a later load
 * applies it, and unloadModels drops the engine so the next check builds and loads a new one.
 */
package com.wellaro.sdk.geco

import android.content.Context
import com.wellaro.odml.geco.Geco
import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.R
import com.wellaro.sdk.core.alerts.AlertsModel
import com.wellaro.sdk.core.capi.models.CurrentText
import com.wellaro.sdk.core.icore.Alert
import com.wellaro.sdk.core.utils.outOfBoundsAccess
import com.wellaro.sdk.infra.ext.logExceptionOrThrowDebug

class GecoManager(
    context: Context,
    private val alertsModel: AlertsModel,
    private val modelDir: String
) {
    private var geco: Geco? = null
    private var isLoaded = false
    /**
     * Text of the last completed checkSentence run. While it is empty, findLastOffset returns 0
     * and the whole text is checked.
     */
    private var prevInput = ""
    /**
     * Running source of alert ids across calls; only reset() sets it back to 0.
     */
    private var alertCount = 0
    /**
     * Raw dialect string last given to setDialect, kept so that repeating the same value returns
     * early.
     */
    private var currentDialect = ""
    private var gecoDialect = Geco.Dialect.AMERICAN
    /**
     * Explanations keyed by alert group; any other group falls back to the Grammar text.
     */
    private val descriptions =
        mapOf(
            "Grammar" to context.getString(R.string.gr_alert_details_grammar),
            "Spelling" to context.getString(R.string.gr_alert_details_spelling)
        )

    private fun loadModelsIfNeeded(modelsDir: String) {
        if (geco == null) {
            // Without the native library the class cannot load: then no model is loaded, as when
            // loading fails, and checks find nothing.
            geco = try { Geco() } catch (e: LinkageError) { null }
        }
        if (isLoaded) return

        geco?.loadGeco(modelsDir)
        geco?.updateDialect(gecoDialect)
        isLoaded = true
    }

    fun checkSentence(currentText: CurrentText) {
        loadModelsIfNeeded(modelDir)
        val lastOffset = findLastOffset(currentText.text, prevInput)

        if (currentText.text.outOfBoundsAccess(lastOffset, currentText.text.length)) {
            val exception = RuntimeException(
                    "Error exception only on debug builds. " +
                            "Please report this with sample text. " +
                            "lastOffset: $lastOffset, text length: ${currentText.text.length}. " +
                            "Will produce out of bounds exception."
                )
                logExceptionOrThrowDebug(
                    releaseMessage = "Error: Caught possible out of bounds exception. Skipping check",
                    e = exception
                )
            return // failed to reliably construct checker text. Skip run
        }

        // For example, a previous text of "Hi there. Old" and a current text of "Hi there. New
        // bit" give lastOffset 9, so the engine sees " New bit", including its leading space.
        val checkerText = if (lastOffset > 0) currentText.text.substring(lastOffset, currentText.text.length) else currentText.text

        val alerts = geco?.checkSentence(checkerText).orEmpty().let {
            GecoUtil.transformGecoAlertToAlert(it, lastOffset, currentText.text.length)
        }
        // Pruning runs before the new alerts are added, so the alerts added below are never among
        // those pruned.
        alertsModel.pruneAlerts(lastOffset)
        alerts.forEach {
            // The shift must come before highlightText is taken, because the substring below
            // indexes into the full currentText.text and not into checkerText.
            it.shiftOffset(lastOffset)
            it.id = alertCount++
            it.highlightText = currentText.text.substring(it.highlightBegin, it.highlightEnd)
            it.explanation = descriptions[it.group] ?: descriptions["Grammar"]
            it.setFree()
            it.impact = "critical"
            alertsModel.addOfflineAlert(it)
        }

        alertsModel.sendAlerts(currentText.revisionId)

        // Only stored after a full run; the early return above leaves the previous text in place
        // for the next comparison.
        prevInput = currentText.text
    }

    /**
     * Checks the whole input as given, without loading models, touching prevInput or sending to
     * alertsModel; before any checkSentence call the engine is null and the engine's alert list is
     * empty.
     */
    fun checkSpellCheckerSentence(input: String): Array<Alert> {
        val rawAlerts = geco?.checkSentence(input).orEmpty()
        val alerts = GecoUtil.transformGecoAlertToAlert(rawAlerts, 0, input.length)
        return alerts.toTypedArray()
    }

    fun findLastOffset(
        input: String,
        prevInput: String
    ): Int {
        // Unchanged text returns its full length, so checkSentence passes an empty string to the
        // engine.
        if (input == prevInput) return input.length

        // Splits at one whitespace character that follows a lowercase letter and then !, ? or .;
        // the whitespace is consumed while the punctuation stays with its sentence.
        val delimRegex = "(?<=[a-z][!?.])\\s".toRegex()
        val sentences = input.split(delimRegex)
        var lastSafePos = 0
        // The last piece is never counted as settled, since it may still be under edit.
        for (i in 0 until sentences.size - 1) {
            val nextPos = prevInput.indexOf(sentences[i], lastSafePos)
            // Stops at the first sentence that is missing from the previous text or sits later
            // there than in the current text.
            if (nextPos == -1 || nextPos > input.indexOf(sentences[i], lastSafePos)) {
                break
            }
            // Points just past the sentence, at the consumed whitespace, so the checked tail
            // starts with that space.
            lastSafePos = nextPos + sentences[i].length
        }
        return lastSafePos
    }

    fun reset() {
        prevInput = ""
        currentDialect = ""
        alertCount = 0
        gecoDialect = Geco.Dialect.AMERICAN
    }

    fun setDialect(dialect: String) {
        if (currentDialect == dialect) return

        // Matching ignores case, and any value that is not AU, UK or CA falls back to AMERICAN.
        val newDialect = when {
            dialect.equals(WellaroSession.Dialect.EN_AU.value, true) ->
                Geco.Dialect.AUSTRALIAN
            dialect.equals(WellaroSession.Dialect.EN_UK.value, true) ->
                Geco.Dialect.BRITISH
            dialect.equals(WellaroSession.Dialect.EN_CA.value, true) ->
                Geco.Dialect.CANADIAN
            else -> Geco.Dialect.AMERICAN
        }

        // Loaded models take the dialect now; it is always kept for loadModelsIfNeeded.
        if (isLoaded) {
            geco?.updateDialect(newDialect)
            gecoDialect = newDialect
        } else {
            gecoDialect = newDialect
        }

        currentDialect = dialect
    }

    /**
     * The next checkSentence creates a new engine and loads it with the stored gecoDialect.
     */
    fun unloadModels() {
        geco?.unloadGeco()
        geco = null
        isLoaded = false
    }
}
