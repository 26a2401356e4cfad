/*
 * Top-of-screen preference category that uses the top-category layout, cannot be selected and
 * reserves no icon space. At bind time it sets the title to start alignment. When the theme's
 * preference background color resolves to a resource, it applies that color. It then passes the
 * title to TextStyler with the item title size.
 */
package com.samsung.android.honeyboard.preference

import C3.TextStyler
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R
import androidx.preference.PreferenceViewHolder

class PreferenceCategoryTop(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {
    init {
        layoutResource = R.layout.sesl_preference_category_layout_top_category
        isSelectable = false
        isIconSpaceReserved = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val preferenceView = holder.itemView
        val titleView = holder.findViewById(android.R.id.title)
        // The safe call skips alignment when the layout has no android.R.id.title view.
        titleView?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.pref_background_color, typedValue, true)
        // A resourceId of 0 means the attribute did not resolve to a color resource, so the
        // background is left as the layout set it.
        if (typedValue.resourceId > 0) {
            preferenceView.setBackgroundColor(context.resources.getColor(typedValue.resourceId, null))
        }

        TextStyler.applyTextStyle(context, preferenceView.findViewById<TextView>(android.R.id.title), context.resources.getDimension(R.dimen.pref_item_title_size))
    }
}
