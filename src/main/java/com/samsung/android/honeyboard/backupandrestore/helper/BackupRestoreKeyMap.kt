/*
 * Builds the list of setting keys offered for backup, each stamped with a time kept in the private
 * "backup_restore" preferences, so the same key reports a stable time across calls; the Context
 * comes from Koin injection.
 */
package com.samsung.android.honeyboard.backupandrestore.helper

import android.content.Context
import androidx.core.content.edit
import backupentry.SettingKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BackupRestoreKeyMap :KoinComponent {

    private val context by inject<Context>()

    /**
     * Returns a single "settings" key whose time comes from getTimeStamp, so it matches the key
     * that SettingsHelper.getData puts on its record.
     */
    fun getSettingKeyList(): List<SettingKey> {
        val list = mutableListOf<SettingKey>()
        list.add(SettingKey("settings", getTimeStamp()))
        return list
    }

    // The first call stores the current time; later calls return the stored one.
    fun getTimeStamp(): Long{
        val sharedPreferences = context.getSharedPreferences("backup_restore", Context.MODE_PRIVATE)
        val current = System.currentTimeMillis()
        val timestamp = sharedPreferences.getLong("time_stamp", 0)
        // A stored 0 counts as unset; the edit block applies the write without waiting, so the
        // freshly read current time is returned directly instead of being read back.
        return if (timestamp == 0.toLong()) {
            sharedPreferences.edit {
                putLong(
                    "time_stamp", current
                )
            }
            current
        } else {
            timestamp
        }
    }

}
