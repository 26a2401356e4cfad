/*
 * Detects server overload errors and keeps a back-off window in private shared preferences, so the
 * window outlasts this object. checkIfCapiOverloaded classifies an error and, on overload, stores
 * a fresh idle period and a release time derived from it. isCapiOverloaded then compares the clock
 * with that stored release time.
 */
package com.wellaro.sdk.core.icore

import android.content.Context
import com.wellaro.sdk.infra.ext.logD
import java.util.Random
import java.util.concurrent.TimeUnit

internal class CapiOverloadManager(context: Context) {

  companion object {
    private const val CAPI_OVERLOAD_PREFS_NAME = "prefs-wellaro-capi-overload"
    private const val KEY_CAPI_IDLE_TIME = "key-capi-idle-time"
    private const val KEY_CAPI_RELEASE_TIME = "key-capi-release-time"
    private const val WEBSOCKET_CODE_OVERLOADED = 4003
    private const val HTTP_CODE_OVERLOADED = 1002
    private const val HTTP_REASON_OVERLOADED = "529"
  }

  private val prefs = context.getSharedPreferences(CAPI_OVERLOAD_PREFS_NAME, Context.MODE_PRIVATE)
  private val releaseTime: Long
    get() = prefs.getLong(KEY_CAPI_RELEASE_TIME, -1L)

  val idleTime: Long
    get() = prefs.getLong(KEY_CAPI_IDLE_TIME, System.currentTimeMillis())

  /**
   * About 30 minutes plus 0 to 999 ms of jitter, e.g. 1,800,000 + 412 = 1,800,412 ms.
   */
  private fun randomIdlePeriod(): Long = Random().nextInt(1000) +
      TimeUnit.MINUTES.toMillis(30)

  private fun setIdleTime(value: Long) = prefs.edit().putLong(KEY_CAPI_IDLE_TIME, value).apply()
  private fun setReleaseTime(value: Long) =
    prefs.edit().putLong(KEY_CAPI_RELEASE_TIME, value).apply()

  fun checkIfCapiOverloaded(errorCode: Int, reason: String): Boolean {
    // && binds tighter than ||, so code 4003 counts alone, while code 1002 also needs a reason
    // containing "529".
    val isOverloaded = errorCode == WEBSOCKET_CODE_OVERLOADED ||
        errorCode == HTTP_CODE_OVERLOADED && reason.contains(HTTP_REASON_OVERLOADED)

    if (isOverloaded) {
      setIdleTime(randomIdlePeriod())
      // apply() updates the in-memory preferences at once, so idleTime here reads the period just
      // stored.
      setReleaseTime(System.currentTimeMillis() + idleTime)
      logD("CAPI overloaded")
    }

    return isOverloaded
  }

  /**
   * False until an overload is recorded, since an unset release time reads as -1.
   */
  fun isCapiOverloaded(): Boolean = System.currentTimeMillis() < releaseTime

}
