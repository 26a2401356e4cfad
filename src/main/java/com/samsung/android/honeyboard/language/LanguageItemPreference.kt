/*
 * Renders one language as a settings row, filling in its name and summary and choosing between a
 * switch and a delete icon. A language whose id is among the repository's installed or preloaded
 * languages gets the switch, which tapping the row toggles. Any other language gets the delete
 * icon, and tapping the row or the icon shows the name in a toast. Dependencies are resolved
 * lazily through the global Koin context, so Koin must be started before the row is bound.
 */
package com.samsung.android.honeyboard.language

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.subjects.PublishSubject
import languagepack.LanguageNames
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerImpl
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.LanguageRepository
import repository.LanguageRepositoryImpl
import org.koin.core.context.GlobalContext

class LanguageItemPreference(context: Context, val language: Language) : Preference(context, null), KoinComponent {
    val languageStore: Lazy<LanguagePackManager> = inject()
    val languageRepository: Lazy<LanguageRepository> = inject()
    val preferenceService: Lazy<LanguageRepository> = inject()
    val languageEvents: PublishSubject<Any> = PublishSubject.create()
    var languageSwitch: SwitchCompat? = null
    init {
        // The layout must contain language_name, language_summary, switch_widget and delete_icon,
        // because binding looks each one up with requireViewById, which throws when a view is
        // missing.
        this.layoutResource = R.layout.language_item_preference
    }

    /**
     * A text toast may have no view, and then it shows with default styling; otherwise its message
     * view allows up to 7 lines.
     */
    fun showMultiLineToast(message: CharSequence) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        val view = toast.view
        if (view != null) {
            val toastMessage = view.findViewById(android.R.id.message) as TextView?
            if (toastMessage != null) {
                toastMessage.maxLines = 7
                toastMessage.isVerticalScrollBarEnabled = false
            }
        }
        toast.show()
    }

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.apply {
            val title = this.requireViewById<TextView>(R.id.language_name)
            title.setText(language.name)

            val summary = this.requireViewById<TextView>(R.id.language_summary)
            summary.setText(LanguageNames.preferenceSummary(this@LanguageItemPreference.context, language))
            languageSwitch = this.requireViewById(R.id.switch_widget)

            // The checked state compares whole objects against the manager's list, while
            // visibility below matches on id only; the cast requires the bound manager to be
            // LanguagePackManagerImpl.
            languageSwitch?.setChecked((languageStore.value as LanguagePackManagerImpl).languages.contains(language))
            // Taps go to the row rather than the switch, and the row handler below toggles it.
            languageSwitch?.isClickable = false

            val deleteIconView = this.requireViewById<ImageView>(R.id.delete_icon)
            // Languages in either list get the switch; all others get the icon instead
            if ((languageRepository.value as LanguageRepositoryImpl).installedLanguages().any { it.id == language.id } || (languageRepository.value as LanguageRepositoryImpl).preloadedLanguages().any { it.id == language.id } ) {
                languageSwitch?.visibility = View.VISIBLE
                deleteIconView.visibility = View.GONE
                // Captured locally so the handler toggles the switch bound here, even if a later
                // bind reassigns the field.
                val languageSwitchView = languageSwitch
                // This replaces the row click handler that super.onBindViewHolder installed, so
                // the base Preference click handling no longer runs for this row.
                setOnClickListener {
                    languageSwitchView?.toggle()
                }
                setOnLongClickListener {
                    showMultiLineToast(language.name)
                    true
                }
            }else {
                languageSwitch?.visibility = View.GONE
                deleteIconView.visibility = View.VISIBLE
                setOnClickListener {
                    showMultiLineToast(language.name)
                }
                deleteIconView.setOnClickListener{
                    // Clicks the row view, which runs the toast handler set just above.
                    performClick()
                }
            }
        }
    }

}
