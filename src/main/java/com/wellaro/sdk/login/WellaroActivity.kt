/*
 * Runs the web-based login, upgrade, account and privacy flows in Custom Tabs and receives their
 * deep-link callbacks. When started with a flow_type extra, onCreate builds the start URL through
 * AuthUtils and the view model, then opens it. When started with intent data, onCreate matches
 * substrings of the callback URI to pick a view model action. Exchange state lives in the view
 * model: generateNewExchangeToken runs before a login or auto-login URL is built, and a later
 * callback is accepted only if its code challenge matches that stored token. The view model
 * answers through authEvent, which this activity collects to open tabs, show toasts or finish.
 */
package com.wellaro.sdk.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.wellaro.sdk.auth.user.UserIdentifier
import com.wellaro.sdk.auth.utils.AuthUtils
import com.wellaro.sdk.auth.utils.AutologinFlows
import com.wellaro.sdk.infra.ext.logD
import com.wellaro.sdk.infra.ext.observeInLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl

/**
 * Used for handling all log in/out, premium purchase and Wellaro Account flow changes
 */
class WellaroActivity : AppCompatActivity() {

    /**
     * Built lazily by the factory from the auth manager for this activity, so the stored exchange
     * token stays with the view model rather than the activity instance.
     */
    private val authVM: WellaroAuthVM by viewModels { WellaroAuthVM.Factory(AuthScopeProvider.getAuthManager(this)) }

    /**
     * One builder is shared by every tab launch. Its animations are set only when the activity
     * starts with a flow_type extra.
     */
    val intentBuilder = CustomTabsIntent.Builder()

    companion object {
        // Tabs are started for a result with this code, but onActivityResult forwards only the
        // result code and ignores the request code.
        const val CHROME_CUSTOM_TAB_REQUEST_CODE = 100
        const val EXTRA_VALUE = "flow_type"
        const val LOGIN_FLOW = "login_flow"
        const val PREMIUM_FLOW = "premium_flow"
        const val ACCOUNT_FLOW = "account_flow"
        const val AUTOLOGIN_PREMIUM_FLOW = "autologin_premium_flow"
        const val AUTOLOGIN_ACCOUNT_FLOW = "autologin_account_flow"
        const val PRIVACY_POLICY_FLOW = "privacy_policy_flow"
        const val LOGOUT_FLOW = "logout"
        const val LOCATION_VALUE = "location"
        const val GO_TO_FREE_TRIAL_VALUE = "go_to_free_trial_value"
    }

    /**
     * Starts collecting authEvent only after onCreate has already dispatched the starting intent.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        subscribeForAuthEvents()
    }

    /**
     * The extra-driven launch runs first, then the data-driven callback handling. An intent can
     * carry both, and then both run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        obtainIntentExtra()
        processIncomingData()
    }

    /**
     * Every activity result is forwarded, including the one from the closed Custom Tab, and only
     * the result code is passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        authVM.handleCustomTabActivityResult(resultCode)
    }

    private fun obtainIntentExtra() {
        // Nothing happens without a flow_type extra. An unknown value gives a null launch URL, so
        // no tab opens.
        intent.getStringExtra(EXTRA_VALUE)?.also { extraValue ->

            setStartExitAnimations()
            authVM.flowType = extraValue

            val userID = UserIdentifier.getUserID(this)

            // All flows except the privacy policy need a location extra. Without it, or without a
            // code challenge from a fresh exchange token, the URL is null and nothing launches.
            val launchUrl = when (extraValue) {
                LOGIN_FLOW -> {
                    intent.getStringExtra(LOCATION_VALUE)?.let {

                        // Creates and stores a new exchange token, so any earlier pending callback
                        // will no longer match.
                        val codeChallenge = authVM.generateNewExchangeToken()?.codeChallenge

                        codeChallenge?.let { challenge ->
                            AuthUtils.getLoginURL(
                                intent.getBooleanExtra(GO_TO_FREE_TRIAL_VALUE, true),
                                WebFlowURL.redirectURL,
                                challenge,
                                authVM.userId.toString(),
                                userID, it
                            )
                        }
                    }
                }
                // The premium and account URLs use no exchange token. They only combine a base
                // URL, the view model user id, the stored user ID and the location.
                PREMIUM_FLOW -> {
                    intent.getStringExtra(LOCATION_VALUE)?.let {
                        AuthUtils.getPremiumFlowURL(
                            WebFlowURL.upgradeURL,
                            authVM.userId.toString(),
                            userID,
                            it
                        )
                    }
                }
                ACCOUNT_FLOW -> {
                    intent.getStringExtra(LOCATION_VALUE)?.let {
                        AuthUtils.getAccountHubURL(
                            WebFlowURL.accountURL,
                            authVM.userId.toString(),
                            userID,
                            it
                        )
                    }
                }
                PRIVACY_POLICY_FLOW -> {
                    Uri.parse(WebFlowURL.PRIVACY_URL)
                }
                // Both auto-login flows share one URL builder. The flow type picks the target: the
                // account flow goes to HUB and the premium flow goes to SAMSUNG_UPGRADE.
                AUTOLOGIN_ACCOUNT_FLOW, AUTOLOGIN_PREMIUM_FLOW -> {
                    intent.getStringExtra(LOCATION_VALUE)?.let {

                        val codeChallenge = authVM.generateNewExchangeToken()?.codeChallenge

                        codeChallenge?.let { challenge ->
                            AuthUtils.getAutoLoginURL(
                                WebFlowURL.redirectURL,
                                challenge,
                                authVM.userId.toString(),
                                userID,
                                when (extraValue) {
                                    AUTOLOGIN_ACCOUNT_FLOW -> AutologinFlows.HUB
                                    AUTOLOGIN_PREMIUM_FLOW -> AutologinFlows.SAMSUNG_UPGRADE
                                    else -> AutologinFlows.HUB
                                },
                                it
                            ).buildUpon().build()
                        }
                    }
                }
                else -> null
            }

            // The privacy page returns no callback, so this activity is finished once the tab
            // opens. The other flows stay open to receive the result.
            launchUrl?.also {
                launchCustomTabs(it)

                // Need to finish this activity
                if (extraValue == PRIVACY_POLICY_FLOW) finish()
            }
        }
    }

    /**
     * The checks are substring tests on the whole URI, query included, and the first match wins. A
     * URI containing both "logout" and "autologin" is treated as a logout. Any unmatched URI falls
     * through to the code exchange.
     */
    private fun processIncomingData() {
        intent.data?.also {
            when {
                it.toString().contains(LOGOUT_FLOW) -> {
                    processLogout(it)
                }
                it.toString().contains("autologin") -> {
                    processUriDataAndGenerateTokens(it)
                }
                it.toString().contains("upgrade-flow-completed") -> {
                    processUpgrade()
                }
                it.toString().contains("account-deleted") -> {
                    processAccountDeleted(it)
                }
                it.toString().contains("close-webview") -> {
                    processCloseWebView()
                }
                else -> {
                    processUriDataAndExchangeTokens(it)
                }
            }
        }
    }

