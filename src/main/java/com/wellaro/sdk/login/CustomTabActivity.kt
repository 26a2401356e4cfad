/*
 * Receives redirect intents coming back from the browser. Intents whose URI matches a known
 * redirect keyword are forwarded unchanged to WellaroActivity, and this activity then closes. Any
 * other intent leaves it open.
 */
package com.wellaro.sdk.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellaro.sdk.infra.ext.logD

class CustomTabActivity : AppCompatActivity() {
    companion object {
        const val REDIRECT_OAUTH = "oauth"
        const val REDIRECT_LOGOUT = "logout"
        const val REDIRECT_UPGRADE = "upgrade-flow-completed"
        const val REDIRECT_ACCOUNT_DELETED = "account-deleted"
        const val REDIRECT_CLOSE_WEB_VIEW = "close-webview"

        /**
         * Keywords matched as substrings by hasParam, not as exact path or query values.
         */
        private val redirects = setOf(
            REDIRECT_OAUTH,
            REDIRECT_LOGOUT,
            REDIRECT_UPGRADE,
            REDIRECT_ACCOUNT_DELETED,
            REDIRECT_CLOSE_WEB_VIEW,
        )
    }

    private fun handleIntent(intent: Intent) {
        val data = intent.data
        logD("redirect url found $data")

        if (redirects.any { data.hasParam(it) }) {
            try {
                // The same intent is reused, so its data URI reaches WellaroActivity.
                intent.setClass(applicationContext, WellaroActivity::class.java)
                startActivity(intent)
            } finally {
                // Runs in finally, so this activity closes even if startActivity throws.
                finish()
            }
        }
    }

    /**
     * Checks the host first, then the whole URI string. A host like oauth.example matches on the
     * first branch. For a null Uri, toString gives "null", which contains no keyword, so the
     * result is false.
     */
    private fun Uri?.hasParam(param: String): Boolean {
        return when {
            this?.host?.contains(param) == true -> true
            this.toString().contains(param) -> true
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * Handles redirects delivered to an existing instance, which would otherwise skip onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
