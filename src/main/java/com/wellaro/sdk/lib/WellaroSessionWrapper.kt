/*
 * Forwards each WellaroSession call to a nullable WellaroSessionImpl through safe calls. When the
 * delegate is null, as after destroy, calls do nothing and return false, an empty string or null
 * instead of throwing.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.WellaroAccount
import com.wellaro.sdk.WellaroLoginFlowListener
import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.WellaroSuggestionsListener

/**
 * The delegate is a public var, so callers may swap or clear it, and every override reads it
 * afresh on each call.
 */
class WellaroSessionWrapper(
    var wellaroSession: WellaroSessionImpl?
) : WellaroSession {

    override fun start(dialect: WellaroSession.Dialect, listener: WellaroSuggestionsListener): Boolean {
        // Returns false both when the delegate is null and when it reports false, so callers
        // cannot tell these apart.
        return wellaroSession?.start(dialect, listener) ?: false
    }

    override fun userAcceptedPrivacyPolicy(hasAccepted: Boolean) {
        wellaroSession?.userAcceptedPrivacyPolicy(hasAccepted)
    }

    override fun isPrivacyPolicyAccepted(): Boolean {
        return wellaroSession?.isPrivacyPolicyAccepted() ?: false
    }

    override fun checkText(revisionId: Int, text: String): Boolean {
        return wellaroSession?.checkText(revisionId, text) ?: false
    }

    override fun sendFeedback(suggestionId: Int, replacementId: Int, type: WellaroSession.FeedbackType) {
        wellaroSession?.sendFeedback(suggestionId, replacementId, type)
    }

    override fun addToDictionary(suggestionId: Int): Boolean {
        return wellaroSession?.addToDictionary(suggestionId) ?: false
    }

    override fun wasPreviouslyPremium(): Boolean {
        return wellaroSession?.wasPreviouslyPremium() ?: false
    }

    override fun launchDebugMenu() {
        wellaroSession?.launchDebugMenu()
    }

    override fun getSessionId(): String {
        // With no delegate the id falls back to an empty string, the same fallback dump uses.
        return wellaroSession?.sessionId ?: ""
    }

    override fun stop(): Boolean {
        return wellaroSession?.stop() ?: false
    }

    fun destroy() {
        // The delegate is destroyed before the reference is dropped so it can release its
        // resources; a second destroy call does nothing because the reference is then null.
        this.wellaroSession?.destroy()
        this.wellaroSession = null
    }

    override fun getAccountInfo(): WellaroAccount? {
        // This is the only override whose fallback is null rather than false or an empty string.
        return wellaroSession?.accountInfo
    }

    override fun launchAccountManagementFlow(location: WellaroSession.WebFlowLocation) {
        wellaroSession?.launchAccountManagementFlow(location)
    }

    override fun launchPremiumFlow(location: WellaroSession.WebFlowLocation) {
        wellaroSession?.launchPremiumFlow(location)
    }

    override fun launchLoginFlow(goToFreeTrial: Boolean, listener: WellaroLoginFlowListener, location: WellaroSession.WebFlowLocation) {
        wellaroSession?.launchLoginFlow(goToFreeTrial, listener, location)
    }

    override fun launchPrivacyPolicyText() {
        wellaroSession?.launchPrivacyPolicyText()
    }

    override fun dump(): String {
        return wellaroSession?.dump() ?: ""
    }

    override fun hasStarted(): Boolean {
        return wellaroSession?.hasStarted() ?: false
    }
}
