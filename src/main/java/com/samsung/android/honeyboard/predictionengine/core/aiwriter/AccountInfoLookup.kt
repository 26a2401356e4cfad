/*
 * Looks up AccountInfo in an InstanceScope by class, passing the nullable qualifier and block to
 * scope.get unchanged.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import account.AccountInfo
import instancequalifier.InstanceQualifier
import instancescope.InstanceScope

internal object AccountInfoLookup {

    operator fun invoke(scope: InstanceScope, qualifier: InstanceQualifier?, block: Function0<*>?) =
        scope.get(AccountInfo::class, qualifier, block)
}
