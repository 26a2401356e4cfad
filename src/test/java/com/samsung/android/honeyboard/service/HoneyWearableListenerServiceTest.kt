/*
 * Checks how the wearable listener service handles data items and messages posted through the
 * Wearable data layer under Robolectric. put and send post through the DataClient or MessageClient
 * and then call deliverWearableEvents, which runs every listener service that was started. Because
 * of that, the lines right after them see the results. Watch settings are read from the
 * SharedPreferences resolved through Koin. Text shortcuts, rich content and user contents go into
 * separate named preference files, keyed by the data path joined to a field name.
 */
package com.samsung.android.honeyboard.service

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreLanguageSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HoneyWearableListenerServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access resolves the Koin instance at the time of the call instead of when
     * the test object is built.
     */
    private val prefs: SharedPreferences get() = GlobalContext.get().get()

    /**
     * fill writes into the request's DataMap before the request is turned into a PutDataRequest.
     */
    private fun put(path: String, fill: (com.google.android.gms.wearable.DataMap) -> Unit) {
        val request = PutDataMapRequest.create(path)
        fill(request.dataMap)
        Wearable.getDataClient(app).putDataItem(request.asPutDataRequest())
        // Posting only queues a start of the listener service, so the events are delivered here to
        // make the handler run before the caller asserts.
        deliverWearableEvents()
    }

    private fun send(path: String, data: String) {
        // single() throws unless exactly one node is connected.
        val node = Tasks.await(Wearable.getNodeClient(app).connectedNodes).single()
        Wearable.getMessageClient(app).sendMessage(node.id, path, data.toByteArray())
        deliverWearableEvents()
    }

    @Test
    fun dataItemsFromThePhoneChangeTheStoredSettings() {
        // Each path carries a booleanIsChecked false, which the test expects under SETTINGS_SOUND,
        // SETTINGS_VIBRATION and SETTINGS_PREDICTIVE_TEXT.
        put("/w_module_sec_watch_setting/sound_settings/system_sounds/samsung_keyboard") { it.putBoolean("booleanIsChecked", false) }
        put("/w_module_sec_watch_setting/sound_settings/system_vibration/samsung_keyboard") { it.putBoolean("booleanIsChecked", false) }
        put("/w_module_sec_watch_setting/general/keyboard_settings/predictive_text") { it.putBoolean("booleanIsChecked", false) }
        put("/w_module_keyboard_text_shortcuts") { it.putString("stringTextShortcuts", """[{"shortcut":"omw","expansion":"on my way"}]""") }
        put("/w_module_keyboard_rich_content/recent") { it.putString("stringValue", "smile") }

        // The reads default to true, so false proves the handler stored the value.
        assertFalse(prefs.getBoolean("SETTINGS_SOUND", true))
        assertFalse(prefs.getBoolean("SETTINGS_VIBRATION", true))
        assertFalse(prefs.getBoolean("SETTINGS_PREDICTIVE_TEXT", true))
        assertEquals("""[{"shortcut":"omw","expansion":"on my way"}]""",
            app.getSharedPreferences("text_shortcuts", Context.MODE_PRIVATE).getString("/w_module_keyboard_text_shortcuts/stringTextShortcuts", null))
        val richContent = app.getSharedPreferences("rich_content", Context.MODE_PRIVATE)
        assertEquals("smile", richContent.getString("/w_module_keyboard_rich_content/recent/stringValue", null))
        // Deleting the data item raises a deletion event. After delivery, the stored entry for
        // that path is expected to be removed.
        Wearable.getDataClient(app).deleteDataItems(Uri.parse("wear:/w_module_keyboard_rich_content/recent"))
        deliverWearableEvents()
        assertNull(richContent.getString("/w_module_keyboard_rich_content/recent/stringValue", null))
    }

    @Test
    fun settingsMessageIsAnsweredWithTheSettingsDataItem() {
        prefs.edit().putBoolean("SETTINGS_AUTO_CAPITALIZE", false).commit()
        val path = "/w_module_sec_watch_setting/general/keyboard_settings/auto_capitalize"
        // The message carries an empty payload and only the path selects which setting is
        // answered.
        send(path, "")
        val node = Tasks.await(Wearable.getNodeClient(app).localNode)
        val item = Tasks.await(Wearable.getDataClient(app).getDataItem(Uri.parse("wear://${node.id}$path")))
        assertTrue(DataMapItem.fromDataItem(item).dataMap.containsKey("booleanIsChecked"))
        assertFalse(DataMapItem.fromDataItem(item).dataMap.getBoolean("booleanIsChecked"))
    }

    @Test
    fun userContentsMessageKeepsTheTransferKey() {
        // The message payload is kept as the transfer key under the path plus /request.
        send("/w_module_keyboard_user_contents/userwords", "key-1")
        assertEquals("key-1", app.getSharedPreferences("user_contents", Context.MODE_PRIVATE).getString("/w_module_keyboard_user_contents/userwords/request", null))
    }

    @Test
    fun restoreRequestFromThePhonesJsonSetsSettingsAndLanguages() {
        val uri = "/w_module_sec_watch_setting/general/keyboard_settings"
        // Each entry names a setting path, the DataMap key, the value as a string and its
        // valueType.
        val json = """[
            {"uri":"$uri/auto_capitalize","key":"booleanIsChecked","value":"false","valueType":"boolean"},
            {"uri":"$uri/continuous_input","key":"booleanIsChecked","value":"false","valueType":"boolean"},
            {"uri":"$uri/enable_text_shortcuts","key":"booleanIsEnabled","value":"false","valueType":"boolean"},
            {"uri":"$uri/languages","key":"stringUseLanguageList","value":"[\"${0x00650000}\",\"${0x006B0000}\"]","valueType":"string"},
            {"uri":"$uri/auto_spacing","key":"arrayAutoSpaceLanguagesList","value":"[{\"languageId\":${0x00650000},\"autoSpaceUsed\":1}]","valueType":"string"},
            {"uri":"$uri/input_type","key":"arrayInputTypeInfo","value":"[{\"languageId\":${0x006B0000},\"selectedIndex\":0}]","valueType":"string"}
        ]"""
        send("/w_module_sec_watch_setting/general/input_settings_restore_req", json)

        assertFalse(prefs.getBoolean("SETTINGS_AUTO_CAPITALIZE", true))
        assertFalse(prefs.getBoolean("SETTINGS_CONTINUOUS_INPUT", true))
        assertFalse(prefs.getBoolean("SETTINGS_TEXT_SHORTCUTS", true))
        // Predictive text is absent from the JSON yet is expected to be true after the restore.
        assertTrue(prefs.getBoolean("SETTINGS_PREDICTIVE_TEXT", false))
        assertEquals(10, prefs.getInt("Restore", 0))
        assertTrue(prefs.getBoolean("restore_after_oobe_finished", false))
        // Languages come back in JSON order. The auto_spacing entry gives the first language that
        // option, and selectedIndex 0 gives the second language qwerty.
        val languages = BackupRestoreLanguageSetting().getData()!!.selected
        assertEquals(listOf(0x00650000, 0x006B0000), languages.map { it.id })
        assertEquals(listOf("auto_spacing"), languages[0].activeOptionList)
        assertEquals("qwerty", languages[1].inputType)
    }
}
