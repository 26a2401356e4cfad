package com.samsung.android.honeyboard.preference

import C3.TextStyler
import K.IconUtils
import W7.LazyInitializer
import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R
import o0.C_2
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class ManagePhonePreferenceButton(context: Context) : PreferenceCategory(context, null), KoinComponent {
    init {
        layoutResource = R.layout.sesl_preference_notelist_noitem
        u = false
        G = false
    }

    override fun getKoin(): Koin = GlobalContext.get()
    val lazyHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyInitializer(this, 14))

    override fun q(holder: C_2) {
        super.q(holder)
        val preferenceView = holder.c
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.pref_background_color, typedValue, true)
        // resourceId stays 0 when the attribute is missing or resolves to a raw colour, so the
        // layout's own background is kept.
        if (typedValue.resourceId > 0) {
            preferenceView.setBackgroundColor(context.resources.getColor(typedValue.resourceId, null))
        }

        TextStyler.applyTextStyle(context, preferenceView.findViewById<TextView>(android.R.id.title), context.resources.getDimension(R.dimen.pref_item_title_size))
        D()
        // Shows an icon toast of the "show on device" type
        preferenceView.setOnClickListener {
            // The toast has empty text and is shown only when an icon drawable exists, so a null
            // icon makes a click do nothing visible.
            val toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
            val drawable = IconUtils.getToastIcon(context)
            if (drawable != null) {
                toast.semSetToastIconType("show_on_device")
                toast.semSetToastUiType(1)
                toast.semSetToastIcon(drawable)
                toast.show()
            }
        }
    }
}
