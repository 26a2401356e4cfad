package aiwriter

/** The text an AI writer request gives back; empty when nothing was made. */
class AiWriterResult(val text: String = "")
