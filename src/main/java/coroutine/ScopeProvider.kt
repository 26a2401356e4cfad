package coroutine

import com.samsung.android.honeyboard.common.logging.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Scopes on a dispatcher, to launch work from code that has no scope of its own. */
object ScopeProvider {
    fun scopeFor(dispatcher: CoroutineDispatcher) = Scope(CoroutineScope(dispatcher))

    class Scope(private val scope: CoroutineScope) {
        fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
    }
}

private val log = Logger.create(ScopeProvider::class.java)

/** Logs a job that ends with an error. */
fun Job.handle(): Job = apply {
    invokeOnCompletion { e -> if (e != null) log.error(e, "job failed") }
}
