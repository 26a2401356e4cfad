package reactive

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import java.util.concurrent.Callable

/** A Single of the value that the task computes (variant unused). */
class CallableSource<T : Any>(private val task: Callable<T>, private val variant: Int) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        Single.fromCallable(task).subscribe(observer)
    }
}
