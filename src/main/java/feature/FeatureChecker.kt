package feature

/** A device feature of the emoji list (off unless set). */
class FeatureChecker {
    var enabled = false
    fun isEnabled() = enabled
}
