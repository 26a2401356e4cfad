/*
 * Holds a mutable engine id, which stays 0 until it is set.
 */
package languagecheck

class EngineCheck {
    var id: Int = 0
}
