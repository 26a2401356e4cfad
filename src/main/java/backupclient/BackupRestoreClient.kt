package backupclient

import android.content.Context
import android.os.Bundle
import backupentry.SettingData
import backupentry.SettingKey

/**
 * A client of the device backup framework: prepare, then getHeader and getData for a backup or
 * setData for a restore, then finish.
 */
interface BackupRestoreClient {
    fun prepare(context: Context, type: String): Bundle

    fun getHeader(context: Context?, bundle: Bundle?): List<SettingKey>

    fun getData(context: Context, keyList: List<String>): MutableList<SettingData>

    fun setData(context: Context, dataList: List<SettingData>): Boolean

    fun finish(context: Context, type: String, extra: Bundle?)

    fun getDownloadPathMap(context: Context, dataList: MutableList<SettingData>): MutableMap<String, String>?
}
