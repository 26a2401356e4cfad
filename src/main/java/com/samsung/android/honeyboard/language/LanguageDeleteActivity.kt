/*
 * Shows the language delete screen by placing a new LanguageDeleteFragment in the activity's
 * content view. That fragment reads its languageId extra from this activity's intent.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class LanguageDeleteActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, LanguageDeleteFragment())
            commit()
        }
    }

}
