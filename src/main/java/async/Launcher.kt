/*
 * Coroutine helpers: a process-wide scope backed by GlobalScope, and a launcher that runs a
 * CommitImageTask in a given scope.
 */
package async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import richcontent.CommitImageTask
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object AppScope {
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val global: CoroutineScope = GlobalScope
}

/**
 * A null context falls back to EmptyCoroutineContext, so only the scope's own context applies.
 */
object Launcher {
    /** launch(scope, context, task) with the default-argument mask of the caller. */
    fun launch(scope: CoroutineScope, context: CoroutineContext?, task: CommitImageTask, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { task.run() }
}
