/*
 * Receives the old and new value of an observed system setting.
 */
package platform

interface SystemConfigChangeListener {
    fun onSystemConfigChanged(sender: PlatformSupportFeaturesImpl, oldValue: Any, newValue: Any)
}
