/*
 * Looks up KeyboardPreferences in an InstanceScope by class, passing the nullable qualifier and
 * block to scope.get unchanged.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import instancequalifier.InstanceQualifier
import instancescope.InstanceScope
import preferences.KeyboardPreferences

internal object PreferencesLookup {

    operator fun invoke(scope: InstanceScope, qualifier: InstanceQualifier?, block: Function0<*>?) =
        scope.get(KeyboardPreferences::class, qualifier, block)
}
