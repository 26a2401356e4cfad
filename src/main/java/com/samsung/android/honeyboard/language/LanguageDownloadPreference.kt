/*
 * A preference row that drives a single language download. At construction it looks up the
 * language for the given id in the language repository. On each bind it wires the download button
 * to start that download and registers a progress listener holding the bound views and this
 * preference. The hosting fragment subscribes to progressSubject to learn when the screen should
 * close.
 */
package com.samsung.android.honeyboard.language

import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.progressbar.widget.SeslwProgressBar
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import languagemanager.LanguageManager
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerHolder
import languageui.DownloadProgressListener
import com.samsung.android.honeyboard.common.logging.Logger
import io.reactivex.rxjava3.subjects.PublishSubject
import languageui.DownloadProgressEvent

class LanguageDownloadPreference(context: Context, languageId: Int) : Preference(context), KoinComponent {

    private val logger = Logger.create(LanguageDownloadPreference::class.java)
    private val languages: LanguageManager by inject()
    private val settings: LanguagePackManagerHolder by inject()
    /**
     * Hot subject: an observer receives only the events emitted after it subscribes.
     */
    val progressSubject: PublishSubject<DownloadProgressEvent> = PublishSubject.create()
    /**
     * Stays null when the repository lookup for the id gives null, and then bind wires neither the
     * button nor a listener.
     */
    var language: Language? = null

    init {
        layoutResource = R.layout.language_download_item
        (settings as LanguagePackManager).languageRepository.supportedLanguages[languageId]?.apply {
            this@LanguageDownloadPreference.language = this
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder.itemView.apply {
            val name: TextView = this.requireViewById(R.id.download_name)
            val progressBar: SeslwProgressBar = this.requireViewById(R.id.download_progress_bar)
            val progressTextView: TextView = this.requireViewById(R.id.download_progress)
            val downloadButton: Button = this.requireViewById(R.id.button_download_more)

            // The click starts the download through the manager, which must be a
            // LanguageManagerImpl.
            language?.let { lang ->
                downloadButton.setOnClickListener { (languages as LanguageManagerImpl).startDownload(lang) }
            }
            // Registered again on every bind, so the listener always holds the views of the latest
            // bind.
            language?.let {
                (languages as LanguageManagerImpl).setDownloadListener(
                    it,
                    DownloadProgressListener(progressBar, progressTextView, this@LanguageDownloadPreference, it, name)
                )
            }
        }
    }

}
