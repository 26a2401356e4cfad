package com.samsung.android.honeyboard.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.a_2

class AutoSpacingSettingsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // There is no setContentView call. The fragment is given android.R.id.content, the
        // window's root content view.
        val transaction = a_2(supportFragmentManager)
        transaction.h(android.R.id.content, AutoSpacingSettingsFragment())
        transaction.d()
    }
}
