/*
 * Drives a handwriting download manager whose packs only record that they started. Requesting
 * queues a language, and only the head of the queue downloads. Finishing the running pack starts
 * the next queued one, cancelling drops a waiting one, and close empties the queue and makes later
 * calls do nothing. It also checks that version strings compare by number.
 */
package com.samsung.android.sdk.handwriting.resources

import com.samsung.android.sdk.handwriting.resources.utils.HwrTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HwrDownloadManagerTest {
    @Test
    fun queueRunsItsPacksOneAfterAnotherInRequestOrder() {
        val started = mutableListOf<String>()
        val packs = HashMap<String, HwrLanguagePack>()
        for (id in listOf("en_US", "ko_KR", "ja_JP", "de_DE")) {
            packs[id] = object : HwrLanguagePack() {
                override fun download() {
                    started += id
                }
            }
        }
        val manager = HwrDownloadManager(packs)
        manager.requestDownload("en_US")
        manager.requestDownload("ko_KR")
        manager.requestDownload("ja_JP")
        manager.requestDownload("de_DE")
        assertEquals(listOf("en_US"), started)
        // ja_JP is still waiting, so cancelling it removes it from the queue before it ever
        // starts.
        manager.cancelDownload("ja_JP")
        manager.finishDownload("en_US")
        assertEquals(listOf("en_US", "ko_KR"), started)
        manager.finishDownload("ko_KR")
        // ja_JP was cancelled, so finishing ko_KR moves straight on to de_DE.
        assertEquals(listOf("en_US", "ko_KR", "de_DE"), started)
        assertTrue(manager.isContainedInDownloadQ("de_DE"))
        manager.close()
        assertFalse(manager.isContainedInDownloadQ("de_DE"))
    }

    @Test
    fun aPackEndingAfterCloseIsIgnored() {
        val manager = HwrDownloadManager(HashMap())
        manager.requestDownload("en_US")
        manager.close()
        manager.finishDownload("en_US")
        manager.cancelDownload("en_US")
        manager.requestDownload("ko_KR")
        assertFalse(manager.isContainedInDownloadQ("ko_KR"))
    }

    @Test
    fun versionsCompareNumberByNumber() {
        // Part by part, 11 beats 9 even though "11" sorts before "9" as text; a missing part
        // counts as zero, so 2.3 equals 2.3.0.
        assertTrue(HwrTools.compareTwoVersions("2.3.11", "2.3.9") > 0)
        assertEquals(0, HwrTools.compareTwoVersions("2.3", "2.3.0"))
        assertEquals("", HwrTools.getVersionNameOf(RuntimeEnvironment.getApplication(), "no.such.handwriting.service"))
    }
}
