/*
 * Suspends until the Deferred yields its Long, then hands that value to onSuccess.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import kotlinx.coroutines.Deferred

internal object AwaitAndReport {

    suspend operator fun invoke(onSuccess: (Long) -> Unit, deferred: Deferred<Long>) {
        onSuccess(deferred.await())
    }
}
