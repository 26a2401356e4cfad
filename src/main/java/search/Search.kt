/*
 * Tracks observers by setting name for the emoji search, and logs the changes it is told of.
 * NamedSettings keeps a set of observers per name, so an observer added twice under one name is
 * held once. removeListener takes an observer out of every name, while unregister only touches the
 * listed names. onChanged only logs the setting's id.
 */
package search

import android.content.Context
import com.samsung.android.honeyboard.common.logging.Logger
import settings.ObservableSetting
import settings.SettingsObserver

/** The emoji search of the picker. */
interface SearchModule

/** Follows the search keyword and the current language while the picker is open. */
class SearchController : SearchModule, SettingsObserver {
    var context: Context? = null
    var isCoreInitialized = false
    val keywordSettings = NamedSettings()
    val languageSettings = NamedSettings()

    override fun onChanged(sender: ObservableSetting, oldValue: Any, newValue: Any) {
        logger.debug("search setting ${sender.id} changed")
    }

    /** Settings by name, each with its observers. */
    class NamedSettings {
        /**
         * A name gets an empty set on its first add; sets that become empty are kept.
         */
        private val observers = HashMap<String, MutableSet<SettingsObserver>>()

        fun addListener(observer: SettingsObserver, name: String) {
            observers.getOrPut(name) { mutableSetOf() }.add(observer)
        }

        fun removeListener(observer: SettingsObserver) {
            observers.values.forEach { it.remove(observer) }
        }

        fun register(names: List<String>, observer: SettingsObserver) = names.forEach { addListener(observer, it) }

        fun unregister(names: List<String>, observer: SettingsObserver) = names.forEach { observers[it]?.remove(observer) }
    }

    companion object {
        val logger: Logger = Logger.create(SearchController::class.java)
    }
}
