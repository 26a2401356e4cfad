package replymodel

import android.content.Context

/**
 * Smart replies computed from the last incoming message of the conversation. A yes/no question
 * ("Can you call me later?") is answered both ways, first in full with the question's own words
 * turned round ("Yes, I can call you later", "No, I can't call you later"), then short ("Yes, I
 * can", "No, I can't"). A question with a question word ("When is the match?") gets replies that
 * take that word up ("I'll let you know when", "Not sure when yet"). Other messages get none.
 */
class SmartReplyModel(val context: Context) {

    fun predict(messages: Array<CharSequence>): List<CharSequence> {
        val message = messages.lastOrNull { it.isNotBlank() }?.toString()?.trim() ?: return emptyList()
        val sentences = message.split(SENTENCE_END).filter { it.isNotBlank() }
        val sentence = sentences.lastOrNull { it.trim().endsWith("?") } ?: return emptyList()
        val words = sentence.trim().trimEnd('?', '!', '.', ' ').split(SPACE).filter { it.isNotEmpty() }
        if (words.isEmpty()) {
            return emptyList()
        }
        val first = words[0].lowercase()
        if (first in QUESTION_WORDS) {
            return listOf("I'll let you know $first", "Not sure $first yet")
        }
        if (first !in AUXILIARIES || words.size < 2) {
            return emptyList()
        }
        val subject = SUBJECTS[words[1].lowercase()]
        val replies = mutableListOf<CharSequence>()
        if (subject != null) {
            val aux = conjugate(first, subject)
            val rest = words.drop(2).joinToString(" ") { turn(it) }
            if (rest.isNotEmpty()) {
                replies.add("Yes, $subject $aux $rest")
                replies.add("No, $subject ${negate(aux)} $rest")
            }
            replies.add("Yes, $subject $aux")
            replies.add("No, $subject ${negate(aux)}")
        } else {
            replies.add("Yes, it ${conjugate(first, "it")}")
            replies.add("No, it ${negate(conjugate(first, "it"))}")
        }
        return replies
    }

    /** The auxiliary as the answering subject says it: "are you" → "I am". */
    private fun conjugate(aux: String, subject: String): String = when {
        subject == "I" && aux == "are" -> "am"
        subject == "I" && aux == "were" -> "was"
        subject == "you" && aux == "am" -> "are"
        subject == "you" && aux == "was" -> "were"
        else -> aux
    }

    private fun negate(aux: String): String = when (aux) {
        "am" -> "am not"
        "can" -> "can't"
        "will" -> "won't"
        "shall" -> "shan't"
        "may", "might" -> "$aux not"
        else -> aux + "n't"
    }

    /** A word of the question's rest as the answer says it: "call me" → "call you". */
    private fun turn(word: String): String {
        val trailing = word.takeLastWhile { !it.isLetterOrDigit() && it != '\'' }
        val core = word.dropLast(trailing.length)
        return (OBJECTS[core.lowercase()] ?: core) + trailing
    }

    companion object {
        private val SENTENCE_END = Regex("(?<=[.!?])\\s+")
        private val SPACE = Regex("\\s+")
        private val QUESTION_WORDS = setOf("what", "when", "where", "who", "why", "how", "which")
        private val AUXILIARIES = setOf(
            "am", "are", "is", "was", "were", "do", "does", "did", "have", "has", "had",
            "can", "could", "will", "would", "shall", "should", "may", "might", "must")
        private val SUBJECTS = mapOf(
            "you" to "I", "u" to "I", "i" to "you", "we" to "we",
            "he" to "he", "she" to "she", "it" to "it", "they" to "they")
        private val OBJECTS = mapOf(
            "me" to "you", "you" to "me", "u" to "me", "my" to "your", "your" to "my",
            "mine" to "yours", "yours" to "mine", "myself" to "yourself", "yourself" to "myself", "i" to "you")
    }
}
