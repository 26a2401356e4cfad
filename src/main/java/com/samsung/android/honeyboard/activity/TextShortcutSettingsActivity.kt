/*
 * Hosts TextShortcutSettingsFragment as the whole content view by replacing android.R.id.content
 * in one fragment transaction on each onCreate.
 */
package com.samsung.android.honeyboard.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class TextShortcutSettingsActivity : FragmentActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(android.R.id.content, TextShortcutSettingsFragment())
        transaction.commit()
    }
}
