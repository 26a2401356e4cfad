/*
 * Hosts the style and grammar settings screen by putting a new
 * WritingAssistStyleAndGrammarSettingsFragment into the content view on creation. Its companion
 * offers static hooks: a fixed title resource, and a search-index provider that hands over the
 * writing_assist_style_and_grammar_settings XML tied to this activity.
 */
package com.samsung.android.honeyboard.settings.aiwriter.styleandgrammar

import android.content.Context
import android.os.Bundle
import com.samsung.android.honeyboard.settings.common.CommonSettingsActivity
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import com.samsung.android.honeyboard.R
import search.SearchIndexDataProvider
import search.SearchIndexableResource
import search.XmlSearchIndexableResource

class WritingAssistStyleAndGrammarSettings : CommonSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager
            .beginTransaction()
            .replace(android.R.id.content, WritingAssistStyleAndGrammarSettingsFragment())
            .commit()
    }

    companion object {
        @JvmStatic
        fun getActivityTitleResId(extra: Bundle): Int {
            return R.string.writing_assist_style_and_grammar
        }

        @JvmField
        val SEARCH_INDEX_DATA_PROVIDER: SearchIndexDataProvider = object : SearchIndexDataProvider {
            override fun getXmlResToIndex(ctx: Context, enabled: Boolean): List<SearchIndexableResource> {
                val indexableResource: SearchIndexableResource =
                    XmlSearchIndexableResource(ctx, R.xml.writing_assist_style_and_grammar_settings)
                val className = WritingAssistStyleAndGrammarSettings::class.java.name
                // The same class name is set as both the indexed class and the intent target,
                // which ties the indexed XML entries to this activity.
                indexableResource.setClassName(className)
                indexableResource.setIntentTargetClass(className)
                return listOf<SearchIndexableResource>(indexableResource)
            }

            // Always true, matching the single XML resource returned above.
            override fun hasXmlRes(): Boolean = true

            override fun getPreferenceKey(): String = "SETTINGS_WRITING_ASSIST_STYLE_AND_GRAMMAR"

        }
    }
}
