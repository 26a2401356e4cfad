/*
 * Hosts the model settings screen: when created, it puts a new ModelSettingsFragment into the
 * activity's content view and shows the up arrow in the action bar.
 */
package com.samsung.android.honeyboard.settings.aiwriter

import android.os.Bundle
import com.samsung.android.honeyboard.settings.common.CommonSettingsActivity

class ModelSettings : CommonSettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = ModelSettingsFragment()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
