package candidate

/** The candidate bar's state that other parts of the keyboard read. */
class CandidateStatusProvider {
    var isPhoneticSpellVisible = false
        private set

    fun setPhoneticSpellVisible(visible: Boolean) {
        isPhoneticSpellVisible = visible
    }
}
