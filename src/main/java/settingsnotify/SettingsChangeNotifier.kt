package settingsnotify

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Tells those who sync settings (e.g. to the phone) which setting's row was refreshed. */
object SettingsChangeNotifier {
    private val keys = PublishSubject.create<String>()

    val changes: Observable<String> = keys

    private val codes = PublishSubject.create<Int>()

    /** Codes of settings groups changed on a settings screen (e.g. 31: the writing models). */
    val changedCodes: Observable<Int> = codes

    fun notifyChanged(code: Int) {
        codes.onNext(code)
    }

    fun notifyKey(key: String?) {
        if (key != null) keys.onNext(key)
    }
}
