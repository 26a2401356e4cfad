/*
 * Checks that doAction both starts and broadcasts the suggestion's intent URI. The test expects
 * the URI grant flag to be gone, FLAG_ACTIVITY_NEW_TASK to be set, and the caller's package to be
 * in callingPackage.
 */
package com.samsung.android.app.sdk.deepsky.suggestion

import android.content.Intent
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SuggestionHandleTest {
    @Test
    fun actionUrlIsStartedAndBroadcastWithoutUriGrants() {
        val context = RuntimeEnvironment.getApplication()
        // toUri keeps the flags, so the grant flag reaches doAction.
        val url = Intent("test.OPEN").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).toUri(Intent.URI_INTENT_SCHEME)
        SuggestionHandle.doAction(context, SuggestionData("a", actionUrl = url))
        val app = shadowOf(context)
        for (intent in listOf(app.nextStartedActivity, app.broadcastIntents.single())) {
            assertEquals("test.OPEN", intent.action)
            // An exact match, so any flag besides NEW_TASK, including the read grant, fails the
            // test.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
            assertEquals(context.packageName, intent.getStringExtra("callingPackage"))
        }
    }
}
