package config

/** Lets writing start anywhere on the panel (a developer switch). */
object ForceEnabled {
    @JvmStatic
    var enabled = false
}
