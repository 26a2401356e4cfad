package languagecheck

/** Engine questions about a language, by its id. */
class EngineCheck {
    var id: Int = -1
}
