package com.samsung.android.honeyboard.settings.common

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import android.widget.SpinnerAdapter
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.samsung.android.honeyboard.R

/** A row with a drop-down of choices: a click on the row opens it at [selectedIndex]. */
open class SpinnerPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    @JvmField var selectedIndex = 0
    @JvmField var adapter: SpinnerAdapter? = null
    @JvmField var spinner: Spinner? = null
    @JvmField val preferenceState = PreferenceState()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val spinner = holder.findViewById(R.id.spinner) as Spinner
        this.spinner = spinner
        spinner.adapter = adapter
        if (selectedIndex in 0 until (adapter?.count ?: 0)) spinner.setSelection(selectedIndex, false)
        holder.itemView.setOnClickListener { spinner.performClick() }
    }

    /** A read-only row shows its value but takes no pick; a fixed summary is not replaced by the pick. */
    class PreferenceState {
        var readOnly = false
        var summaryFixed = false

        fun isReadOnly() = readOnly

        fun isSummaryFixed() = summaryFixed
    }
}
