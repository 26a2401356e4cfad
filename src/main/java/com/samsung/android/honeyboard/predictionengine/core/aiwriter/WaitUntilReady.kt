package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import readiness.ReadyState

import java.util.concurrent.CountDownLatch

internal object WaitUntilReady {

    // Polls until the ready state reports a non-empty value, then releases the latch.
    suspend operator fun invoke(wait: CountDownLatch) {
        // The loop has no timeout, so the latch is counted down only once a value appears.
        while (ReadyState.instance.value().length <= 0) {
            Thread.sleep(10)
        }
        wait.countDown()
    }
}
