/*
 * Restores keyboard settings from a wearable message whose payload is a JSON list of records, each
 * holding a key, a uri and a value. onMessageReceived decodes the bytes and passes them to
 * onMessageReceivedInternal, which makes two passes. The first pass fills a SettingsValueVO with
 * boolean flags and builds the language list. The second pass attaches auto spacing, auto replace
 * and input type to languages already in that list. It then writes restore markers to the injected
 * SharedPreferences, hands the values to both settings writers and fires a change notification,
 * while data item changes and deletions are only logged.
 */
package com.samsung.android.honeyboard.backupandrestore.smartswitch

import wearable.RestoreDataProcessor
import wearable.SettingsChangeNotifier
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.MessageEvent
import languageinfo.LanguageInfoProvider
import com.samsung.android.honeyboard.common.logging.Logger
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.android.honeyboard.backupandrestore.jsonformat.AutoReplace
import com.samsung.android.honeyboard.backupandrestore.jsonformat.AutoSpacing
import com.samsung.android.honeyboard.backupandrestore.jsonformat.BnRRestoreData
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreLanguageSetting
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreSettings
import com.samsung.android.honeyboard.backupandrestore.vo.LanguageVO
import com.samsung.android.honeyboard.backupandrestore.vo.SelectedLanguagesVO
import com.samsung.android.honeyboard.backupandrestore.vo.SettingsValueVO
import com.samsung.android.honeyboard.base.languagewearableitem.SelectedInputTypeData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import inputtype.InputTypeProvider

class SettingsSSRestoreDataProcessor : RestoreDataProcessor, KoinComponent {

    val log = Logger.create(SettingsSSRestoreDataProcessor::class.java)

    override val dataItemPrefix: String = "/w_module_sec_watch_setting/general/input_settings_restore_req"
    val messagePrefix: String = "/w_module_sec_watch_setting/general/input_settings_restore_req"

    override fun onDataChanged(localDeviceNodeId: String, dataEvent: DataEvent) {
        log.debug("onDataChanged")
    }

    override fun onDataDeleted(localDeviceNodeId: String, dataEvent: DataEvent) {
        log.debug("onDataDeleted")
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        // The payload is raw bytes; decoding them as UTF-8 yields the JSON text that the internal
        // method parses.
        onMessageReceivedInternal(messageEvent.path, messageEvent.data.toString(Charsets.UTF_8))
    }

