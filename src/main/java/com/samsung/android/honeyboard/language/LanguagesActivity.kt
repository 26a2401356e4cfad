/*
 * Activity that shows LanguagesFragment as its whole content, committing synchronously so the
 * fragment is attached before onCreate returns.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class LanguagesActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, LanguagesFragment()).commitNow()
    }

}
