package back

/** The back handling of the picker (owner, variant). */
class BackIntentConfig(val owner: Any, val id: Int)
