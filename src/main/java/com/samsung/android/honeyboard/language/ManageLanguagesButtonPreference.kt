/*
 * Preference row that opens the ManageLanguages activity when tapped. Each bind subscribes to
 * clicks on the bound row view and starts the activity from the preference's context.
 */
package com.samsung.android.honeyboard.language

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.jakewharton.rxbinding4.view.clicks

class ManageLanguagesButtonPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val manageLanguagesButton = holder.itemView
        manageLanguagesButton.clicks().subscribe {
            context.startActivity(Intent(context, ManageLanguages::class.java))
        }
    }
}
