/*
 * Queues pack downloads with the system DownloadManager and keeps the id of each pending download
 * with its locale key. A DOWNLOAD_COMPLETE receiver is registered while any download is pending.
 * For each of its own ids that did not fail, it emits the locale key and file path on
 * languageData().
 */
package com.samsung.android.honeyboard.base.honeyvoice.offline

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

/**
 * Downloads offline language packs (packBaseUrl + "<localeKey>.zip") into the app's files and
 * tells languageData() of each finished one.
 */
class SCSPackageDownloadManager(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Download id to locale key; also the rule for registration: the receiver is registered only
     * while this map is non-empty.
     */
    private val downloads = HashMap<Long, String>()
    private val subject = PublishSubject.create<LanguageData>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val localeKey = synchronized(downloads) {
                // The broadcast covers every app download. Unknown ids give null and return early;
                // removing the last id unregisters the receiver.
                downloads.remove(id)?.also { if (downloads.isEmpty()) appContext.unregisterReceiver(this) }
            } ?: return
            // Success means the row exists and its status is not FAILED; a missing row counts as
            // failure.
            val ok = appContext.getSystemService(DownloadManager::class.java)!!
                .query(DownloadManager.Query().setFilterById(id))?.use { c ->
                    c.moveToFirst() &&
                        c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED
                } ?: false
            // Failed downloads emit nothing, so subscribers never hear of them.
            if (!ok) return
            subject.onNext(LanguageData(localeKey, packFile(localeKey).absolutePath))
        }
    }

    class LanguageData(private val localeKey: String?, private val fileName: String) {
        fun localeKey(): String? = localeKey

        fun fileName(): String = fileName
    }

    fun startDownload(key: String?, localeKey: String) {
        synchronized(downloads) {
            if (downloads.isEmpty()) {
                // Registered with the first pending download. It is exported because the system
                // DownloadManager sends the broadcast.
                appContext.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)
            }
            val request = DownloadManager.Request(Uri.parse("$packBaseUrl$localeKey.zip"))
                .setTitle(key ?: localeKey)
                .setDestinationUri(Uri.fromFile(packFile(localeKey)))
            val id = appContext.getSystemService(DownloadManager::class.java)!!.enqueue(request)
            // Stored while still holding the lock, so the receiver cannot look up the id before it
            // is recorded.
            downloads[id] = localeKey
        }
    }

    fun languageData(): Observable<LanguageData> = subject

    private fun packFile(localeKey: String) = File(appContext.getExternalFilesDir("langpacks"), "$localeKey.zip")

    /**
     * packBaseUrl is read on each startDownload, so changing it affects only later downloads.
     */
    companion object {
        /** Where the packs are served; ends in "/". */
        @JvmStatic
        var packBaseUrl: String = "https://langpack.honeyboard.invalid/"
    }
}
