package callback

/** Hears what the Spotify panel gives back: a picked track, or the count shown when the list's end is reached. */
interface SpotifyContentCallback {
    fun onResult(result: Any)
}