    /**
     * The same slide animations are used for entering and leaving the tab.
     */
    private fun setStartExitAnimations() {
        intentBuilder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        intentBuilder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    /**
     * Events drive the UI from the view model: tab launches, toasts and finishing. Collection is
     * tied to this activity through observeInLifecycle.
     */
    private fun subscribeForAuthEvents() {

        authVM.authEvent.onEach {
            when (it) {
                is WellaroAuthVM.AuthEvent.LaunchCustomTabs -> launchCustomTabs(it.url.toAndroidUri())
                is WellaroAuthVM.AuthEvent.ShowToast -> showToast(it.message)
                WellaroAuthVM.AuthEvent.FinishActivity -> finish()
                // A null event is ignored.
                null -> Unit
            }
        }.observeInLifecycle(this)
    }

    /**
     * The androidSDK query value is passed on as is, even when it is absent (null).
     */
    private fun processLogout(uri: Uri) {
        uri.getQueryParameter("androidSDK").also {
            authVM.logout(it)
        }
    }

    private fun processUpgrade() {
        authVM.processUpgradeFlow()
    }

    private fun processAccountDeleted(uri: Uri) {
        uri.getQueryParameter("androidSDK").also {
            authVM.onAccountDeleted(it)
        }
    }

    private fun processCloseWebView() {
        authVM.onCloseWebView()
    }

    /**
     * Auto-login starts only if client_id, code_challenge, state_key and state are all present and
     * state_key equals the code challenge of the stored exchange token. Anything else is silently
     * ignored.
     */
    private fun processUriDataAndGenerateTokens(uri: Uri) {
        val stateKeyQueryParam = uri.getQueryParameter("state_key")
        val stateQueryParam = uri.getQueryParameter("state")
        val codeChallengeQueryParam = uri.getQueryParameter("code_challenge")
        val codeClientIdParam = uri.getQueryParameter("client_id")

        val exchangeTokens = authVM.exchangeToken

        when {
            codeClientIdParam != null &&
                    codeChallengeQueryParam != null &&
                    stateKeyQueryParam != null &&
                    stateQueryParam != null &&
                    stateKeyQueryParam == exchangeTokens?.codeChallenge -> {
                authVM.startAutoLogin(
                    codeClientIdParam,
                    codeChallengeQueryParam,
                    stateQueryParam
                )
            }
        }
    }

    /**
     * Follows the PKCE pattern. The callback must echo the stored code challenge and carry a
     * non-empty code, and then the code is redeemed together with the matching code verifier,
     * which never appears in a URL.
     */
    private fun processUriDataAndExchangeTokens(uri: Uri) {
        val codeQueryParam = uri.getQueryParameter("code")
        val codeChallengeParam = uri.getQueryParameter("code_challenge")

        val exchangeTokens = authVM.exchangeToken

        if (exchangeTokens != null &&
            codeChallengeParam != null &&
            codeChallengeParam == exchangeTokens.codeChallenge &&
            codeQueryParam != null && codeQueryParam.isNotEmpty()
        ) {
            // For example, with a stored token whose challenge is "abc",
            // "...?code=xyz&code_challenge=abc" calls startUnifiedLogin("xyz", verifier). If
            // code_challenge is "abd", nothing happens.
            authVM.startUnifiedLogin(
                codeQueryParam,
                exchangeTokens.codeVerifier
            )
        }
    }

    /**
     * Each call builds a new CustomTabsIntent from the shared builder, so it uses whatever
     * animations were set on the builder at that moment.
     */
    private fun launchCustomTabs(uri: Uri) {
        logD("Launch custom tab URI: $uri")
        intentBuilder.build()
            .also {
                it.intent.data = uri
                startActivityForResult(it.intent, CHROME_CUSTOM_TAB_REQUEST_CODE)
            }
    }

    /**
     * Converts an OkHttp URL through its java.net.URL string form, so the Android Uri gets the
     * same text.
     */
    private fun HttpUrl.toAndroidUri(): Uri = Uri.parse(toUrl().toString())

    /**
     * Suspends so that it can be called from the event collector, and switches to the main
     * dispatcher because a Toast must be shown from the main thread.
     */
    suspend fun showToast(message: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(this@WellaroActivity, message, Toast.LENGTH_LONG).show()
        }
    }
}
