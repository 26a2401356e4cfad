/*
 * Serves a backup and restore framework. Restore progress is kept in the injected
 * SharedPreferences under the key "Restore". prepare sets it to RESTORE_PREPARE (0) and always
 * reports result 1. getHeader and getData supply the keys and values to back up, and setData
 * writes back restored values. finish sets RESTORE_COMPLETE (10) and notifies listeners of the
 * settings change. Key lists and values come from new BackupRestoreKeyMap and SettingsHelper
 * instances on each call, so this class keeps no state between calls.
 */
package com.samsung.android.honeyboard.backupandrestore.client

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import backupclient.BackupRestoreClient
import backupentry.SettingData
import backupentry.SettingKey
import com.samsung.android.honeyboard.backupandrestore.constant.BackupRestoreConstants
import com.samsung.android.honeyboard.backupandrestore.helper.BackupRestoreKeyMap
import com.samsung.android.honeyboard.backupandrestore.helper.SettingsHelper
import kotlinx.coroutines.Dispatchers
import coroutine.ScopeProvider
import coroutine.handle
import languagepack.LanguagePackManagerHolder
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import wearable.SettingsChangeNotifier

class SettingsBackupRestoreClient : KoinComponent, BackupRestoreClient {

    private val log = Logger.create(SettingsBackupRestoreClient::class.java)
    private val sharedPreferences: SharedPreferences by inject()

    override fun prepare(context: Context, type: String): Bundle {
        log.info("prepare : $type")
        val bundle = Bundle()
        if (type == BackupRestoreConstants.RESTORE) {
            // Only a restore writes progress. A backup skips this but still refreshes the language
            // packs and returns result 1.
            sharedPreferences.edit().putInt(type, BackupRestoreConstants.RESTORE_PREPARE).apply()
        }
        val languagePackManagerHolder: LanguagePackManagerHolder by inject()
        languagePackManagerHolder.refresh()
        bundle.putInt("result", 1)
        return bundle
    }

    override fun getHeader(context: Context?, bundle: Bundle?): List<SettingKey> {
        log.info("getHeader")
        return BackupRestoreKeyMap().getSettingKeyList()
    }

    override fun getData(context: Context, keyList: List<String>): MutableList<SettingData> {
        log.info("getData: $keyList")
        return SettingsHelper().getData(keyList)
    }

    override fun setData(context: Context, dataList: List<SettingData>): Boolean {
        log.info("setData")

        return SettingsHelper().setData(dataList)
    }


    override fun finish(context: Context, type: String, extra: Bundle?) {
        log.info("finish : $type")
        // The completion write and the change notice run later on the main dispatcher, so finish
        // returns before they happen.
        ScopeProvider.scopeFor(Dispatchers.Main).launch {
            if (type == BackupRestoreConstants.RESTORE) {
                // The status is written only for a restore. Any other type still sends the change
                // notice.
                sharedPreferences.edit().putInt(type, BackupRestoreConstants.RESTORE_COMPLETE).apply()
            }

            SettingsChangeNotifier.notifyChanged(true, false)
        }.handle()
    }

    override fun getDownloadPathMap(context: Context, dataList: MutableList<SettingData>): MutableMap<String, String>? {
        return null
    }
}
