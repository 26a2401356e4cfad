/*
 * Restricted and limited mode queries, with listener registration inherited from
 * ConfigChangeObservable.
 */
package platform

import configobserver.ConfigChangeObservable

interface PlatformSupportFeatures : ConfigChangeObservable {
    fun isRestrictedMode(): Boolean

    fun isLimitedMode(): Boolean
}
