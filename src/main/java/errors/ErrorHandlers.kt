/*
 * Supplies one shared RxJava error consumer that logs any background failure through this object's
 * logger.
 */
package errors

import com.samsung.android.honeyboard.common.logging.Logger
import io.reactivex.rxjava3.functions.Consumer

object ErrorHandlers {
    private val logger = Logger.create(ErrorHandlers::class.java)
    val defaultHandler = Consumer<Throwable> { logger.error(it, "background task failed") }
}
