/*
 * One radio row for a single input type of a language. On bind it sets the resolved input type
 * name as the title, hides the summary and sets the radio state from a comparison with the
 * language's current type. A row click checks the radio, and any change of the radio starts
 * LanguageKeyboardLayoutActivity for this language and input type through the fragment's activity.
 */
package com.samsung.android.honeyboard.language

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import inputtype.InputTypeResolver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import languagemanager.LanguageManager
import languagepack.LanguagePackManagerHolder

class LanguageInputTypePreference(
    context: Context,
    private val inputType: String,
    private val langInputType: String,
    private val language: Language,
    private val languageInputTypeFragment: LanguageInputTypeFragment
) : Preference(context), KoinComponent {

    /**
     * Reassigned on every bind to the radio in the bound view.
     */
    private var radioButton: AppCompatRadioButton? = null
    private val languages: LanguageManager by inject()
    private val settings: LanguagePackManagerHolder by inject()

    init {
        layoutResource = R.layout.custom_preference_layout
        widgetLayoutResource = R.layout.radiobutton_layout
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.apply {
            this.requireViewById<TextView>(R.id.title).text = InputTypeResolver.resolve(inputType, language.id, false)
                .getInputTypeText(this@LanguageInputTypePreference.context, language)
            this.requireViewById<TextView>(R.id.summary).visibility = View.GONE
            // Found in the widget layout set in init, and null if that layout has no view with
            // this id.
            this@LanguageInputTypePreference.radioButton = this.findViewById(android.R.id.checkbox)
            radioButton?.apply {
                // The old listener is removed first, so setting isChecked during binding cannot
                // launch the layout activity.
                setOnCheckedChangeListener(null)
                // The row is checked only when its type matches the language's type and is one of
                // the five named values. For example, "qwerty" against "qwerty" gives checked,
                // while a matching type outside the five stays unchecked.
                isChecked = (this@LanguageInputTypePreference.inputType == langInputType) && (when(this@LanguageInputTypePreference.inputType) {
                    "turkmen_qwerty" -> {
                        true
                    }
                    "azerty" -> {
                        true
                    }
                    "phonepad" -> {
                        true
                    }
                    "qwerty" -> {
                        true
                    }
                    "qwertz" -> {
                        true
                    }
                    else -> {
                        false
                    }
                })
            }
            // When the radio is already checked, its state does not change, so its listener does
            // not fire and nothing is launched.
            setOnClickListener {
                radioButton?.isChecked = true
            }
            // Launches nothing if the fragment has no activity at that moment.
            radioButton?.setOnCheckedChangeListener { _, _ ->
                languageInputTypeFragment.activity?.startActivity(
                    LanguageKeyboardLayoutActivity.create(language.id, inputType),
                    null
                )
            }
        }
    }
}
