/*
 * Robolectric tests that drive a WellaroSession against two local servers: `server` serves the
 * account and web-flow pages, and `checking` receives text checks and feedback. setUp starts both
 * servers and opens a session on the instance. tearDown destroys the session, clears Wellaro's
 * static `instance` field and shuts the servers down. Login, logout and upgrade flows are played
 * by building each activity from the intent the app last started. A browser visit is an OkHttp
 * call that does not follow redirects, and its Location is fed back to the app as a VIEW intent.
 * Checking tests go through startChecking, and waitFor polls the main looper until a condition
 * holds.
 */
package com.wellaro.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.preference.PreferenceFragmentCompat
import com.wellaro.sdk.config.repository.ConfigRepositoryImpl
import com.wellaro.sdk.core.alerts.AlertsModel
import com.wellaro.sdk.core.alerts.AlertsModelImpl
import com.wellaro.sdk.core.icore.Alert
import com.wellaro.sdk.core.icore.CapiOverloadManager
import com.wellaro.sdk.core.networking.NetworkSentinel
import com.wellaro.sdk.debug.DebugMenuActivity
import com.wellaro.sdk.infra.utils.DefaultTimeProvider
import com.wellaro.sdk.lib.Wellaro
import com.wellaro.sdk.login.CustomTabActivity
import com.wellaro.sdk.login.WellaroActivity
import com.wellaro.sdk.standin.CheckingServerStandIn
import com.wellaro.sdk.standin.WellaroServerStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WellaroSessionTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = WellaroServerStandIn()
    private val checking = CheckingServerStandIn()
    private lateinit var instance: WellaroInstance
    private lateinit var session: WellaroSession

    @Before
    fun setUp() {
        server.start()
        checking.start()
        // Each test gets its own Robolectric application, so the instance is rooted in that
        // application's files directory.
        instance = WellaroInstance.get(app, app.filesDir.path)
        session = instance.createSession(WellaroSessionConfig())
    }

    @After
    fun tearDown() {
        // The session is destroyed before the static instance is cleared, while the instance can
        // still reach it.
        instance.destroySession()
        // The instance is a process-wide singleton; each test has an application of its own.
        Wellaro::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server.shutdown()
        checking.shutdown()
    }

    /**
     * Polls up to 200 times with a 25 ms sleep between rounds, about 5 s in all, then fails with
     * the given description.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            // Runs the tasks posted to the main thread first, so callbacks that background work
            // has posted there land before the condition is read.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Runs the login flow as the browser would, with the code the server sends back or [code]. */
    private fun loginFlow(code: String? = null): String {
        // Stays null until one of the listener's callbacks runs, which is what the wait at the end
        // polls for.
        var result: String? = null
        session.launchLoginFlow(false, object : WellaroLoginFlowListener {
            override fun onSuccess() { result = "success" }
            override fun onFailure(error: String?) { result = "failure" }
        }, WellaroSession.WebFlowLocation.SETTINGS)
        // The session started WellaroActivity, and Robolectric recorded the intent on the
        // application. Building the activity from that intent runs its lifecycle.
        val login = Robolectric.buildActivity(WellaroActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The activity opens the login page for a result, and that intent's data is the page's
        // URL.
        val loginPage = shadowOf(login).nextStartedActivityForResult.intent.data.toString()
        var redirect = browse(loginPage)
        // Every `code=` value in the redirect is swapped, so "…?code=abc&x=1" with "not-issued"
        // becomes "…?code=not-issued&x=1".
        if (code != null) redirect = redirect.replace(Regex("code=[^&]+"), "code=$code")
        Robolectric.buildActivity(CustomTabActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        // The redirect makes CustomTabActivity start WellaroActivity again, and that activity
        // finishes the login and calls the listener.
        Robolectric.buildActivity(WellaroActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("the login listener") { result != null }
        // This is non-null here, because waitFor only returns once a callback has set it.
        return result!!
    }

    /** A browser's visit to a web-flow page: where it is sent back to the app. */
    private fun browse(url: String): String =
        OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url).build())
            .execute().use { it.header("Location")!! }

    @Test
    fun createsAndDestroysASession() {
        assertNotNull(session)
        assertEquals("1.3.4", instance.version)
        instance.destroySession()
        // Identity comparison: after destroySession, createSession returns a different object than
        // the earlier session.
        assertTrue(instance.createSession(WellaroSessionConfig()) !== session)
    }

    @Test
    fun logsInAnonymouslyWhenTheNetworkComesUp() {
        // Reports the network as connected; the test then expects an account to appear, neither
        // registered nor premium.
        NetworkSentinel.getInstance().setNetworkConnected()
        waitFor("an account") { session.accountInfo != null }
        assertFalse(session.accountInfo!!.isRegistered)
        assertFalse(session.accountInfo!!.isPremium)
    }

    @Test
    fun loginRedirectWithTheIssuedCodeLogsTheUserIn() {
        assertEquals("success", loginFlow())
        assertTrue(session.accountInfo!!.isRegistered)
        assertFalse(session.accountInfo!!.isPremium)
    }

    @Test
    fun loginRedirectWithABadCodeFails() {
        // The redirect carries a code the server never issued, so the flow fails. The account may
        // still be null here, which counts as not registered.
        assertEquals("failure", loginFlow(code = "not-issued"))
        assertFalse(session.accountInfo?.isRegistered ?: false)
    }

    @Test
    fun logoutRedirectClearsTheUser() {
        loginFlow()
        // The user id the login stored under "id" in the "wellaro-auth" preferences, or -1 if
        // absent.
        val userId = app.getSharedPreferences("wellaro-auth", 0).getLong("id", -1)
        // The server's logout page for that user redirects to an app link, which is then opened in
        // WellaroActivity.
        val logout = browse(server.url + "/web/logout?user=$userId")
        Robolectric.buildActivity(WellaroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(logout))).setup()
        // A null account passes as well as an unregistered one.
        waitFor("the logout") { session.accountInfo?.isRegistered != true }
    }

    @Test
    fun upgradeRedirectReadsPremiumFromTheServer() {
        loginFlow()
        // Marks the user premium on the server only. The upgrade-completed link that follows must
        // make the session read that flag back.
        server.setPremium(app.getSharedPreferences("wellaro-auth", 0).getLong("id", -1), true)
        val upgraded = Uri.parse("wellarosdk://upgrade-flow-completed")
        Robolectric.buildActivity(WellaroActivity::class.java, Intent(Intent.ACTION_VIEW, upgraded)).setup()
        waitFor("the premium account") { session.accountInfo?.isPremium == true }
    }

    /** The page a flow activity last opened in the browser (its custom tab, started for a result). */
    private fun customTab(activity: Activity): String? = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .firstOrNull { it.requestCode == WellaroActivity.CHROME_CUSTOM_TAB_REQUEST_CODE }?.intent?.data?.toString()

    @Test
    fun premiumFlowOpensTheUpgradePageAndTheAccountStaysFree() {
        loginFlow()   // a login's success opens the premium flow (launchPremiumFlow)
        // The premium flow starts its activity after the login listener runs, so the test waits
        // for the intent to be recorded.
        waitFor("the premium flow") { shadowOf(app).peekNextStartedActivity() != null }
        val flow = Robolectric.buildActivity(WellaroActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The flow's custom tab page redirects back into the app, which CustomTabActivity
        // receives.
        val toApp = browse(customTab(flow)!!)
        Robolectric.buildActivity(CustomTabActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(toApp))).setup()
        val autologin = Robolectric.buildActivity(WellaroActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var codePage: String? = null
        // customTab pops recorded activities as it looks, so each poll's result is captured at
        // once.
        waitFor("the app's code") { customTab(autologin)?.also { codePage = it } != null }
        val page = browse(codePage!!)
        // Unlike browse, the default client follows redirects, so this reads the final page's
        // body.
        val body = OkHttpClient().newCall(Request.Builder().url(page).build()).execute().use { it.body!!.string() }
        // The body is passed as the failure message, so a failure shows the page.
        assertTrue(body, body.contains(": free"))
        // The first link on the page leads back to the app and completes the flow.
        val done = Regex("href=\"([^\"]+)\"").find(body)!!.groupValues[1]
        Robolectric.buildActivity(CustomTabActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(done))).setup()
        Robolectric.buildActivity(WellaroActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The server never marked this user premium, so the account must still be free.
        assertFalse(session.accountInfo!!.isPremium)
    }

    @Test
    fun configCheckStoresTheServersValues() {
        session.start(WellaroSession.Dialect.EN_US, object : WellaroSuggestionsListener {
            override fun onUpdateSuggestionsList(textId: Int, suggestions: MutableList<WellaroSuggestion>?, groupId: Int) = Unit
            override fun onFailure(description: String?) = Unit
        })
        // A fresh repository reads what the session stored. The 48-hour threshold is the sign that
        // the server's values have landed.
        val config = ConfigRepositoryImpl(app, DefaultTimeProvider())
        waitFor("the stored config") { config.inactiveUserThresholdInHours == 48 }
        assertEquals(3, config.wordCount)
        assertEquals(1, config.restrictAnonymousUsersLevel)
    }

    /** Starts checking online and sends [text]; the latest suggestions the listener heard. */
    private var updates = 0
    /**
     * The text id of the latest update, used to wait for a given revision.
     */
    private var textId = 0

    private fun startChecking(text: String): () -> List<WellaroSuggestion> {
        // The server's config default is 1, as configCheckStoresTheServersValues shows. Setting it
        // to 0 before the session reads the config lets the anonymous account check online.
        server.config.put("restrictAnonymousUsersLevel", 0)
        NetworkSentinel.getInstance().setNetworkConnected()
        // Checking needs an account, and that account comes from the anonymous login once the
        // network is up.
        waitFor("an account") { session.accountInfo != null }
        session.userAcceptedPrivacyPolicy(true)
        var suggestions: List<WellaroSuggestion> = emptyList()
        session.start(WellaroSession.Dialect.EN_US, object : WellaroSuggestionsListener {
            override fun onUpdateSuggestionsList(textId: Int, list: MutableList<WellaroSuggestion>?, groupId: Int) {
                suggestions = list.orEmpty()
                this@WellaroSessionTest.textId = textId
                updates++
            }
            override fun onFailure(description: String?) = Unit
        })
        // Sends the text as text id 1.
        session.checkText(1, text)
        waitFor("a suggestion") { suggestions.isNotEmpty() }
        // The lambda reads the captured variable each time it is called, so callers see every
        // later update, including empty lists.
        return { suggestions }
    }

    @Test
    fun checkedTextGetsTheRepeatedWordRemoved() {
        // Exactly one suggestion, with one replacement of one edit. Applying that edit's range and
        // new text to the original must give "this is a test".
        val edit = startChecking("this is is a test")().single().replacements.single().edits.single()
        assertEquals("this is a test", "this is is a test".replaceRange(edit.begin, edit.end, edit.newText))
    }

    @Test
    fun highlightsAreTheFlaggedWords() {
        val text = "I recieve teh letter. Wich one?"
        val suggestions = startChecking(text)
        // The three flagged words may arrive over several updates, so this waits for all three.
        waitFor("three suggestions") { suggestions().size == 3 }
        // Sorted by highlight start, the spans 2..9, 10..13 and 22..26 of the text are "recieve",
        // "teh" and "Wich".
        assertEquals(listOf("recieve", "teh", "Wich"), suggestions().sortedBy { it.highlight.start }.map { text.substring(it.highlight.start, it.highlight.end) })
    }

    @Test
    fun checkingWorksAgainAfterStopAndStart() {
        server.config.put("wordCount", 0)   // the stored minimum would keep the second start from connecting at all
        startChecking("this is is a test")
        // After stop, startChecking registers a new listener, so the second start must bring
        // suggestions again.
        session.stop()
        startChecking("this is is a test")
    }

    @Test
    fun acceptingASuggestionSendsFeedbackAndDropsIt() {
        val suggestions = startChecking("this is is a test")
        val suggestion = suggestions().single()
        // Sends an accept for the single replacement, identified by its replacement id.
        session.sendFeedback(suggestion.suggestionId, suggestion.replacements.single().replacementId, WellaroSession.FeedbackType.ACCEPT)
        // The checking server records each feedback message as JSON; the accept shows as type
        // "ACCEPTED" with the suggestion's id as alertId.
        waitFor("the feedback") { checking.feedback.any { it.optString("type") == "ACCEPTED" && it.optInt("alertId") == suggestion.suggestionId } }
        // The keyboard commits the accepted text and checks it again.
        session.checkText(2, "this is a test")
        waitFor("the suggestion dropped") { suggestions().isEmpty() }
    }

    @Test
    fun ignoringASuggestionSendsFeedbackAndDropsIt() {
        val suggestions = startChecking("this is is a test")
        val id = suggestions().single().suggestionId
        // An ignore names no replacement, so 0 is passed as the replacement id.
        session.sendFeedback(id, 0, WellaroSession.FeedbackType.IGNORE)
        waitFor("the feedback") { checking.feedback.any { it.optString("type") == "IGNORE" && it.optInt("alertId") == id } }
        // The same text is sent again, yet the ignored suggestion must not return.
        session.checkText(2, "this is is a test")
        waitFor("the suggestion dropped") { suggestions().isEmpty() }
    }

    @Test
    fun replacedTextDropsItsAlertAndShiftsTheOnesAfter() {
        val model = AlertsModelImpl()
        // The model is given a scope on the default dispatcher before any update.
        model.attachScope(CoroutineScope(Dispatchers.Default))
        model.addAlertForTesting(Alert(12, 12, 15, 15))
        // Added out of order; the check below relies only on which alert survives and where it
        // begins.
        model.addAlertForTesting(Alert(5, 5, 9, 9))
        // "is is" at 5..9 becomes "is".
        model.updateAlertsWithTextOperations(AlertsModel.AlertUpdateData(startPos = 5, endPos = 9, newTextDelta = 2))
        assertEquals(1, model.size())
        assertEquals(10, model.get(0)?.begin)
    }

    @Test
    fun textEditedBetweenRevisionsKeepsThePositionsRight() {
        val suggestions = startChecking("this is is a test")
        // Revisions 2 and 3 are sent back to back, before any answer to them arrives.
        session.checkText(2, "well this is is a test")
        session.checkText(3, "so this is is a test")
        // Waiting for text id 3 keeps answers to earlier revisions from being read.
        waitFor("the last revision's suggestions") { textId == 3 }
        val edit = suggestions().single().replacements.single().edits.single()
        // The edit's positions must refer to revision 3's text, so applying them there removes the
        // repeated "is".
        assertEquals("so this is a test", "so this is is a test".replaceRange(edit.begin, edit.end, edit.newText))
    }

    @Test
    fun emptyTextGetsNoSuggestions() {
        val suggestions = startChecking("this is is a test")
        // Checking an empty text must clear the list.
        session.checkText(2, "")
        waitFor("no suggestions") { suggestions().isEmpty() }
    }

    @Test
    fun wordAddedToTheDictionaryDoesNotComeBack() {
        val suggestions = startChecking("i recieve it")
        // addToDictionary returns true for the flagged word's suggestion.
        assertTrue(session.addToDictionary(suggestions().single().suggestionId))
        val before = updates
        session.checkText(2, "i recieve it now")
        waitFor("the second check") { updates > before }
        // The newer update has arrived, and the added word is not flagged in it.
        assertTrue(suggestions().isEmpty())
    }

    @Test
    fun overloadedServerClosingBacksOff() {
        val suggestions = startChecking("this is is a test")
        // Closes every connection to the checking server with code 4003 and reason "overloaded".
        checking.closeAll(4003, "overloaded")
        // A new CapiOverloadManager on the application reads the stored overload state.
        waitFor("the back-off") { CapiOverloadManager(app).isCapiOverloaded() }
        // The session hears of the overload after it is stored; a check sent before goes online.
        waitFor("the move offline") { session.dump().contains("GoOffline(reason=overloaded") }
        // Checked offline now: without the native library no model loads, and nothing is found.
        val before = updates
        // This check runs after the move offline, so it answers without the checking server.
        session.checkText(2, "this is is a test")
        waitFor("the offline check") { updates > before }
        assertTrue(suggestions().isEmpty())
    }

    @Test
    fun debugMenuOpens() {
        session.launchDebugMenu()
        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The debug menu holds exactly one fragment, a preference screen with the
        // "sdk_prefs_key_online" entry.
        val fragment = menu.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        assertNotNull(fragment.findPreference("sdk_prefs_key_online"))
    }
}
