package repository

/** A YouTube failure whose message is shown on the panel. */
class YoutubeException(message: String) : Exception(message)
