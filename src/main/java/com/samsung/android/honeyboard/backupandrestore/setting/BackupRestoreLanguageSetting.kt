/*
 * Converts the keyboard's selected-language list to and from the backup form. getData reads
 * selected.json from the app's private files through getJsonFileData, uses the language manager's
 * current selection when that text is empty, and keeps only used languages. setData matches
 * backed-up ids against the language pack's supported languages and passes the result, with order
 * and version, to LanguagePackManager.
 */
package com.samsung.android.honeyboard.backupandrestore.setting

import json.JsonConverter
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import com.samsung.android.honeyboard.common.logging.Logger
import android.content.Context
import com.samsung.android.honeyboard.backupandrestore.vo.LanguageVO
import com.samsung.android.honeyboard.backupandrestore.vo.SelectedLanguagesVO
import com.samsung.android.honeyboard.backupandrestore.vo.SettingsValueVO
import com.samsung.android.honeyboard.base.language.Language
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import org.koin.core.component.KoinComponent

class BackupRestoreLanguageSetting : KoinComponent {

    private val log = Logger.create(this.javaClass)
    private val languagePackManager: LanguagePackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<LanguagePackManager>() }

    /**
     * Returns the whole file as UTF-8 text, or an empty string when the file is missing; other I/O
     * errors are not caught here and propagate to getData, which turns them into null.
     */
    private fun getJsonFileData(): String {
        var data = ""
        var fileInputStream: FileInputStream? = null

        val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<Context>() }

        try {
            fileInputStream = context.openFileInput("selected.json")
            if (fileInputStream != null) {
                val br = BufferedReader(InputStreamReader(fileInputStream, Charsets.UTF_8))
                data += br.use(BufferedReader::readText)
            }

        } catch (e: FileNotFoundException) {
            log.error(e, "getJsonFileData FileNotFoundException fileName = selected.json")
        } catch (e: IllegalArgumentException) {
            log.error(e, "getJsonFileData IllegalArgumentException")
        } finally {
            fileInputStream?.close()
        }

        return data
    }

    /**
     * Any read or parse failure gives null. Version and order are copied as read, but only
     * languages marked as used are kept. With no selected.json (no language changed yet) the
     * language model's default selection is taken.
     */
    fun getData(): SelectedLanguagesVO? {
        var languagesVo: SelectedLanguagesVO?
        try {
            val json = getJsonFileData()
            // An existing but empty selected.json also gives an empty string, so it takes the same
            // default path as a missing file.
            val jsonFileDataVo = if (json.isEmpty()) {
                SelectedLanguagesVO(selected = LanguageManagerImpl.toLanguageVOs(languagePackManager.languageManager.getSelectedLanguages()))
            } else {
                JsonConverter().fromJson(SelectedLanguagesVO::class.java, json)
            }
            // A fresh object is filled so that its list holds only used entries; for example,
            // selected [A used, B unused] gives [A].
            languagesVo = SelectedLanguagesVO()
            languagesVo.version = jsonFileDataVo.version
            languagesVo.currentLanguageOrder = jsonFileDataVo.currentLanguageOrder
            for (language: LanguageVO in jsonFileDataVo.selected) {
                if (language.isUsed) {
                    languagesVo.selected.add(language)
                }
            }
        } catch (e: Exception) {
            languagesVo = null
            e.printStackTrace()
        }

        return languagesVo
    }

    fun setData(settingsValueVO: SettingsValueVO): Boolean {
        val selectedLanguages = settingsValueVO.selectedLanguages

        // Returns false only when the backup has no language block; otherwise it applies what it
        // can and returns true, even if no id matched.
        if (selectedLanguages != null) {
            val languageVoList = selectedLanguages.selected
            val list = ArrayList<Language>()
            for (vo: LanguageVO in languageVoList) {
                // look up the supported language by its id
                val language = languagePackManager.languageRepository.supportedLanguages[vo.id]

                // Ids not found among the supported languages are skipped without notice, so
                // backup ids [x, y] with only x supported restore just x.
                language?.let {
                    // The supported entry supplies the base, and the backup's input type, used
                    // flag and active options replace its values.
                    val lang = Language(language)
                    lang.inputType = vo.inputType
                    lang.isUsed = vo.isUsed
                    lang.activeOptionList = vo.activeOptionList.toTypedArray()
                    log.debug("restoreLanguageInfo : " + lang)
                    list.add(lang)
                }
            }

            languagePackManager.setSelectedLanguages(list, selectedLanguages.currentLanguageOrder, selectedLanguages.version)
            return true
        }

        return false
    }
}
