// Stand-in for the AI feature service's state (the service can't be had): the feature is available
// unless a caller sets another current state.
package feature

class FeatureState(private val available: Boolean) {
    fun isAvailable() = available

    companion object {
        var current = FeatureState(true)
    }
}
