package linkify

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView

object LinkifyProvider {
    val agreementLinkify = AgreementLinkify()

    /** Shows a text in which each part is a link that runs the span of the same index. */
    class AgreementLinkify {
        fun applyLinks(view: TextView, text: String, parts: List<String>, spans: List<ClickableSpan>) {
            val spannable = SpannableString(text)
            parts.forEachIndexed { i, part ->
                val start = text.indexOf(part)
                if (part.isNotEmpty() && start >= 0) {
                    spannable.setSpan(spans[i], start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            view.text = spannable
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
