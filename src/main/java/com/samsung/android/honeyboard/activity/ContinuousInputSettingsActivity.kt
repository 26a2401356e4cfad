/*
 * Shows ContinuousInputSettingsFragment as the activity's whole content by replacing whatever
 * android.R.id.content holds; there is no other logic.
 */
package com.samsung.android.honeyboard.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class ContinuousInputSettingsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(android.R.id.content, ContinuousInputSettingsFragment())
        transaction.commit()
    }
}
