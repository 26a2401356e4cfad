package ambi

/** Ambi emoji images made in this run. */
class AmbiCache {
    val items = mutableListOf<Any>()
}

/** The ambi emoji the picker may show. */
class AmbiRepository
