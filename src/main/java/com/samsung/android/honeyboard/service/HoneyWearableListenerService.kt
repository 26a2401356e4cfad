/*
 * Receives Wear OS Data Layer messages and data item events and routes each one by its path to one
 * of several RestoreDataProcessor instances that Koin supplies by name. A message goes to the
 * settings-restore, user-contents or settings processor, whichever path test matches first. A data
 * change or deletion goes either to the user-word processor or to every processor in
 * itemProcessors whose prefix matches. Changes to the watch's sound settings are also written
 * straight to SharedPreferences and announced through SettingsChangeNotifier. All lookups go
 * through the global Koin context, so Koin must be started before the service is instantiated.
 */
package com.samsung.android.honeyboard.service

import android.content.SharedPreferences
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.WearableListenerService
import com.samsung.android.honeyboard.common.logging.Logger
import node.LocalNodeIdProvider
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import wearable.RestoreDataProcessor
import wearable.SettingsChangeNotifier
import org.koin.core.context.GlobalContext

class HoneyWearableListenerService : WearableListenerService(), KoinComponent {
    private val logger = Logger.create(HoneyWearableListenerService::class.java)
    /**
     * Resolved eagerly at construction through getKoin(), and each qualifier must match a
     * registered RestoreDataProcessor definition or construction fails.
     */
    private val settingsProcessor = get<RestoreDataProcessor>(named("SettingsWearableItemProcessor"))
    private val richContentProcessor = get<RestoreDataProcessor>(named("RichContentWearableItemProcessor"))
    private val userContentsProcessor = get<RestoreDataProcessor>(named("UserContentsWearableItemProcessor"))
    private val userDlmProcessor = get<RestoreDataProcessor>(named("UserDlmWearableItemProcessor"))
    private val textShortcutsProcessor = get<RestoreDataProcessor>(named("TextShortcutsWearableItemProcessor"))
    private val ssRestoreProcessor = get<RestoreDataProcessor>(named("SettingsSSRestoreDataProcessor"))

    /**
     * Only these three are matched by dataItemPrefix in onDataChanged. The user-word processor has
     * its own path test, and the other two processors receive only messages.
     */
    private val itemProcessors = listOf(settingsProcessor, richContentProcessor, textShortcutsProcessor)

    override fun onCreate() {
        super.onCreate()
        logger.info("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("onDestroy")
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        logger.info("onMessageReceived $messageEvent")
        val path = messageEvent.path
        // Decodes the payload bytes with the platform default charset, and the result is used only
        // for logging.
        val messageData = String(messageEvent.data)
        logger.info("onMessageReceived nodeId = ${messageEvent.sourceNodeId}, path = $path, messageData = $messageData")

        // These tests run in order and the first match wins, so a path holding both this marker
        // and "keyboard_settings" goes only to the restore processor. A path matching none of them
        // is ignored.
        if (path.contains("input_settings_restore_req")) {
            ssRestoreProcessor.onMessageReceived(messageEvent)
            return
        }

        if (path.startsWith("/w_module_keyboard_user_contents")) {
            userContentsProcessor.onMessageReceived(messageEvent)
            return
        }

        if (path.contains("keyboard_settings")) {
            settingsProcessor.onMessageReceived(messageEvent)
            return
        }
    }

    fun onNotificationReceived() {
        logger.info("onNotificationReceived")
    }

    override fun onConnectedNodes(connectedNodes: List<Node>) {
        logger.debug("onConnectedNodes")
    }
    override fun onPeerConnected(peer: Node) {
        logger.debug("onPeerConnected peer : ${peer.toString()}")
    }
    override fun onPeerDisconnected(peer: Node) {
        logger.debug("onPeerDisconnected peer : ${peer.toString()}")
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        logger.debug("onDataChanged")

        // Looked up once per event batch and passed to every processor call below.
        val localNodeId = LocalNodeIdProvider.get(this)
        logger.info("onDataChanged local NodeId : $localNodeId")

        for (event in dataEvents) {
            when (event.type) {
                DataEvent.TYPE_CHANGED -> {
                    // A null path becomes an empty string, so the string tests below need no null
                    // check.
                    val uri = event.dataItem.uri.path ?: ""
                    logger.debug("onDataChanged uri : ${event.dataItem.uri}")

                    // The watch's sound settings carry the keyboard vibration and sound toggles
                    if (uri.contains("/w_module_sec_watch_setting/sound_settings/")) {
                        val dataMap = DataMapItem.fromDataItem(event.dataItem).dataMap
                        // DataMap.getBoolean returns false when the key is absent, so an item
                        // without the flag turns the setting off.
                        val isChecked = dataMap.getBoolean("booleanIsChecked")
                        if (uri.contains("system_vibration/samsung_keyboard")) {
                            saveBooleanSetting("SETTINGS_VIBRATION", isChecked)
                        } else if (uri.contains("system_sounds/samsung_keyboard")) {
                            saveBooleanSetting("SETTINGS_SOUND", isChecked)
                        }
                    }

                    // Sound-setting items also reach this routing. A path under userwords goes
                    // only to the user-word processor. Otherwise every processor whose prefix
                    // matches is called, which can be more than one.
                    if (uri.startsWith("/w_module_keyboard_user_data/userwords")) {
                        userDlmProcessor.onDataChanged(localNodeId, event)
                    } else itemProcessors.forEach {
                        if (uri.startsWith(it.dataItemPrefix)) {
                            it.onDataChanged(localNodeId, event)
                        }
                    }
                }
                DataEvent.TYPE_DELETED -> {
                    val uri = event.dataItem.uri.path ?: ""
                    // This test is wider than the change test: anything under user_data, not only
                    // userwords, goes to the user-word processor on deletion.
                    if (uri.startsWith("/w_module_keyboard_user_data")) {
                        userDlmProcessor.onDataDeleted(localNodeId, event)
                    } else itemProcessors.forEach {
                        if (uri.startsWith(it.dataItemPrefix)) {
                            it.onDataDeleted(localNodeId, event)
                        }
                    }
                }
            }
        }
    }

    private fun saveBooleanSetting(key: String, value: Boolean) {
        // Injected per call from the global Koin context.
        val sharedPreferences: SharedPreferences by inject()
        sharedPreferences.edit().apply {
            putBoolean(key, value)
            // apply() updates the in-memory value at once and writes to disk asynchronously, so
            // the notifier below sees the new value even if the write has not finished.
            apply()
        }
        SettingsChangeNotifier.onChange(key)
    }

    /**
     * Makes every get and inject in this class resolve against the globally started Koin instance.
     */
    override fun getKoin(): Koin = GlobalContext.get()
}
