/*
 * Lets a developer pick a keyboard language from a spinner and step through the list with previous
 * and next buttons. The supported languages from the language pack manager are sorted by English
 * name, then copied in that order into the parallel name, country code and id arrays of a
 * LanguageTable. The spinner starts on the language whose id is stored under
 * "layout_test_language_id", or on the current language if nothing is stored. Selection changes go
 * to LanguageSelectListener, which gets the same sorted list and table.
 */
package com.samsung.android.honeyboard.developeroptions

import J3.LanguageSelectListener
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerImpl
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.common.logging.Logger
import W6.LanguageTable
import q2.LanguageProvider
import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class KeyboardLayoutTestActivity : Activity(), KoinComponent {

    private val log = Logger.create(KeyboardLayoutTestActivity::class.java)
    private val preferences: SharedPreferences by inject()
    private val langPackManager: LanguagePackManager by inject()
    private val languageProvider: LanguageProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("onCreate: keyboard_layout_test_layout")
        setContentView(R.layout.keyboard_layout_test_layout)

        val spinner = requireViewById<Spinner>(R.id.layout_test_spinner)
        val langIdAndNameHint = requireViewById<TextView>(R.id.layout_language_nameAndId)

        // Supported language list
        val langIdSorted = (langPackManager as LanguagePackManagerImpl).languageManager.supportedLanguages.toMutableList()

        // Sorting before the table is filled makes each spinner position match the same index in
        // langIdSorted and in every table array.
        langIdSorted.sortBy { it.engName }

        val size = langIdSorted.size
        // All three arrays have one slot per language and are filled completely by the loop below.
        val langTable = LanguageTable(arrayOfNulls<String>(size), arrayOfNulls<String>(size), arrayOfNulls<Int>(size))

        // If the key has no stored value, the current language id is used, so the first run
        // selects the active language.
        val savedLangId =
                preferences.getInt("layout_test_language_id", languageProvider.currentLanguage().id)

        // User selected language index
        var selectedIndex = 0

        // Language setup
        langIdSorted.forEachIndexed { index, lang ->
            val langIdAndName = "${lang.engName}/${lang.languageCode}${lang.countryCode}/${lang.name}"
            log.info("language = $langIdAndName")
            // The label joins English name, language plus country code, and name. For example,
            // "English", "en", "US", "English" gives "English/enUS/English".
            langTable.names[index] = langIdAndName
            langTable.countryCodes[index] = lang.countryCode
            langTable.ids[index] = lang.id
            // If no id matches, selectedIndex stays 0 and the hint is left unchanged. If several
            // ids match, the last one wins.
            if (savedLangId == lang.id) {
                langIdAndNameHint.hint = langIdAndName
                selectedIndex = index
            }
        }

        // Set adapter using String array
        ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, langTable.names).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Set Adapter
            spinner.adapter = this
        }

        // Selecting the saved index before the listener is attached avoids passing this first
        // position to LanguageSelectListener.
        spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = LanguageSelectListener(langIdSorted, langTable, langIdAndNameHint, this)

        // This is the same spinner as above, looked up again by the same id.
        val layoutSpinner = requireViewById<Spinner>(R.id.layout_test_spinner)
        requireViewById<Button>(R.id.layout_test_prev_btn).setOnClickListener {
            // At position 0 the press does nothing, so selection never goes below the first item.
            if (layoutSpinner.selectedItemPosition > 0) {
                layoutSpinner.setSelection(layoutSpinner.selectedItemPosition - 1)
            }
        }
        requireViewById<Button>(R.id.layout_test_next_btn).setOnClickListener {
            // At count - 1 the press does nothing; with an empty list, count - 1 is -1 and the
            // check is never true.
            if (layoutSpinner.selectedItemPosition < layoutSpinner.count - 1) {
                layoutSpinner.setSelection(layoutSpinner.selectedItemPosition + 1)
            }
        }
    }

    /**
     * The lifecycle overrides only add log lines around the default behaviour.
     */
    override fun onDestroy() {
        super.onDestroy()
        log.info("onDestroy")
    }

    override fun onPause() {
        super.onPause()
        log.info("onPause")
    }

    override fun onResume() {
        super.onResume()
        log.info("onResume")
    }
}
