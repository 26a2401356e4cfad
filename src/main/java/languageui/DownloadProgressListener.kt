package languageui

import android.widget.TextView
import androidx.progressbar.widget.SeslwProgressBar
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.language.LanguageDownloadPreference

/** Shows the download of one language in its row: the name, the progress arc and the percent; at the end the row asks its screen to close. */
class DownloadProgressListener(
    private val progressBar: SeslwProgressBar,
    private val progressTextView: TextView,
    private val preference: LanguageDownloadPreference,
    language: Language,
    name: TextView
) {
    init {
        name.text = language.name
    }

    fun onProgress(progress: Int) {
        progressBar.progress = progress
        progressTextView.text = progressTextView.context.getString(R.string.language_download_percent, progress)
    }

    fun onCompleted() {
        preference.progressSubject.onNext(DownloadProgressEvent(true))
    }
}
