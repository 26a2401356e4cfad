package errors

/** A Spotify failure whose message is shown to the user or picks the panel's stub page. */
class SpotifyException(message: String) : Exception(message)
