/*
 * Maps each event name to its listeners in one shared instance, and both methods synchronize on
 * it.
 */
package notifier

/**
 * The listeners of the reply picker, registered under event names.
 */
class RemoteNotifier {
    private val listeners = HashMap<String, MutableList<ActivityListener>>()

    @Synchronized
    fun register(listener: ActivityListener, vararg names: String) {
        // Repeating a registration adds a duplicate entry, and unregister removes one occurrence
        // per name.
        names.forEach { listeners.getOrPut(it) { mutableListOf() }.add(listener) }
    }

    @Synchronized
    fun unregister(names: List<String>, listener: ActivityListener) {
        names.forEach { listeners[it]?.remove(listener) }
    }

    companion object {
        val instance = RemoteNotifier()
    }
}
