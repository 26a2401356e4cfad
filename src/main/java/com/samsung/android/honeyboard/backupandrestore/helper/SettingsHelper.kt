/*
 * Moves settings between the app and backup storage in two forms: SettingData records that hold a
 * JSON object under the "settings" key, and plain JSON files. The outgoing paths merge the
 * settings, device info and selected languages into one SettingsValueVO and serialize it with
 * Gson. The incoming paths parse a SettingsValueVO and pass it to the settings and language
 * setters, and succeed only if both do. Exceptions are caught and logged in every method, and
 * failure is reported as a missing record or false.
 */
package com.samsung.android.honeyboard.backupandrestore.helper

import backupentry.SettingData
import backupentry.SettingKey
import backupvalue.JsonValue
import com.google.gson.Gson
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreDeviceInfo
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreLanguageSetting
import com.samsung.android.honeyboard.backupandrestore.setting.BackupRestoreSettings
import com.samsung.android.honeyboard.backupandrestore.vo.SettingsValueVO
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import com.samsung.android.honeyboard.common.logging.Logger
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class SettingsHelper : KoinComponent {

    private val log = Logger.create(SettingsHelper::class.java)

    /**
     * Only the "settings" key is recognized, and other keys add nothing. If any of the three
     * sources returns null, that key is skipped without a log, so ["settings", "x"] yields at most
     * one record.
     */
    fun getData(keyList: List<String>): MutableList<SettingData> {
        log.debug("getData : $keyList")
        val dataList = mutableListOf<SettingData>()
        keyList.forEach { key ->
            when (key) {
                "settings" -> {
                    val data = BackupRestoreSettings().getData()
                    val info = BackupRestoreDeviceInfo().getData()
                    val languages = BackupRestoreLanguageSetting().getData()
                    if (data != null && info != null && languages != null) {
                        data.deviceInfo = info
                        data.selectedLanguages = languages
                        try {
                            // The Gson output is parsed again into a JSONObject because JsonValue
                            // is built from an org.json object; a parse failure goes to the catch
                            // and drops the record.
                            val jsonObject = JSONObject(Gson().toJson(data))
                            log.debug("$jsonObject")
                            dataList.add(
                                SettingData(
                                    SettingKey(key, BackupRestoreKeyMap().getTimeStamp()),
                                    JsonValue(jsonObject, null)
                                )
                            )
                        } catch (e: Exception) {
                            log.debug("record is null")
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return dataList
    }

    /**
     * result holds only the outcome of the last "settings" entry processed, so earlier outcomes
     * are overwritten; a list with no "settings" key returns false.
     */
    fun setData(dataList: List<SettingData>): Boolean {
        var result = false
        dataList.forEach { data ->
            log.debug("setData : $data")
            when (data.key.name) {
                "settings" -> {
                    try {
                        // A value that is not a JSONObject throws ClassCastException, which is
                        // caught and leaves result unchanged.
                        val jsonObject = Gson().fromJson((data.value.json as JSONObject).toString(), SettingsValueVO::class.java)
                        val settings = BackupRestoreSettings().setData(jsonObject)
                        val languages = BackupRestoreLanguageSetting().setData(jsonObject)
                        // Both setters run before the check, so languages are applied even when
                        // the settings setter returns false.
                        result = settings && languages
                    } catch (e: Exception){
                        log.debug("set data failed!!")
                        e.printStackTrace()
                    }
                }
            }
        }
        return result
    }

    fun readDataFile(srcFile: File): Boolean {
        log.debug("readDataFile")
        var result = false
        try {
            // use closes the reader even when parsing throws; the labelled return passes the
            // parsed object out of the lambda.
            val dataVO = BufferedReader(FileReader(srcFile)).use {
                return@use Gson().fromJson(it, SettingsValueVO::class.java)
            }
            log.debug(dataVO.toString())
            val settings = BackupRestoreSettings().setData(dataVO)
            val languages = BackupRestoreLanguageSetting().setData(dataVO)
            log.debug("$settings")
            log.debug("$languages")
            result = settings && languages
        } catch (e: Exception) {
            log.debug("read data failed!!")
            e.printStackTrace()
        }
        return result
    }

    /**
     * Writes the merged data to destFile as JSON, replacing its contents. If any source is null,
     * it returns false and never opens the file; it returns true only after the writer closes
     * without error.
     */
    fun writeDataFile(destFile: File): Boolean {
        log.debug("writeDataFile")
        var result = false
        val data = BackupRestoreSettings().getData()
        val info = BackupRestoreDeviceInfo().getData()
        val languages = BackupRestoreLanguageSetting().getData()
        if (data != null && info != null && languages != null) {
            data.deviceInfo = info
            data.selectedLanguages = languages
            try {
                FileWriter(destFile).use {
                    Gson().toJson(data, SettingsValueVO::class.java, it)
                }
                result = true
            } catch (e: Exception) {
                log.debug("write data failed!!")
                e.printStackTrace()
            }
        }
        return result
    }
}
