package gifcache

/** GIF files fetched in this run. */
class GifCache {
    val items = mutableListOf<Any>()
}
