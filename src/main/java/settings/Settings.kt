/*
 * Holds observable settings by id: set stores the new value and notifies observers only when it
 * differs from the old one by equals. SystemSettings creates each setting on its first get with
 * the value false, so adding a listener to an unknown id creates that setting.
 */
package settings

import android.content.Context
import android.view.accessibility.AccessibilityManager

object DebugConfig {
    var isDebugEnabled = false
}

/** A setting whose changes go to its observers. */
class ObservableSetting(val id: Int, var value: Any) {
    val observers = mutableListOf<SettingsObserver>()

    fun set(newValue: Any) {
        val old = value
        value = newValue
        // Iterates over a copy, so an observer may remove itself inside onChanged.
        if (old != newValue) observers.toList().forEach { it.onChanged(this, old, newValue) }
    }
}

interface SettingsObserver {
    fun onChanged(sender: ObservableSetting, oldValue: Any, newValue: Any)
}

/** The system settings the picker reads and observes, by id. */
class SystemSettings(private val context: Context) {
    private val settings = HashMap<Int, ObservableSetting>()

    fun isAccessibilityEnabled(): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled

    fun get(id: Int) = settings.getOrPut(id) { ObservableSetting(id, false) }

    fun addListener(id: Int, observer: SettingsObserver) {
        get(id).observers.add(observer)
    }

    fun removeListener(observer: SettingsObserver) {
        settings.values.forEach { it.observers.remove(observer) }
    }
}
