package com.samsung.android.honeyboard.swipetotype

import com.samsung.android.honeyboard.common.logging.Logger

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.activity.ContinuousInputSettingsFragment

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import settingsvalues.SettingsValues

// Preference row with a radio button for the "Continuous input" screen:
// mode DEFAULT turns continuous input off, any other mode turns it on.
class ContinuousInputPreference constructor(
    context: Context,
    private val mode: Int,
    private val settingsFragment: ContinuousInputSettingsFragment
) : Preference(context, null), KoinComponent {

    init {
        super.setLayoutResource(R.layout.continuous_input_preference)
        super.setWidgetLayoutResource(R.layout.continuous_input_widget)
    }

    private val preferences: SharedPreferences by inject()

    private val logger: Logger = Logger.create(ContinuousInputPreference::class.java)

    private var radioButton: AppCompatRadioButton? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val root = holder.itemView

        val title = root.findViewById<TextView>(R.id.title)!!
        val summary = root.findViewById<TextView>(R.id.summary)!!

        radioButton = root.findViewById(android.R.id.checkbox)

        // Read on every bind to show which row is checked.
        val radioState = preferences.getBoolean(
            "SETTINGS_CONTINUOUS_INPUT",
            SettingsValues.continuousInputDefault
        )

        when (mode) {
            DEFAULT -> {
                title.text = context.getString(R.string.hub_off)
                // This row is checked when the setting is off, so the two rows show opposite
                // states of the same key.
                radioButton?.isChecked = !radioState
                summary.visibility = View.GONE
            }
            else -> {
                title.text = context.getString(R.string.hub_on)
                val description = root.findViewById<TextView>(R.id.summary)!!
                description.text = description.context.getString(R.string.continuous_input_description)
                description.visibility = View.VISIBLE
                radioButton?.isChecked = radioState
            }
        }

        // Tapping stores this row's own value (off for DEFAULT, on otherwise), so tapping the row
        // that is already checked leaves the setting as it was.
        root.setOnClickListener {
            val enabled = mode != DEFAULT
            preferences.edit().putBoolean(
                "SETTINGS_CONTINUOUS_INPUT",
                enabled
            ).apply()
            radioButton?.isChecked = true
            // The fragment is told after the write, and apply() updates the in-memory preferences
            // at once, so child preferences see the new value.
            settingsFragment.updateChildPreferences(enabled)
        }
    }

    companion object {
        const val DEFAULT = 0
    }
}
