/*
 * Looks up AccountStatus in an InstanceScope by class, passing the nullable qualifier and block to
 * scope.get unchanged.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import account.AccountStatus
import instancequalifier.InstanceQualifier
import instancescope.InstanceScope

internal object AccountStatusLookup {

    operator fun invoke(scope: InstanceScope, qualifier: InstanceQualifier?, block: Function0<*>?) =
        scope.get(AccountStatus::class, qualifier, block)
}
