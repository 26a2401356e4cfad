/*
 * Looks up FeatureFlags in an InstanceScope by class, passing the nullable qualifier and block to
 * scope.get unchanged.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import feature.FeatureFlags
import instancequalifier.InstanceQualifier
import instancescope.InstanceScope

internal object FeatureFlagsLookup {

    operator fun invoke(scope: InstanceScope, qualifier: InstanceQualifier?, block: Function0<*>?) =
        scope.get(FeatureFlags::class, qualifier, block)
}