    /**
     * Takes the JSON as a string, so it can be called without a MessageEvent; uriPath only appears
     * in the final debug log. Any exception from parsing, casting or number conversion lands in
     * the catch below, and nothing after the failing step runs.
     */
    fun onMessageReceivedInternal(uriPath: String, data: String) {
        log.info("Starting restore!")
        try {
            // The TypeToken carries the generic List<BnRRestoreData> type, which Gson cannot get
            // from a class literal because of type erasure.
            val bnrData = Gson().fromJson<List<BnRRestoreData>>(data, object : TypeToken<List<BnRRestoreData>>() {}.type)
            val settingsValueVO = SettingsValueVO()
            val languageVOList = arrayListOf<LanguageVO>()
            bnrData.forEach {
                log.info(it.toString())
                // Records without a key are skipped, and keys not named in either when block are
                // ignored in both passes.
                it.key?.run {
                    when (this) {
                        "booleanIsChecked" -> {
                            // Each value arrives as text: "true" in any letter case gives true and
                            // any other text gives false. A non-string value throws
                            // ClassCastException and aborts the whole restore.
                            val preference = (it.value as String).toBoolean()
                            // The first uri fragment that matches wins, e.g. a uri ending in
                            // /sound sets only sound. A uri matching none of the six fragments
                            // changes nothing.
                            when {
                                it.uri?.contains("double_tap_space_bar_to_add_period") == true -> settingsValueVO.doubleTapPeriod = preference
                                it.uri?.contains("auto_capitalize") == true -> settingsValueVO.autoCapitalize = preference
                                it.uri?.contains("predictive_text") == true -> settingsValueVO.predictiveText = preference
                                it.uri?.contains("continuous_input") == true -> settingsValueVO.continuousInput = preference
                                it.uri?.contains("sound") == true -> settingsValueVO.sound = preference
                                it.uri?.contains("vibration") == true -> settingsValueVO.vibration = preference
                            }
                        }
                        "stringUseLanguageList" -> {
                            // The value is itself a JSON array of id strings, e.g. ["1","5"]
                            // yields LanguageVOs with ids 1 and 5. A non-numeric id throws
                            // NumberFormatException and ends the restore.
                            Gson().fromJson<ArrayList<String>>(it.value as String, object : TypeToken<ArrayList<String>>() {}.type).forEach { langId ->
                                val id = LanguageVO()
                                id.id = langId.toInt()
                                // A language the provider does not know keeps an empty English
                                // name instead of failing.
                                id.engName = LanguageInfoProvider.getLanguageInfo(langId.toInt())?.engName ?: ""
                                languageVOList.add(id)
                            }
                        }
                        "booleanIsEnabled" -> {
                            val preference = (it.value as String).toBoolean()
                            when {
                                // Only the text shortcuts uri is read under this key; other uris
                                // are ignored.
                                it.uri?.contains("enable_text_shortcuts") == true -> settingsValueVO.textshortcuts = preference
                            }
                        }
                    }
                }
            }
            log.info("all settings retrieved from json!")
            // Per-language options need the language list built in the first pass
            bnrData.forEach {
                it.key?.run {
                    when (this) {
                        "arrayAutoSpaceLanguagesList" -> {
                            // A language gets "auto_spacing" only when an entry carries its id and
                            // autoSpaceUsed is 1. For example, {languageId 5, autoSpaceUsed 1}
                            // marks language 5, while autoSpaceUsed 0 or an id missing from the
                            // list changes nothing.
                            Gson().fromJson<ArrayList<AutoSpacing>>(it.value as String, object : TypeToken<ArrayList<AutoSpacing>>() {}.type).forEach { autoSpacing ->
                                languageVOList.forEach { language ->
                                    if ((autoSpacing.languageId == language.id) && (autoSpacing.autoSpaceUsed == 1)) {
                                        language.activeOptionList.add("auto_spacing")
                                    }
                                }
                            }
                        }
                        "arrayAutoReplaceLanguagesList" -> {
                            // Same matching as auto spacing, but keyed on autoReplaceUsed and
                            // adding "auto_replace".
                            Gson().fromJson<ArrayList<AutoReplace>>(it.value as String, object : TypeToken<ArrayList<AutoReplace>>() {}.type).forEach { autoReplace ->
                                languageVOList.forEach { language ->
                                    if ((autoReplace.languageId == language.id) && (autoReplace.autoReplaceUsed == 1)) {
                                        language.activeOptionList.add("auto_replace")
                                    }
                                }
                            }
                        }
                        "arrayInputTypeInfo" -> {
                            Gson().fromJson<ArrayList<SelectedInputTypeData>>(it.value as String, object : TypeToken<ArrayList<SelectedInputTypeData>>() {}.type).forEach { inputType ->
                                languageVOList.forEach { language ->
                                    if (inputType.languageId == language.id) {
                                        // selectedIndex picks one entry from that language's input
                                        // types, e.g. index 1 of [a, b] gives b. An index outside
                                        // the list throws and aborts the restore.
                                        val ims = InputTypeProvider.getInputTypes(language.id)
                                        language.inputType = ims[inputType.selectedIndex] as String
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The markers are written before the settings writers below run.
            markLanguageRestoreCompleted()
            // The collected languages travel to the writers inside this VO, together with their
            // options and input types.
            settingsValueVO.selectedLanguages = SelectedLanguagesVO("", 0, languageVOList)
            // Both writers receive the same VO.
            BackupRestoreSettings().setData(settingsValueVO)
            BackupRestoreLanguageSetting().setData(settingsValueVO)
            SettingsChangeNotifier.notifyChanged(true, false)
            log.info("language settings retrieved from json")
            log.debug("onMessageReceived uriPath : $uriPath, data : $settingsValueVO")
        } catch (e: Exception) {
            log.error("Restore failed, ${e.stackTraceToString()}")
        }
    }

    private fun markLanguageRestoreCompleted() {
        // Resolved lazily from Koin through this class's KoinComponent on first access.
        val pref: SharedPreferences by inject()
        val edit = pref.edit()
        // The Restore int is applied at once; the two flags below are saved by the later apply on
        // the same editor.
        edit.putInt("Restore", 10).apply()
        edit.putBoolean("restore_after_oobe_finished", true)
        edit.putBoolean("query_selected_languages_to_hbd", true)
        edit.apply()
    }

    companion object
}
