/*
 * Category header that uses the pref_category_text layout, cannot be selected and reserves no icon
 * space. Each bind applies the theme's preference background color when the attribute resolves to
 * a resource. It then passes the title view and item title size to TextStyler, and leaves title
 * alignment to the layout.
 */
package com.samsung.android.honeyboard.preference

import C3.TextStyler
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R
import androidx.preference.PreferenceViewHolder

class SettingsPreferenceCategoryTitle(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {
    init {
        layoutResource = R.layout.pref_category_text
        isSelectable = false
        isIconSpaceReserved = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val preferenceView = holder.itemView
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.pref_background_color, typedValue, true)
        if (typedValue.resourceId > 0) {
            preferenceView.setBackgroundColor(context.resources.getColor(typedValue.resourceId, null))
        }
        // getDimension returns pixels, so the size passed on is already scaled for density.
        TextStyler.applyTextStyle(context, preferenceView.findViewById<TextView>(android.R.id.title), context.resources.getDimension(R.dimen.pref_item_title_size))
    }
}
