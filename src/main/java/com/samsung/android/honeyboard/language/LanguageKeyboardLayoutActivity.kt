/*
 * A screenless activity. create builds the intent carrying a language id and an input type, and
 * onCreate hands them to the language manager from Koin and finishes at once.
 */
package com.samsung.android.honeyboard.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import languagemanager.LanguageManagerImpl
import org.koin.core.context.GlobalContext

/** Takes the keyboard layout (input type) chosen for a language: stores it with the selected language and closes. */
class LanguageKeyboardLayoutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inputType = intent.getStringExtra(EXTRA_INPUT_TYPE)
        if (inputType != null) {
            // A missing language id arrives as -1.
            GlobalContext.get().get<LanguageManagerImpl>().setInputType(intent.getIntExtra(EXTRA_LANGUAGE_ID, -1), inputType)
        }
        // Runs even when no input type came, so the activity never stays open.
        finish()
    }

    companion object {
        private const val EXTRA_LANGUAGE_ID = "languageId"
        private const val EXTRA_INPUT_TYPE = "inputType"

        fun create(languageId: Int, inputType: String): Intent =
            Intent(GlobalContext.get().get<Context>(), LanguageKeyboardLayoutActivity::class.java)
                .putExtra(EXTRA_LANGUAGE_ID, languageId)
                .putExtra(EXTRA_INPUT_TYPE, inputType)
    }
}
