package com.android.textclassifier

import android.text.util.Linkify
import android.util.Patterns
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextLinks

/**
 * Stand-in for the system's text classifier service, which a device has and a plain JVM run does
 * not (there the framework answers with TextClassifier.NO_OP). It finds phone numbers and e-mail
 * addresses with the framework's own patterns, the way Linkify does, and keeps the types that the
 * request's entity config asks for. Install it with TextClassificationManager.setTextClassifier.
 */
class PatternTextClassifier : TextClassifier {
    override fun generateLinks(request: TextLinks.Request): TextLinks {
        val text = request.text
        val types = request.entityConfig?.resolveEntityListModifications(
            listOf(TextClassifier.TYPE_PHONE, TextClassifier.TYPE_EMAIL)
        ) ?: listOf(TextClassifier.TYPE_PHONE, TextClassifier.TYPE_EMAIL)
        val builder = TextLinks.Builder(text.toString())
        if (TextClassifier.TYPE_EMAIL in types) {
            val m = Patterns.EMAIL_ADDRESS.matcher(text)
            while (m.find()) {
                builder.addLink(m.start(), m.end(), mapOf(TextClassifier.TYPE_EMAIL to 1f))
            }
        }
        if (TextClassifier.TYPE_PHONE in types) {
            val m = Patterns.PHONE.matcher(text)
            while (m.find()) {
                if (Linkify.sPhoneNumberMatchFilter.acceptMatch(text, m.start(), m.end())) {
                    builder.addLink(m.start(), m.end(), mapOf(TextClassifier.TYPE_PHONE to 1f))
                }
            }
        }
        return builder.build()
    }
}
