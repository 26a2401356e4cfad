/*
 * Sends a download_language start message to the watch, as the phone would, and follows the
 * language pack download from a LanguagePackServer serving a temporary folder. The server URL is
 * stored in Koin's preferences before the message. The test then polls LanguagePkgManager for up
 * to ten seconds until the pack is listed. Status intents collected afterwards must report
 * progress in steps of 25 from 0 to 100, and the saved copy must match the served size.
 */
package com.samsung.android.honeyboard.service

import android.content.SharedPreferences
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable
import com.google.gson.JsonParser
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import com.samsung.android.honeyboard.server.LanguagePackServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LanguageDownloadTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun phoneAsksForALanguageDownloadAndGetsItsProgress() {
        // The file name is the decimal form of the id, because string interpolation prints the Int
        // in base 10.
        folder.newFile("${0x00650000}.zip").writeBytes(ByteArray(40000) { it.toByte() })
        // use closes the server once the wait below ends.
        LanguagePackServer(folder.root).use { server ->
            GlobalContext.get().get<SharedPreferences>().edit().putString("language_pack_server", server.url).commit()
            val node = Tasks.await(Wearable.getNodeClient(app).localNode)
            Wearable.getMessageClient(app).sendMessage(node.id, "/w_module_sec_watch_setting/general/keyboard_settings/download_language",
                """{"languageId":"0x00650000","action":"start"}""".toByteArray())
            deliverWearableEvents()
            // The download runs off the test thread, so the test polls every 20 ms until the pack
            // appears or ten seconds pass.
            val deadline = System.currentTimeMillis() + 10000
            while (!LanguagePkgManager.downloadedLanguages().contains("${0x00650000}") && System.currentTimeMillis() < deadline) Thread.sleep(20)
        }
        // deliverWearableEvents returns every intent that was started. Those whose data path ends
        // in /downloading_language_status carry a JSON progress report in their data extra.
        val status = deliverWearableEvents().filter { it.data?.path?.endsWith("/downloading_language_status") == true }
        val progress = status.map { JsonParser.parseString(String(it.getByteArrayExtra("data")!!)).asJsonObject }
        // Every report must name the requested id and have a progress that is a multiple of 25,
        // such as 0, 25, 50, 75 or 100.
        assertTrue(progress.all { it["languageId"].asInt == 0x00650000 && it["progress"].asInt % 25 == 0 })
        assertEquals(0, progress.first()["progress"].asInt)
        assertEquals(100, progress.last()["progress"].asInt)
        // The stored file must hold all 40000 served bytes.
        assertEquals(40000L, File(app.filesDir, "languagepacks/${0x00650000}.zip").length())
    }
}
