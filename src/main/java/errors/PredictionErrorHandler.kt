/*
 * An RxJava error consumer that logs a failed smart reply prediction with the predictor's own
 * logger.
 */
package errors

import io.reactivex.rxjava3.functions.Consumer
import predictor.ReplyPredictor

class PredictionErrorHandler(private val predictor: ReplyPredictor, private val id: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        predictor.logger.error(t, "smart reply prediction failed")
    }
}
