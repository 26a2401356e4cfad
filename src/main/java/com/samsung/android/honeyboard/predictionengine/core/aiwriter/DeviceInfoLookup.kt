/*
 * Looks up DeviceInfo in an InstanceScope by class, passing the nullable qualifier and block to
 * scope.get unchanged.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import device.DeviceInfo
import instancequalifier.InstanceQualifier
import instancescope.InstanceScope

internal object DeviceInfoLookup {

    operator fun invoke(scope: InstanceScope, qualifier: InstanceQualifier?, block: Function0<*>?) =
        scope.get(DeviceInfo::class, qualifier, block)
}
