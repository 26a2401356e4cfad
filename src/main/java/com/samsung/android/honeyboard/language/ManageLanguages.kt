/*
 * Activity whose entire content is a ManageLanguagesFragment, added with commitNow so the fragment
 * exists as soon as onCreate finishes.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commitNow

class ManageLanguages : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.commitNow {
            replace(android.R.id.content, ManageLanguagesFragment())
        }
    }
}
