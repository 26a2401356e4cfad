/*
 * Gives the RxJava io scheduler for background work, fetched on each access.
 */
package schedulers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object WorkerSchedulers {
    val io: Scheduler get() = Schedulers.io()
}
