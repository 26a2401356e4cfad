package com.wellaro.sdk.core.icore

import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextProcessorTest {
    @Test
    fun acceptedMspellFeedbackSendsThePrefixAsTheReplace() {
        var sent: List<Any?> = emptyList()
        // A CAPI that records the arguments of the feedback it is asked to send.
        val capi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CapiInterface::class.java)) { _, _, args ->
            sent = args.toList()
            null
        } as CapiInterface
        TextProcessor(capi, null).acceptMspellReplacementData("macro", "new", "old", "pre", 7)
        // (feedback, text, context, ruid, replace, reqId, rtt), as ignoreMspellReplacementData fills them.
        assertEquals(listOf(Feedback.ACCEPT, "macro", "new", "old", "pre", null, 7L), sent)
    }
}
