package languagepack

import android.os.Handler
import android.os.Looper
import com.samsung.android.honeyboard.base.download.LanguageDownloadUseCase
import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The running language model updates: each one's percent done goes, on the main thread, to the
 * observer set for its language (-1 when it fails), and a finished one to [getUpdatedLanguages].
 */
class LanguageUpdateController(private val downloads: LanguageDownloadUseCase) {
    private val main = Handler(Looper.getMainLooper())
    /** Added on the main thread, dropped on the download's thread. */
    private val running = ConcurrentHashMap.newKeySet<Int>()
    private val progressObservers = HashMap<Int, DisposableObserver<Any>>()
    private val updated = PublishSubject.create<Language>()

    fun isDownloading(language: Language): Boolean = language.id in running

    fun getUpdatedLanguages(): Observable<Language> = updated

    fun setProgressObserver(language: Language, observer: DisposableObserver<*>) {
        @Suppress("UNCHECKED_CAST")
        progressObservers[language.id] = observer as DisposableObserver<Any>
    }

    fun update(language: Language) {
        running += language.id
        downloads.startDownload(language.id, object : DisposableObserver<Int>() {
            override fun onNext(progress: Int) = report(language, progress)

            override fun onError(e: Throwable) {
                running -= language.id
                report(language, -1)
            }

            override fun onComplete() {
                running -= language.id
                LanguagePkgManager.onDownloadCompleted(language.id, true)
                main.post { updated.onNext(language) }
            }
        }, false)
    }

    /** A running update goes on reporting to the observer set last; nothing else to do. */
    fun resume(language: Language) {
    }

    fun cancel(language: Language, multiLanguageMode: Boolean) {
        downloads.cancelDownload(language.id)
        running -= language.id
    }

    private fun report(language: Language, progress: Int) {
        main.post { progressObservers[language.id]?.onNext(progress) }
    }
}
