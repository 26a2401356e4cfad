/*
 * Tests the per-language spinner rows of LanguagesAndTypesActivity, with French and English (US)
 * selected before each test. open builds the activity and returns its only fragment, and frenchRow
 * lays out the list at 480 by 800 and takes child 0. Picks are checked in the preference summary,
 * in the LanguageManagerImpl resolved from Koin and after opening the screen again. The download
 * test runs a local HttpServer that stops halfway through the pack until a latch is released. This
 * keeps the progress title on screen long enough to observe, and stopServer closes the server
 * after each test.
 */
package com.samsung.android.honeyboard.settings

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import com.samsung.android.honeyboard.base.sa.SaStatusLogger
import com.samsung.android.honeyboard.settings.languagesandtypes.ui.LanguageSpinnerPreference
import com.samsung.android.honeyboard.settings.languagesandtypes.ui.LanguagesAndTypesActivity
import com.sun.net.httpserver.HttpServer
import languagemanager.LanguageManagerImpl
import languagepack.LanguageUpdateController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LanguageSpinnerPreferenceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so Koin is asked each time instead of when the test object is built.
     */
    private val languages get() = GlobalContext.get().get<LanguageManagerImpl>()
    private var server: HttpServer? = null

    @Before
    fun selectFrenchAndEnglish() {
        val supported = languages.supportedLanguages
        // single throws unless each name matches exactly one supported language. Passing French
        // first is what makes child 0 its row.
        languages.setSelectedLanguages(listOf(supported.single { it.engName == "French" }, supported.single { it.engName == "English (US)" }))
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun open(): PreferenceFragmentCompat {
        val activity = Robolectric.buildActivity(LanguagesAndTypesActivity::class.java).setup().get()
        // Idling runs the work the screen posted, so the fragment and its rows exist before they
        // are read.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
    }

    private fun PreferenceFragmentCompat.frenchRow(): View {
        val list = listView as RecyclerView
        // Exact 480 by 800 specs give the list a size, so it binds the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.getChildAt(0)
    }

    @Test
    fun rowShowsTheLanguagesInputTypesAndStoresThePick() {
        val fragment = open()
        val row = fragment.frenchRow()
        val spinner = row.findViewById<Spinner>(R.id.spinner)!!
        assertEquals("Français", row.findViewById<TextView>(android.R.id.title)!!.text)
        assertEquals("Azerty", row.findViewById<TextView>(android.R.id.summary)!!.text)
        assertEquals(listOf("Azerty", "Qwerty"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })

        spinner.setSelection(1)
        // setSelection only posts the selection callback, and idling the looper runs it so that
        // the pick is stored.
        ShadowLooper.idleMainLooper()
        assertEquals("Qwerty", fragment.findPreference<LanguageSpinnerPreference>("language_6684672")!!.summary)
        assertEquals("qwerty", languages.getSelectedLanguages().first().inputType)
        assertEquals("fr_FR:azerty", SaStatusLogger.get("current_language_1"))

        // Opening a new activity shows that the pick was stored, not just kept in the old views.
        val again = open().frenchRow()
        assertEquals("Qwerty", again.findViewById<TextView>(android.R.id.summary)!!.text)
        assertEquals(1, again.findViewById<Spinner>(R.id.spinner)!!.selectedItemPosition)
    }

    @Test
    fun aRowDetachedAndAttachedAgainStillStoresThePick() {
        val fragment = open()
        // Detaching and attaching again simulates the row leaving and rejoining the hierarchy.
        // notifyItemChanged then rebinds the row so its spinner must still reach the store.
        fragment.findPreference<LanguageSpinnerPreference>("language_6684672")!!.apply { onDetached(); onAttached() }
        fragment.listView.adapter!!.notifyItemChanged(0)
        fragment.frenchRow().findViewById<Spinner>(R.id.spinner)!!.setSelection(1)
        ShadowLooper.idleMainLooper()
        assertEquals("qwerty", languages.getSelectedLanguages().first().inputType)
    }

    @Test
    fun downloadIconUpdatesTheLanguageModelWithProgressInTheTitle() {
        // the server sends half the pack and holds the rest until the row has shown the progress
        val progressSeen = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back when the URL is stored.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val pack = ByteArray(64 * 1024) { it.toByte() }
                // Announcing the full length lets the client compute a percentage. After the first
                // half arrives, progress would be 50%.
                exchange.sendResponseHeaders(200, pack.size.toLong())
                exchange.responseBody.use { body ->
                    body.write(pack, 0, pack.size / 2)
                    body.flush()
                    // Holds the handler thread for up to ten seconds, or until countDown, so the
                    // download stays part way done while the title is checked.
                    progressSeen.await(10, TimeUnit.SECONDS)
                    body.write(pack, pack.size / 2, pack.size / 2)
                }
            }
            start()
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_pack_server", "http://127.0.0.1:${server!!.address.port}").commit()
        // The test expects the French row to show its download icon once this call has been made
        // for this id.
        LanguagePkgManager.onDownloadCompleted(6684672, true)

        val fragment = open()
        ShadowLooper.idleMainLooper()
        val row = fragment.frenchRow()
        val icon = row.findViewById<ImageView>(R.id.download_icon)!!
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.download_progress_layout)!!.visibility)

        val controller = GlobalContext.get().get<LanguageUpdateController>()
        val french = languages.getSelectedLanguages().first()
        val pref = fragment.findPreference<LanguageSpinnerPreference>("language_6684672")!!
        // Matches a title such as Français (50%), which is shown only while a download is running.
        val progressTitle = Regex("Français \\(\\d+%\\)")
        var end = System.currentTimeMillis() + 10_000
        // Progress reaches the title through the main looper, so the loop idles it every 5 ms, for
        // up to ten seconds.
        while (!pref.title!!.matches(progressTitle) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        // The current title is the failure message, so a timeout shows what was displayed instead.
        assertTrue(pref.title.toString(), pref.title!!.matches(progressTitle))
        // Releases the server to send the second half, which lets the download finish.
        progressSeen.countDown()
        val progressLayout = row.findViewById<View>(R.id.download_progress_layout)!!
        end = System.currentTimeMillis() + 10_000
        // Waits in the same way for the progress layout to be hidden, which marks the end of the
        // download on screen.
        while (progressLayout.visibility != View.GONE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        // Once it has finished, the controller must no longer report this language as downloading,
        // and the title must lose its percentage.
        assertFalse(controller.isDownloading(french))
        assertEquals("Français", pref.title)
        assertEquals(View.GONE, icon.visibility)
        assertEquals(View.GONE, progressLayout.visibility)
    }
}
