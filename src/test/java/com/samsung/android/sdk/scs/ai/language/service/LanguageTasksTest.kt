/*
 * Runs the tone conversion, correction and emoji augmentation tasks against LanguageServiceStandIn
 * and checks what their completions give back. Each task pairs a runnable with a service executor
 * and a TaskCompletion; the runnable runs on the test thread and the completion is then awaited,
 * giving the result or throwing the failure. The second test replaces single methods of the
 * service through delegation to cause each kind of failure.
 */
package com.samsung.android.sdk.scs.ai.language.service

import android.os.RemoteException
import errors.ResultException
import model.RequestParams
import model.ServiceErrorException
import model.TextResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remote.ResultCallback
import tasks.TaskCompletion
import tasks.TaskRunnable

@RunWith(RobolectricTestRunner::class)
class LanguageTasksTest {
    private val context = RuntimeEnvironment.getApplication()
    private val service = LanguageServiceStandIn()
    private val params = RequestParams().put("language", "en")

    /**
     * await either returns the result or throws the error the task failed with, which the catch
     * blocks of the second test rely on.
     */
    private fun run(task: TaskRunnable, completion: TaskCompletion): Any {
        task.run()
        return completion.await(10_000)
    }

    /**
     * with defaults to the shared service, so only the failure cases pass another one.
     */
    private fun tone(text: String, mode: String, with: ILanguageService = service): Any {
        val completion = TaskCompletion()
        val task = ToneConvertRunnable(ToneConvertServiceExecutor(context, with), completion)
        task.setRequestParams(params)
        task.setText(text)
        task.setMode(mode)
        return run(task, completion)
    }

    @Test
    fun eachTaskReturnsTheTextTheServiceComputes() {
        assertEquals("Could you send the file.", (tone("could you send the file", "polite") as TextResult).content)
        val correction = TaskCompletion()
        val correct = CorrectionRunnable(CorrectionServiceExecutor(context, service), correction)
        correct.setRequestParams(params)
        correct.setText("i  think i can. see you")
        // The correction both collapses the double space and capitalizes the start of each
        // sentence.
        assertEquals("I think I can. See you", (run(correct, correction) as TextResult).content)
        val emoji = TaskCompletion()
        val augment = EmojiAugmentationRunnable(EmojiAugmentationServiceExecutor(context, service), emoji)
        augment.setRequestParams(params)
        augment.setText("Happy birthday")
        val result = run(augment, emoji) as TextResult
        assertEquals("Happy birthday \uD83D\uDE00 \uD83C\uDF82", result.content)
        // The augmented result carries a safety value next to its text.
        assertEquals("safe", result.safety)
    }

    @Test
    fun theServiceErrorsFailTheTask() {
        try {
            // A blank text fails the task with result code 500 and service error code 1; fail
            // throws an AssertionError, which none of these catch blocks take.
            tone(" ", "casual")
            fail()
        } catch (e: ServiceErrorException) {
            assertEquals(500, e.resultCode)
            assertEquals(1, e.serviceErrorCode)
        }
        val broken = RemoteException("service died")
        // Kotlin delegation forwards every other method to the shared service, so only convertTone
        // changes.
        val dead = object : ILanguageService by service {
            override fun convertTone(params: MutableMap<Any?, Any?>?, text: String?, mode: String?, callback: ResultCallback?, extras: MutableMap<Any?, Any?>?) = throw broken
        }
        try {
            tone("hi", "casual", dead)
            fail()
        } catch (e: RemoteException) {
            // The exception reaching the test is the very instance the service threw, not a
            // wrapper.
            assertSame(broken, e)
        }
        val silent = object : ILanguageService by service {
            // An error callback without details still fails the task, with result code 5.
            override fun convertTone(params: MutableMap<Any?, Any?>?, text: String?, mode: String?, callback: ResultCallback, extras: MutableMap<Any?, Any?>?) = callback.onError(null)
        }
        try {
            tone("hi", "casual", silent)
            fail()
        } catch (e: ResultException) {
            assertEquals(5, e.resultCode)
        }
    }
}
