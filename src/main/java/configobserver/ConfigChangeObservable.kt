package configobserver

import platform.SystemConfigChangeListener

/** A source of system config changes, each on its numbered channel. */
interface ConfigChangeObservable {
    fun addListener(channel: Int, listener: SystemConfigChangeListener)

    fun removeListener(listener: SystemConfigChangeListener)
}
