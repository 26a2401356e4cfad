/*
 * Gives RxJava callers the scheduler of Android's main thread.
 */
package mainthread

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

object MainThreadScheduler {
    fun get(): Scheduler = AndroidSchedulers.mainThread()
}
