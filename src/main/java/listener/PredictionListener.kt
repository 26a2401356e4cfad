package listener

/** Set with a prediction request; the client calls none of its members yet. */
interface PredictionListener
