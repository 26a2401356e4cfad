/*
 * Settings row built in code from the notelist no-item layout. It cannot be selected, tints its
 * background from the theme, styles its title and shows a toast when tapped. Koin lookups go
 * through the global context. All view work happens in onBindViewHolder, so it is applied again
 * each time a recycled holder is rebound.
 */
package com.samsung.android.honeyboard.preference

import C3.TextStyler
import K.IconUtils
import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R
import androidx.preference.PreferenceViewHolder
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class ManagePhonePreferenceButton(context: Context) : PreferenceCategory(context, null), KoinComponent {
    init {
        layoutResource = R.layout.sesl_preference_notelist_noitem
        isSelectable = false
        isIconSpaceReserved = false
    }

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val preferenceView = holder.itemView
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.pref_background_color, typedValue, true)
        // resolveAttribute with resolveRefs true leaves resourceId at 0 when the attribute is
        // absent or holds a literal value, so in those cases the layout's own background stays.
        if (typedValue.resourceId > 0) {
            preferenceView.setBackgroundColor(context.resources.getColor(typedValue.resourceId, null))
        }

        // The title size is read with getDimension, so TextStyler receives a pixel value already
        // scaled for the device density.
        TextStyler.applyTextStyle(context, preferenceView.findViewById<TextView>(android.R.id.title), context.resources.getDimension(R.dimen.pref_item_title_size))
        // Shows an icon toast of the "show on device" type
        preferenceView.setOnClickListener {
            // The toast is shown only when an icon drawable exists, so a null icon makes a click do
            // nothing visible.
            val toast = Toast.makeText(context, R.string.settings_manage_on_phone_toast, Toast.LENGTH_SHORT)
            val drawable = IconUtils.getToastIcon(context)
            if (drawable != null) {
                toast.show()
            }
        }
    }
}
