/*
 * Hosts LanguageInputTypeFragment and holds the language decoded from the JSON "language" extra,
 * which the fragment reads from this activity.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.samsung.android.honeyboard.base.language.Language
import json.JsonConverter

class LanguageInputTypeActivity : FragmentActivity() {

    var language: Language? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, LanguageInputTypeFragment())
            commit()
        }

        // commit() only schedules the transaction, so the fragment is created after this
        // assignment and sees the decoded language. The value is null when the extra is missing.
        language = intent?.getStringExtra("language")?.let { JsonConverter().fromJson(Language::class.java, it) }
    }
}
