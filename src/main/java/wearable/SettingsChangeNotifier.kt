package wearable

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Tells the app's listeners that stored settings changed: the key that changed, or ALL when a
 * restore replaced them all.
 */
object SettingsChangeNotifier {
    const val ALL = "*"

    val changes: PublishSubject<String> = PublishSubject.create()

    fun onChange(key: String) {
        changes.onNext(key)
    }

    fun notifyChanged(all: Boolean, single: Boolean) {
        if (all || single) {
            changes.onNext(ALL)
        }
    }
}
