/*
 * Shows an ExpSettingSelectFragment, built with true, as the whole activity content by replacing
 * android.R.id.content in one committed transaction on each create.
 */
package com.samsung.android.honeyboard.icecone.setting.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class ArEmojiSettingSelectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExpSettingSelectFragment(true).also {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, it)
                .commit()
        }
    }
}
