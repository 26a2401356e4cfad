/*
 * Each call builds a cold Observable that streams the zip to disk on the IO scheduler. The
 * observable emits 0, then a percentage after each 8 KB read, then 100 and completes. Disposables
 * are kept by language id, so a second start or a cancel for the same id disposes the running one.
 */
package com.samsung.android.honeyboard.base.download

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a language pack, "<server>/<languageId>.zip", into files/languagepacks, reporting the
 * percent done. The server is the preference "language_pack_server".
 */
class LanguageDownloadUseCase(private val context: Context, private val preferences: SharedPreferences) {
    /**
     * Guarded by its own lock, since starts and cancels can come from different threads.
     */
    private val downloads = mutableMapOf<Int, Disposable>()

    fun startDownload(languageId: Int, observer: DisposableObserver<Int>, fromWearable: Boolean) {
        val download = Observable.create<Int> { emitter ->
            val server = preferences.getString(SERVER, null) ?: throw IllegalStateException("no language pack server")
            val connection = URL("$server/$languageId.zip").openConnection() as HttpURLConnection
            try {
                // -1 when the server sends no length; progress then stays 0 until the final 100.
                val size = connection.contentLengthLong
                val file = File(context.filesDir, "languagepacks/$languageId.zip").apply { parentFile!!.mkdirs() }
                emitter.onNext(0)
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        // Disposal stops the loop at the next buffer.
                        while (!emitter.isDisposed) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // For example, 250 of 1000 bytes gives 25.
                            emitter.onNext(if (size > 0) (done * 100 / size).toInt() else 0)
                        }
                    }
                }
                emitter.onNext(100)
                emitter.onComplete()
            } finally {
                connection.disconnect()
            }
        }
        synchronized(downloads) {
            // Disposes a running download for the same id before starting again.
            downloads.remove(languageId)?.dispose()
            // subscribeWith returns the observer itself, which is also the Disposable kept for
            // cancelling.
            downloads[languageId] = download.subscribeOn(Schedulers.io()).subscribeWith(observer)
        }
    }

    fun cancelDownload(languageId: Int) {
        synchronized(downloads) { downloads.remove(languageId)?.dispose() }
    }

    companion object {
        const val SERVER = "language_pack_server"
    }
}
