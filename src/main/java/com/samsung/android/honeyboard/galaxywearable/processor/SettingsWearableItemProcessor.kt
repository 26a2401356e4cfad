/*
 * Five watch-setting path fragments map to SettingsValues switches, which sync both ways. A phone
 * data item sets the local switch and notifies its settings key only when the value differs. A
 * message on a switch path is answered with the current value as a data item on that same path.
 * Paths are matched by substring, so the first listed fragment that the path contains wins.
 */
package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.samsung.android.honeyboard.base.galaxywearable.ValueType
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.galaxywearable.common.SettingsDataItem
import settings.SettingsValues
import wearable.RestoreDataProcessor
import wearable.SettingsChangeNotifier
import kotlin.reflect.KMutableProperty1

/**
 * The keyboard settings shared with the phone: each data item under keyboard_settings holds one
 * switch ("booleanIsChecked", or "booleanIsEnabled" for text shortcuts) named by its path. A
 * message on such a path asks for the switch, and is answered with a data item of its value; a
 * download_language message asks for a language pack download.
 */
class SettingsWearableItemProcessor(private val context: Context, private val settingsValues: SettingsValues) : RestoreDataProcessor {
    private val log = Logger.create(SettingsWearableItemProcessor::class.java)

    override val dataItemPrefix = "/w_module_sec_watch_setting/general/keyboard_settings"

    /**
     * Each entry holds the path fragment, the key passed to SettingsChangeNotifier, and the
     * property that is read and written.
     */
    private val switches: List<Triple<String, String, KMutableProperty1<SettingsValues, Boolean>>> = listOf(
        Triple("double_tap_space_bar_to_add_period", "SETTINGS_AUTO_PUNCTUATE", SettingsValues::doubleTapPeriod),
        Triple("auto_capitalize", "SETTINGS_AUTO_CAPITALIZE", SettingsValues::autoCapitalize),
        Triple("predictive_text", "SETTINGS_PREDICTIVE_TEXT", SettingsValues::predictiveText),
        Triple("continuous_input", "SETTINGS_CONTINUOUS_INPUT", SettingsValues::continuousInput),
        Triple("enable_text_shortcuts", "SETTINGS_TEXT_SHORTCUTS", SettingsValues::textshortcuts),
    )

    /**
     * Substring match, taken in list order; for example, a path ending in
     * "/keyboard_settings/auto_capitalize" gives the auto_capitalize entry, and a path that
     * contains no fragment gives null.
     */
    private fun switchOf(path: String) = switches.firstOrNull { path.contains(it.first) }

    override fun onDataChanged(localDeviceNodeId: String, dataEvent: DataEvent) {
        // Other items under the prefix (the download status this app sends) hold no switch.
        switchOf(dataEvent.dataItem.uri.path ?: "") ?: return
        val dataMap = DataMapItem.fromDataItem(dataEvent.dataItem).dataMap
        // Both keys are checked because the text shortcuts switch carries booleanIsEnabled and the
        // others carry booleanIsChecked; if an item carried both, each is applied in turn and the
        // later one decides the value.
        for (key in listOf("booleanIsChecked", "booleanIsEnabled")) {
            if (dataMap.containsKey(key)) {
                apply(SettingsDataItem(dataEvent.dataItem.uri, key, dataMap.getBoolean(key), ValueType.Boolean, "phone"))
            }
        }
    }

    private fun apply(item: SettingsDataItem) {
        log.info("apply $item")
        // The switch is looked up again from the item's uri, so the notifier key and the property
        // come from the table, not from the item.
        val (_, key, property) = switchOf(item.uri?.path ?: "") ?: return
        // Writing and notifying only on a difference means an unchanged value sends no change
        // notice.
        if (property.get(settingsValues) != item.getValue()) {
            property.set(settingsValues, item.getValue() as Boolean)
            SettingsChangeNotifier.onChange(key)
        }
    }

    override fun onDataDeleted(localDeviceNodeId: String, dataEvent: DataEvent) {
        log.debug("onDataDeleted ${dataEvent.dataItem.uri}")
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        log.debug("onMessageReceived ${messageEvent.path}")
        // The download request is checked before the switch lookup, and its payload is read as
        // UTF-8 text.
        if (messageEvent.path.endsWith("/download_language")) {
            LanguageWearableDataProcessor.handleDownloadData(String(messageEvent.data, Charsets.UTF_8))
            return
        }
        // A message on a path that matches no switch gets no reply.
        val property = switchOf(messageEvent.path)?.third ?: return
        val request = PutDataMapRequest.create(messageEvent.path)
        // The reply uses the same boolean key that onDataChanged reads for that switch.
        request.dataMap.putBoolean(if (property == SettingsValues::textshortcuts) "booleanIsEnabled" else "booleanIsChecked", property.get(settingsValues))
        Wearable.getDataClient(context).putDataItem(request.asPutDataRequest())
    }
}
