// Stand-in for the server-driven feature flags of the AI writing features (the flag server can't be
// had): the one flag is held here, rolled out (on) unless turned off.
package feature

class FeatureFlags {
    var enabled = true

    fun isEnabled() = enabled

    companion object {
        val instance = FeatureFlags()
    }
}
