/*
 * Robolectric tests that change keyboard settings, back them up, wipe them and restore them, then
 * check that the values came back. The settings are read and written through SharedPreferences and
 * LanguagePackManager, which come from the Koin GlobalContext. One route calls
 * SettingsBackupRestoreClient directly in the order prepare, getHeader, getData and finish. The
 * other sends the request broadcasts with document URIs from TransferDocuments and checks the
 * response broadcasts. Two tests call SmartSwitchManager with missing input and expect a single
 * failure response.
 */
package com.samsung.android.honeyboard.backupandrestore

import android.content.ClipData
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.provider.Settings
import com.samsung.android.honeyboard.backupandrestore.client.SettingsBackupRestoreClient
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreLanguageSetting
import com.samsung.android.honeyboard.backupandrestore.smartswitch.SmartSwitchManager
import com.samsung.android.honeyboard.base.language.Language
import languagepack.LanguagePackManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackupAndRestoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Resolved from Koin on each access, so every read gets the instance the app registered, not
     * one captured when the test was built.
     */
    private val prefs: SharedPreferences get() = GlobalContext.get().get()
    private val languages: LanguagePackManager get() = GlobalContext.get().get()

    /**
     * Sets the values that assertRestored later expects: two switches off, and one selected
     * language with input type phonepad, the auto_replace option and version "7".
     */
    private fun changeSettings() {
        prefs.edit().putBoolean("SETTINGS_PREDICTIVE_TEXT", false).putBoolean("SETTINGS_SOUND", false).commit()
        val german = Language(languages.languageRepository.supportedLanguages.getValue(0x00640000))
        german.isUsed = true
        german.inputType = "phonepad"
        german.activeOptionList = arrayOf("auto_replace")
        languages.setSelectedLanguages(listOf(german), 0, "7")
    }

    /**
     * Removes both the preferences and selected.json, so the checks in assertRestored can pass
     * only on restored values.
     */
    private fun reset() {
        prefs.edit().clear().commit()
        app.deleteFile("selected.json")
    }

    /**
     * Vibration is expected on although changeSettings never sets it, so its value comes through
     * backup and restore. The system sound-effects setting is checked along with the preferences.
     */
    private fun assertRestored() {
        assertFalse(prefs.getBoolean("SETTINGS_PREDICTIVE_TEXT", true))
        assertFalse(prefs.getBoolean("SETTINGS_SOUND", true))
        assertTrue(prefs.getBoolean("SETTINGS_VIBRATION", false))
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED))
        val restored = BackupRestoreLanguageSetting().getData()!!
        assertEquals("7", restored.version)
        val german = restored.selected.single()
        assertEquals(0x00640000, german.id)
        assertEquals("phonepad", german.inputType)
        assertEquals(listOf("auto_replace"), german.activeOptionList)
    }

    @Test
    fun backupResetRestoreThroughTheClient() {
        val client = SettingsBackupRestoreClient()
        changeSettings()
        client.prepare(app, "Backup")
        // The names from the header are the keys that getData is asked for, so the backup covers
        // every item the client announces.
        val keys = client.getHeader(app, null).map { it.name }
        val data = client.getData(app, keys)
        client.finish(app, "Backup", null)
        reset()

        client.prepare(app, "Restore")
        // The "Restore" preference is 0 right after prepare. It reads 10 only after finish and an
        // idle main looper, so the work that sets it runs as posted looper work.
        assertEquals(0, prefs.getInt("Restore", -1))
        assertTrue(client.setData(app, data))
        client.finish(app, "Restore", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(10, prefs.getInt("Restore", -1))
        assertRestored()
    }

    @Test
    fun freshUsersBackupRestoresTheSwitches() {
        prefs.edit().putBoolean("SETTINGS_PREDICTIVE_TEXT", false).putBoolean("SETTINGS_SOUND", false).commit()
        val client = SettingsBackupRestoreClient()
        client.prepare(app, "Backup")
        val data = client.getData(app, client.getHeader(app, null).map { it.name })
        client.finish(app, "Backup", null)
        prefs.edit().clear().commit()

        client.prepare(app, "Restore")
        assertTrue(client.setData(app, data))
        client.finish(app, "Restore", null)
        assertFalse(prefs.getBoolean("SETTINGS_PREDICTIVE_TEXT", true))
        assertFalse(prefs.getBoolean("SETTINGS_SOUND", true))
    }

    @Test
    fun backupResetRestoreThroughTheTransferAppsRequests() {
        val documents = TransferDocuments(folder.root)
        changeSettings()
        // The clipData URI names where the settings file is written. The check below finds it
        // non-empty under the temporary folder.
        val backup = Intent("com.samsung.android.intent.action.REQUEST_BACKUP_LANGUAGE_STAND_ALONE").putExtra("SOURCE", "phone").putExtra("EXPORT_SESSION_TIME", "42")
        backup.clipData = ClipData.newRawUri("backup", documents.uri("session/honeyboard_settings.json"))
        app.sendBroadcast(backup)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(folder.root.resolve("session/honeyboard_settings.json").length() > 0)
        reset()

        val restore = Intent("com.samsung.android.intent.action.REQUEST_RESTORE_LANGUAGE_FOR_WATCH").putExtra("SOURCE", "phone")
        // The first item is the session folder and the added item is the settings file inside it.
        restore.clipData = ClipData.newRawUri("root", documents.uri("session")).apply {
            addItem(ClipData.Item(documents.uri("session/honeyboard_settings.json")))
        }
        app.sendBroadcast(restore)
        shadowOf(Looper.getMainLooper()).idle()
        assertRestored()
        // Keeps only the response broadcasts and reduces each to action, RESULT and SOURCE. Both
        // requests are expected to answer RESULT 0 and to echo SOURCE "phone".
        val responses = shadowOf(app).broadcastIntents.filter { "RESPONSE" in it.action!! }
            .map { Triple(it.action, it.getIntExtra("RESULT", -1), it.getStringExtra("SOURCE")) }
        assertEquals(listOf(
            Triple("com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_STAND_ALONE", 0, "phone"),
            Triple("com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_FOR_WATCH", 0, "phone")), responses)
    }

    @Test
    fun restoreWithoutTheSettingsFileAnswersFailure() {
        val documents = TransferDocuments(folder.root)
        val restore = Intent("com.samsung.android.intent.action.REQUEST_RESTORE_LANGUAGE_STAND_ALONE")
        restore.clipData = ClipData.newRawUri("root", documents.uri("empty")).apply {
            addItem(ClipData.Item(documents.uri("empty/other.json")))
        }
        folder.newFolder("empty").resolve("other.json").writeText("{}")
        SmartSwitchManager(app).doRestore(restore, folder.root.path, "phone")
        val response = shadowOf(app).broadcastIntents.single()
        assertEquals("com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_STAND_ALONE", response.action)
        assertEquals(1, response.getIntExtra("RESULT", -1))
        assertEquals("phone", response.getStringExtra("SOURCE"))
    }

    @Test
    fun backupWithoutADestinationAnswersOnlyFailure() {
        val backup = Intent("com.samsung.android.intent.action.REQUEST_BACKUP_LANGUAGE_STAND_ALONE")
        SmartSwitchManager(app).doBackup(backup, "phone", "42")
        val response = shadowOf(app).broadcastIntents.single()
        assertEquals("com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_STAND_ALONE", response.action)
        assertEquals(1, response.getIntExtra("RESULT", -1))
    }
}
