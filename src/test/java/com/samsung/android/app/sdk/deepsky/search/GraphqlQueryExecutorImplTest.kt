/*
 * Runs GraphQL queries against a SearchProvider registered under test.search, which CommandSender
 * reaches. execute() completes one future from either the success callback or the failure
 * callback, so a test tells the outcome apart by the type of the result. future() instead returns
 * a Response whose errors list carries a provider error.
 */
package com.samsung.android.app.sdk.deepsky.search

import com.samsung.android.app.deepsky.service.search.SearchProvider
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GraphqlQueryExecutorImplTest {
    private lateinit var sender: CommandSender

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(SearchProvider::class.java, "test.search")
        sender = CommandSender(RuntimeEnvironment.getApplication(), "test.search")
    }

    private fun execute(query: String, variable: String = "{}"): CompletableFuture<Any> {
        val result = CompletableFuture<Any>()
        // The dispatcher runs callbacks inline on the calling thread.
        GraphqlQueryExecutorImpl(sender, query).variable(variable).dispatcher { it.run() }
            .executeBy({ result.complete(it) }, { result.complete(it) })
        return result
    }

    @Test
    fun queryReturnsTheProvidersAnswer() {
        // ${'$'} puts a literal $ into the raw string, so $t is bound from the variables JSON:
        // echo returns "hi", and size of "four" returns 4.
        val response = execute("""query { echo(text: ${'$'}t) size(text: "four") }""", """{"t":"hi"}""").get(10, TimeUnit.SECONDS)
        assertEquals(Response("""{"data":{"echo":"hi","size":4}}""", null), response)
    }

    @Test
    fun providerErrorGoesToOnFailureButStaysInTheFuturesResponse() {
        val failure = execute("no query") .get(10, TimeUnit.SECONDS) as Error
        assertTrue(failure.message!!.startsWith("Syntax Error"))
        val response = GraphqlQueryExecutorImpl(sender, "no query").future().get(10, TimeUnit.SECONDS)
        assertEquals(failure.message, response.errors!!.single().message)
    }

    @Test
    fun noPromiseFromAnUnreachableProviderGoesToOnFailure() {
        // No provider answers test.none, so the failure is an IllegalArgumentException.
        sender = CommandSender(RuntimeEnvironment.getApplication(), "test.none")
        val failure = execute("query { echo }").get(10, TimeUnit.SECONDS)
        assertEquals("promise is null", (failure as IllegalArgumentException).message)
    }
}
