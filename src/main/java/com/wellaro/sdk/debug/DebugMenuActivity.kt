/*
 * Hosts DebugMenuFragment in the layout's settings container. The fragment is added only on a
 * fresh start, because after recreation the fragment manager restores the one already there.
 */
package com.wellaro.sdk.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellaro.sdk.R

class DebugMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_menu_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.settings, DebugMenuFragment())
                    .commit()
        }
    }

}
