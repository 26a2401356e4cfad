/*
 * Draws a custom-layout preference with a title and a body of agreement text that holds two
 * tappable links. On every bind, the title switches between an enabled and a disabled string
 * according to isStyleAndGrammarEnabled. The body is rebuilt from the writing_assist_user_check
 * format string. The two link texts are cut out from between its positional markers, and the
 * markers are then formatted away with empty strings. LinkifyProvider.agreementLinkify applies the
 * links from the text list and the ClickableSpan list, and each span opens an AgreementUrlProvider
 * URL with ACTION_VIEW.
 */
package com.samsung.android.honeyboard.settings.aiwriter.styleandgrammar

import agreement.AgreementUrlProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import linkify.LinkifyProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.samsung.android.honeyboard.R
import java.util.ArrayList
import kotlin.text.substringAfter
import kotlin.text.substringBefore
import writingassist.WritingAssistSettingsValues

class WritingAssistStyleAndGrammarCustomViewPreference @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : Preference(context, attributeSet, defStyle), KoinComponent {
    // Looked up lazily from the DI root scope on first access
    private val writingAssistSettingsValues: WritingAssistSettingsValues by inject()

    init {
        // Set in init so the custom layout is in place before any view is created; the two
        // TextView ids looked up on bind come from this layout.
        layoutResource = R.layout.writing_assist_style_and_grammar_custom_view
    }

    private fun getApplicationNotificationsTitle(holder: PreferenceViewHolder): TextView {
        return holder.findViewById(R.id.writing_assist_style_and_grammar_title) as TextView
    }

    fun getApplicationNotificationsContents(holder: PreferenceViewHolder): TextView? {
        return holder.findViewById(R.id.writing_assist_style_and_grammar_contents) as TextView
    }

    /**
     * Reads the setting on each bind, so the title follows the current enabled state whenever the
     * preference is rebound.
     */
    private fun setApplicationVersion(preferenceTitle: TextView) {
        preferenceTitle.text =
            if (writingAssistSettingsValues.isStyleAndGrammarEnabled()) {
                context.getString(R.string.writing_assist_style_and_grammar_title_enabled)
            } else {
                context.getString(R.string.writing_assist_style_and_grammar_title_disabled)
            }
    }

    private fun setApplicationNotificationsContents(preferenceContents: TextView?) {
        if (preferenceContents == null) {
            return
        }

        val formatWithPlaceholders = context.getString(R.string.writing_assist_user_check)
        // The link texts sit between the %1$s/%2$s and %3$s/%4$s markers
        val firstText: String = formatWithPlaceholders.substringAfter("%1\$s").substringBefore("%2\$s")
        // If a marker is missing, substringAfter and substringBefore return their whole input
        // instead of failing.
        val secondText: String = formatWithPlaceholders.substringAfter("%3\$s").substringBefore("%4\$s")

        val contentsParts = ArrayList<String>().apply {
            add(firstText)
            add(secondText)
        }
        // Filling all four markers with empty strings leaves the link texts in place; for example,
        // "See %1$sA%2$s and %3$sB%4$s" gives firstText "A", secondText "B" and the plain string
        // "See A and B".
        val noPlaceHolderString: String = formatWithPlaceholders.format("", "", "", "")

        val privacyNoticeSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The new-task flag lets startActivity work when this preference's context is not
                // an Activity.
                context.startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(AgreementUrlProvider.getUrl(context, "PN"))
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        // Works the same as privacyNoticeSpan but asks AgreementUrlProvider for the "TC" URL.
        val termsSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                context.startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(AgreementUrlProvider.getUrl(context, "TC"))
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        // Built in the same order as contentsParts: privacyNoticeSpan ("PN") with firstText, and termsSpan
        // ("TC") with secondText.
        val callbackList = ArrayList<ClickableSpan>().apply {
            add(privacyNoticeSpan)
            add(termsSpan)
        }

        LinkifyProvider.agreementLinkify.applyLinks(preferenceContents, noPlaceHolderString, contentsParts, callbackList)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Both the title and the linked body are rebuilt on every bind, so they reflect the
        // settings at bind time.
        setApplicationVersion(getApplicationNotificationsTitle(holder))
        setApplicationNotificationsContents(getApplicationNotificationsContents(holder))
    }
}
