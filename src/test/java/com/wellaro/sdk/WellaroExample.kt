/*
 * Starts two local servers, creates an instance and a session, waits for the anonymous login and
 * then checks one sentence with a repeated word. Suggestions arrive through the listener, which
 * prints each edit and sets printed; the test idles the main looper until that flag is set.
 * Session, instance and servers are all torn down before the single assertion.
 */
package com.wellaro.sdk

import android.os.Looper
import com.wellaro.sdk.core.networking.NetworkSentinel
import com.wellaro.sdk.standin.CheckingServerStandIn
import com.wellaro.sdk.standin.WellaroServerStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's writing-assistant example: checks one sentence against the loopback stand-ins and
 * prints the suggestions. Run by `mvn -B -ntp -q test -Dtest=WellaroExample`.
 */
@RunWith(RobolectricTestRunner::class)
class WellaroExample {
    @Test
    fun checksOneSentenceAndPrintsTheSuggestions() {
        val context = RuntimeEnvironment.getApplication()
        val server = WellaroServerStandIn().start().apply { config.put("restrictAnonymousUsersLevel", 0) }
        val checking = CheckingServerStandIn().start()
        val instance = WellaroInstance.get(context, context.filesDir.path)
        val session = instance.createSession(WellaroSessionConfig())
        NetworkSentinel.getInstance().setNetworkConnected()   // the platform's network callback, which Robolectric doesn't send
        idleUntil { session.accountInfo != null }   // the anonymous login

        // The README's example.
        var printed = false
        session.userAcceptedPrivacyPolicy(true)   // online checking needs it
        session.start(WellaroSession.Dialect.EN_US, object : WellaroSuggestionsListener {
            override fun onUpdateSuggestionsList(textId: Int, suggestions: List<WellaroSuggestion>?, groupId: Int) {
                // One line per edit: category, highlighted text, the begin..end range and the
                // replacement text.
                for (s in suggestions.orEmpty()) for (r in s.replacements) for (e in r.edits)
                    println("${s.category} '${s.highlight.text}': replace ${e.begin}..${e.end} with '${e.newText}'")
                // A later call with an empty or null list resets printed to false.
                printed = !suggestions.isNullOrEmpty()
            }
            override fun onFailure(description: String?) = println("failed: $description")
        })
        session.checkText(1, "this is is a test")
        idleUntil { printed }
        session.stop()
        instance.destroySession()

        // The servers are shut down before the assertion, so they stop even when nothing was
        // printed.
        server.shutdown()
        checking.shutdown()
        assertTrue("no suggestion printed", printed)
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Up to 200 rounds of 25 ms, about 5 seconds; once the condition holds the remaining
        // rounds neither idle nor sleep, and a timeout just returns.
        repeat(200) { if (!condition()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }
    }
}
