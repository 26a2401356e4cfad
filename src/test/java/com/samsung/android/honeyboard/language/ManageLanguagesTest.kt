/*
 * Drives the watch-sized language settings screens under Robolectric. It checks their effect on
 * the shared LanguageManagerImpl and LanguagePkgManager state and on pack files under
 * filesDir/languagepacks. Helpers open an activity through its controller, run the main looper
 * until idle and reach the PreferenceFragmentCompat in android.R.id.content. row finds the bound
 * view for a preference, so clicks go through the list as a user's would. downloaded records a
 * finished download and writes a pack file. Every controller opened is kept so closeScreens can
 * tear down the screens still alive after each test.
 */
package com.samsung.android.honeyboard.language

import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.progressbar.widget.SeslwProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import com.samsung.android.honeyboard.server.LanguagePackServer
import languagemanager.LanguageManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** The keyboard-language screens: manage, download, delete, input type, and the language pack init receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class ManageLanguagesTest {
    /**
     * Gives each test an empty directory that is removed afterwards; the download test serves pack
     * files from it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Collects every controller built by open, which closeScreens walks after each test.
     */
    private val controllers = mutableListOf<ActivityController<out FragmentActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()
    private val languages get() = GlobalContext.get().get<LanguageManagerImpl>()
    private fun id(code: String) = languages.supportedLanguages.first { it.languageCode == code }.id
    private fun packFile(id: Int) = File(app.filesDir, "languagepacks/$id.zip")

    @After
    fun closeScreens() {
        // Skips activities already destroyed. The rest go through pause, stop and destroy in the
        // order the lifecycle requires, and the looper then runs the work that destruction queued.
        controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        idle()
    }

    /**
     * Runs the tasks queued on the main looper, so posted work completes before the test reads the
     * screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Defaults to a plain intent for cls; callers pass one to supply extras or to replay the
     * intent a previous screen started. The second slot is null when the content container holds
     * anything other than a preference fragment.
     */
    private fun <A : FragmentActivity> open(cls: Class<A>, intent: Intent = Intent(app, cls)): Pair<A, PreferenceFragmentCompat?> {
        val activity = Robolectric.buildActivity(cls, intent).setup().also { controllers += it }.get()
        idle()
        return activity to activity.supportFragmentManager.findFragmentById(android.R.id.content) as? PreferenceFragmentCompat
    }

    /** The row view that the fragment's list shows for [preference]. */
    private fun row(fragment: PreferenceFragmentCompat, preference: Preference): View {
        // The list's adapter supplies the position through PreferencePositionCallback.
        // findViewHolderForAdapterPosition only returns a holder for a row that is laid out, so
        // the !! fails if the preference is off screen.
        val position = (fragment.listView.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(preference)
        return fragment.listView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Casts every child to LanguageItemPreference, so a group holding any other preference type
     * makes this throw.
     */
    private fun titles(group: PreferenceGroup) = (0 until group.preferenceCount).map { (group.getPreference(it) as LanguageItemPreference).language.name }

    /**
     * Makes each code count as downloaded: it reports a successful download to LanguagePkgManager,
     * creates the languagepacks directory if needed and writes a 10-byte pack file.
     */
    private fun downloaded(vararg codes: String) = codes.forEach {
        LanguagePkgManager.onDownloadCompleted(id(it), true)
        packFile(id(it)).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(10))
    }

    @Test
    fun manageButtonOpensDownloadedAndAvailableLanguages() {
        downloaded("fr")
        val list = open(LanguagesActivity::class.java).second!!
        // Clicking the manage row starts ManageLanguages; open then replays that started intent,
        // so the screen gets whatever the list sent.
        row(list, list.findPreference<Preference>("manage_languages")!!).performClick()
        val manage = open(ManageLanguages::class.java, shadowOf(app).nextStartedActivity).second!!
        // English (US) is expected among the downloaded languages even though only fr was marked,
        // and the remaining languages fill the available category in this order.
        assertEquals(listOf("English (US)", "Français"), titles(manage.findPreference<PreferenceCategory>("downloaded_languages")!!))
        assertEquals(listOf("Deutsch", "한국어", "中文(台灣)"), titles(manage.findPreference<PreferenceCategory>("available_languages")!!))
    }

    @Test
    fun downloadRunsTo100AndTheLanguageShowsDownloaded() {
        val german = id("de")
        // A 30000-byte pack, where byte i holds i.toByte(), is named <id>.zip in the folder the
        // server is given.
        folder.newFile("$german.zip").writeBytes(ByteArray(30000) { it.toByte() })
        val manage = open(ManageLanguages::class.java).second!!
        LanguagePackServer(folder.root).use { server ->
            GlobalContext.get().get<SharedPreferences>().edit().putString("language_pack_server", server.url).commit()
            val (activity, fragment) = open(LanguageDownloadActivity::class.java, Intent(app, LanguageDownloadActivity::class.java).putExtra("languageId", german))
            // Preference index 1 is the row holding the download button and the progress views.
            val view = row(fragment!!, fragment.preferenceScreen.getPreference(1))
            view.requireViewById<Button>(R.id.button_download_more).performClick()
            // The download completes off the test thread, so the loop sleeps and drains the main
            // looper until the activity finishes or 10 seconds pass. The asserts after the loop
            // catch a timeout.
            val deadline = System.currentTimeMillis() + 10000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                idle()
            }
            assertEquals(100, view.requireViewById<SeslwProgressBar>(R.id.download_progress_bar).progress)
            assertEquals("100%", view.requireViewById<TextView>(R.id.download_progress).text.toString())
            assertTrue(activity.isFinishing)
        }
        // Checked after the server is closed: the stored pack must be exactly the 30000 bytes
        // served.
        assertEquals(30000L, packFile(german).length())
        // The ManageLanguages screen opened before the download now lists Deutsch as downloaded
        // without being reopened.
        assertTrue("Deutsch" in titles(manage.findPreference<PreferenceCategory>("downloaded_languages")!!))
    }

    @Test
    fun deleteRemovesTheChosenLanguage() {
        downloaded("fr", "de")
        // Both en and fr are selected, so deleting fr must also remove it from the selection.
        languages.setSelectedLanguages(languages.supportedLanguages.filter { it.languageCode in setOf("en", "fr") })
        val activity = open(LanguageDeleteActivity::class.java, Intent(app, LanguageDeleteActivity::class.java).putExtra("languageId", id("fr"))).first
        val list = activity.requireViewById<RecyclerView>(R.id.delete_languages_list_recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        activity.requireViewById<Button>(R.id.delete_and_cancel_button).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(packFile(id("fr")).exists())
        // Only de's id, as a string, remains in the downloaded set.
        assertEquals(setOf("${id("de")}"), LanguagePkgManager.downloadedLanguages())
        assertEquals(listOf("en"), languages.getSelectedLanguages().map { it.languageCode })
    }

    @Test
    fun inputTypeChosenIsStoredAndShownInTheList() {
        languages.setSelectedLanguages(languages.supportedLanguages.filter { it.languageCode in setOf("en", "fr") })
        // The language is passed as Gson JSON of the second selected entry, fr.
        val french = Gson().toJson(languages.getSelectedLanguages()[1])
        val fragment = open(LanguageInputTypeActivity::class.java, Intent(app, LanguageInputTypeActivity::class.java).putExtra("language", french)).second!!
        // Index 2 is the qwerty option; index 1 is the other input type, and both are checked
        // again below.
        val qwerty = fragment.preferenceScreen.getPreference(2)
        row(fragment, qwerty).performClick()
        // The click starts LanguageKeyboardLayoutActivity. Building it from the started intent is
        // what stores the input type that the next line asserts.
        Robolectric.buildActivity(LanguageKeyboardLayoutActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals("qwerty", languages.getSelectedLanguages()[1].inputType)
        // Idle lets the fragment rebind its rows before the radio states are read.
        idle()
        assertEquals(listOf(false, true), (1..2).map { row(fragment, fragment.preferenceScreen.getPreference(it)).requireViewById<RadioButton>(android.R.id.checkbox).isChecked })
        val list = open(LanguagesActivity::class.java).second!!.findPreference<PreferenceCategory>("lang_prefs")!!
        // The main list shows the stored type with the label Qwerty as the summary of its second
        // entry, fr.
        assertEquals("Qwerty", list.getPreference(1).summary.toString())
    }

    @Test
    fun languagePackInitKeepsOnlyFinishedPacks() {
        downloaded("fr", "de")
        // de keeps its download record but loses its file, while ko gets a file but no record.
        // After the init broadcast only fr, which has both, remains.
        packFile(id("de")).delete()
        // The languagepacks directory already exists from downloaded, so this write needs no
        // mkdirs.
        packFile(id("ko")).writeBytes(ByteArray(5))
        app.sendBroadcast(Intent("com.samsung.android.honeyboard.action.LANGUAGE_PACK_INIT"))
        idle()
        assertEquals(setOf("${id("fr")}"), LanguagePkgManager.downloadedLanguages())
        assertFalse(packFile(id("ko")).exists())
        assertTrue(packFile(id("fr")).exists())
    }
}
