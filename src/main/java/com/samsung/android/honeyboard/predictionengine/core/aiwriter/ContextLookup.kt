package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context
import instancequalifier.InstanceQualifier
import instancescope.InstanceScope

// Resolves the injected dependency from the given scope.
internal object ContextLookup {

    /**
     * The qualifier and block may be null; both are forwarded unchanged to scope.get.
     */
    operator fun invoke(scope: InstanceScope, qualifier: InstanceQualifier?, block: Function0<*>?) =
        scope.get(Context::class, qualifier, block)
}
