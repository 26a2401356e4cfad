/*
 * Plain preference, not a category, that shows description text through the
 * pref_setting_description_text layout. Unlike the category classes, it keeps the default
 * selectable and icon-space settings. On each bind it start-aligns the title, paints the themed
 * background when one resolves, and styles the title with the item title size.
 */
package com.samsung.android.honeyboard.preference

import C3.TextStyler
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import com.samsung.android.honeyboard.R
import androidx.preference.PreferenceViewHolder

class SettingDescriptionPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    init {
        layoutResource = R.layout.pref_setting_description_text
    }
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val preferenceView = holder.itemView
        val titleView = holder.findViewById(android.R.id.title)
        // Start alignment follows the text direction, so a right-to-left title lines up on the
        // right.
        titleView?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.pref_background_color, typedValue, true)
        // The color is fetched with a null theme, so the resource is read without theme-dependent
        // resolution.
        if (typedValue.resourceId > 0) {
            preferenceView.setBackgroundColor(context.resources.getColor(typedValue.resourceId, null))
        }

        TextStyler.applyTextStyle(context, preferenceView.findViewById<TextView>(android.R.id.title), context.resources.getDimension(R.dimen.pref_item_title_size))
    }
}
