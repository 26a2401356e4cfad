package agreement

import android.content.Context
import com.samsung.android.honeyboard.R

/** Addresses of the writing assist's agreements: "PN" the privacy notice, "TC" the terms. */
object AgreementUrlProvider {
    fun getUrl(context: Context, type: String): String =
        context.getString(if (type == "PN") R.string.writing_assist_agreement_url_pn else R.string.writing_assist_agreement_url_tc)
}
