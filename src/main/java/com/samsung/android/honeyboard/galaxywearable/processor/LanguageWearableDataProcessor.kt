/*
 * Parses a JSON request from the wearable and hands it to LanguageDownloadUseCase. On "start" it
 * first emits the language id on WatchSettingsBridge.downloadStartEvents. It then passes in an
 * observer from createProgressListener, which sends progress at 25-point steps through
 * WearableDataSender. At completion the observer notifies LanguagePkgManager only if the last
 * progress was 100. JSON and number-format failures surface to the caller as
 * IllegalStateException.
 */
package com.samsung.android.honeyboard.galaxywearable.processor

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.samsung.android.honeyboard.base.download.LanguageDownloadUseCase
import com.samsung.android.honeyboard.base.galaxywearable.WearableDataSender
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.galaxywearable.common.msg.DownloadLanguageJs

import io.reactivex.rxjava3.observers.DisposableObserver

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import watchsettings.WatchSettingsBridge

import kotlin.LazyThreadSafetyMode

/**
 * Starts or cancels language downloads requested by the wearable and reports the progress back.
 * */
object LanguageWearableDataProcessor : KoinComponent {
    private val LOGGER = Logger.create(LanguageWearableDataProcessor::class.java)

    fun handleDownloadData(data: String) {
        LOGGER.info("processDownloadLanguage")
        try {
            // A null parse result ends the call without any action.
            val downloadJs = Gson().fromJson(data, DownloadLanguageJs::class.java) ?: return
            // The delegate resolves from Koin only on first use, so an unrecognised action never
            // resolves it.
            val languageDownloadUseCase: LanguageDownloadUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                get<LanguageDownloadUseCase>()
            }
            // Integer.decode also accepts hex and octal forms, so "0x10" gives 16 and "010" gives
            // 8.
            val languageId = Integer.decode(downloadJs.languageId)
            when (downloadJs.action) {
                "start" -> {
                    WatchSettingsBridge.downloadStartEvents.onNext(languageId)
                    languageDownloadUseCase.startDownload(languageId, createProgressListener(languageId), true)
                }
                "cancel" -> languageDownloadUseCase.cancelDownload(languageId)
                else -> LOGGER.info("language(${downloadJs.languageId} download fail.action is wrong : ${downloadJs.action}")
            }
        } catch (e: JsonSyntaxException) {
            // Only the message is carried over and the original exception is not attached as the
            // cause.
            throw IllegalStateException("JsonSyntaxException Error. ${e.message}")
        } catch (e: NumberFormatException) {
            throw IllegalStateException("NumberFormatException Error. ${e.message}")
        }
    }

    fun createProgressListener(languageId: Int): DisposableObserver<Int> = object : DisposableObserver<Int>() {

        // Starting at -1 means the first value, even 0, is never treated as a repeat.
        private var lastProgress: Int = -1
        private val uploader: WearableDataSender by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            get<WearableDataSender>()
        }

        override fun onNext(value: Int) {
            updateProgress(value)
        }

        override fun onError(e: Throwable) {
            // Errors are not reported to the wearable.
        }

        override fun onComplete() {
            // Completion counts only if 100 was the last distinct value seen, so completing after
            // 99 skips the notification.
            if (lastProgress == 100) {
                LOGGER.debug("[LM_DOWNLOAD]", "language download complete. owner : GW")
                LanguagePkgManager.onDownloadCompleted(languageId, true)
            }
        }

        private fun updateProgress(progress: Int) {
            if (lastProgress == progress) {
                return
            }

            lastProgress = progress
            // Only non-positive values and multiples of 25 are sent, so the inputs 0, 10, 25, 30,
            // 50, 100 send 0, 25, 50 and 100.
            if (progress <= 0 || progress % 25 == 0) {
                val progressData = ProgressData(languageId, progress)
                // For language 7 at 25 percent, this produces {"languageId":7,"progress":25}.
                val json = Gson().toJson(progressData)
                uploader.sendData("/w_module_sec_watch_setting/general/keyboard_settings/downloading_language_status", json.toByteArray())
            }
        }
    }
    @Keep
    data class ProgressData(val languageId: Int, val progress: Int)
}
