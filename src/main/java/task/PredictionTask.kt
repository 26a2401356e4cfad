package task

import java.util.concurrent.Callable
import predictor.ReplyPredictor

/**
 * Computes the smart replies to the conversation with the predictor's model; none once the
 * model was dropped.
 */
class PredictionTask(
    private val id: Int,
    private val predictor: ReplyPredictor,
    private val messages: Array<CharSequence>
) : Callable<List<CharSequence>> {
    override fun call(): List<CharSequence> {
        val replies = predictor.model?.predict(messages) ?: emptyList()
        predictor.logger.debug("predicted ${replies.size}")
        return replies
    }
}
