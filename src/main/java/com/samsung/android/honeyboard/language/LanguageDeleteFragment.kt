/*
 * Builds a screen that lists the deletable languages with checkboxes, a select-all box and a
 * delete button. onCreateView filters the manager's languages against the non-deletable list,
 * feeds the result to the adapter, and wires the adapter's selection stream so that it drives the
 * button and select-all state. A tap on the button deletes the selected languages and closes the
 * activity on success. All subscriptions live in one composite that is cleared in onDestroy.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import decoration.LanguageDeleteListCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import languagemanager.LanguageManager
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerHolder
import languageui.LanguageDeleteAdapter
import com.samsung.android.honeyboard.common.logging.Logger
import java.util.ArrayList

class LanguageDeleteFragment: PreferenceFragmentCompat(), KoinComponent {

    /**
     * Cast to LanguageManagerImpl wherever it is used, so the injected instance must be of that
     * type.
     */
    private val languages: LanguageManager by inject()
    /**
     * Cast to LanguagePackManager when read, so the injected holder must be that class.
     */
    private val languagePackManager: LanguagePackManagerHolder by inject()

    private val disposables = CompositeDisposable()
    private val logger = Logger.create(LanguageDeleteFragment::class.java)
    /**
     * Keeps -1 when the activity or intent is missing, and also when the intent has no languageId
     * extra.
     */
    private var languageId = -1

    /**
     * Left empty: the screen is built from a layout in onCreateView, not from preferences.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.intent?.getIntExtra("languageId", -1)?.let {
            languageId = it
        }
        val rootView = inflater.inflate(R.layout.language_delete_list, container, false)
        val deleteButton: Button = rootView.requireViewById(R.id.delete_and_cancel_button)
        // Overwritten on each click with the adapter's current selection.
        var deletingIds: List<Language> = emptyList()

        // The selection is read at click time, not when the view is built. On success the activity
        // finishes; on error the failure is logged and the screen stays open.
        deleteButton.setOnClickListener {
            deletingIds = (rootView.requireViewById<RecyclerView>(R.id.delete_languages_list_recycler_view).adapter as LanguageDeleteAdapter)
                .getIsSelectedLanguages()
            disposables.add(
                (languages as LanguageManagerImpl).delete(deletingIds).subscribe(
                    {
                        requireActivity().finish()
                    },
                    {
                        logger.error("delete Error $it")
                    }
                )
            )
        }

        val languagesRecyclerView: RecyclerView = rootView.requireViewById(R.id.delete_languages_list_recycler_view)
        // Example of the filter below: all = [1, 2, 3] and non-deletable = [2] gives the list [1,
        // 3], kept in the same order.
        val allLanguages: List<Language> = (languages as LanguageManagerImpl).all
        val nonDeletableLanguages: List<Language> =
            (languagePackManager as LanguagePackManager).languageRepository.nonDeletableLanguages
        val deletableLanguages = ArrayList<Language>()
        // Languages that are listed as non-deletable are left out
        nextLanguage@for (next in allLanguages) {
            // With an empty non-deletable list, the inner loop is skipped and every language is
            // kept.
            if (!nonDeletableLanguages.isEmpty()) {
                for (nonDeletableLanguage in nonDeletableLanguages) {
                    if (nonDeletableLanguage.id == next.id) {
                        continue@nextLanguage
                    }
                }
            }
            deletableLanguages.add(next)
        }
        // The languageId from the intent goes to the adapter; -1 is passed when no extra was
        // given.
        val adapter = LanguageDeleteAdapter(deletableLanguages, requireContext(), languageId)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        languagesRecyclerView.apply {
            this.adapter = adapter
            this.layoutManager = layoutManager
            addItemDecoration(LanguageDeleteListCallback(this, this@LanguageDeleteFragment))
        }
        val selectAllCheckbox: AppCompatCheckBox = rootView.requireViewById(R.id.select_all_checkbox)

        // With exactly one deletable language, select-all starts checked.
        if (deletableLanguages.size == 1) {
            selectAllCheckbox.isChecked = true
        }

        // Passes the checkbox's state after the click, so the same tap selects or clears every
        // row.
        selectAllCheckbox.setOnClickListener {
            adapter.selectAll(selectAllCheckbox.isChecked)
        }

        // Delivered on the main thread because the handler changes views.
        disposables.add(
            adapter.selectedIsEmpty
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The button is enabled only while at least one language is selected.
                    deleteButton.isEnabled = (!it)
                    // Checked only when every deletable language is selected. For example, 3 of 3
                    // selected gives checked, and 2 of 3 gives unchecked.
                    selectAllCheckbox.isChecked = !it && adapter.getIsSelectedLanguages().size == deletableLanguages.size
                }, Functions.ON_ERROR_MISSING)
        )

        languagesRecyclerView.requestFocus()
        return rootView
    }

    /**
     * On each start, shows a toast with the number of selected languages, placed at the top centre
     * with a 90-pixel vertical offset.
     */
    override fun onStart() {
        super.onStart()
        view?.apply {
            val adapter = this.requireViewById<RecyclerView>(R.id.delete_languages_list_recycler_view).adapter as LanguageDeleteAdapter
            val toast = Toast.makeText(
                this@LanguageDeleteFragment.context,
                adapter.getIsSelectedLanguages().size.toString(),
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 90)
            toast.show()
        }
    }

    override fun onDestroy() {
        // clear() disposes every subscription, which stops the delete and selection callbacks
        // after the fragment is gone.
        disposables.clear()
        super.onDestroy()
    }
}
