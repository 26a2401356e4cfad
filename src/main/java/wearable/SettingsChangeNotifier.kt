package wearable

/**
 * Tells the app's listeners that stored settings changed, through the app's one notifier
 * (settingsnotify.SettingsChangeNotifier): the key that changed, or ALL when a restore replaced them all.
 */
object SettingsChangeNotifier {
    const val ALL = "*"

    fun onChange(key: String) {
        settingsnotify.SettingsChangeNotifier.notifyKey(key)
    }

    fun notifyChanged(all: Boolean, single: Boolean) {
        if (all || single) {
            settingsnotify.SettingsChangeNotifier.notifyKey(ALL)
        }
    }
}
