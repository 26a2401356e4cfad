package search

import android.content.Context

/** What a settings screen gives the settings search: its preference XML and its key. */
interface SearchIndexDataProvider {
    fun getXmlResToIndex(ctx: Context, enabled: Boolean): List<SearchIndexableResource>

    fun hasXmlRes(): Boolean

    fun getPreferenceKey(): String
}

/** A screen in the settings search, opened through its intent target class. */
open class SearchIndexableResource {
    private var className: String? = null
    private var intentTargetClass: String? = null

    fun setClassName(name: String) {
        className = name
    }

    fun setIntentTargetClass(name: String) {
        intentTargetClass = name
    }
}

/** A screen indexed from its preference XML. */
class XmlSearchIndexableResource(val context: Context, val xmlResId: Int) : SearchIndexableResource()
