package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;

/**
 * A PreferenceCategory subclass that only changes the default style attribute and the row layout.
 */
public class SeslwFooterPreference extends PreferenceCategory {
    /**
     * Create a new SeslwFooterPreference instance
     *
     * @param context The Context this is associated with.
     * @param attrs   The attributes of the XML tag that is inflating the
     *                preference.
     */
    public SeslwFooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs,
                TypedArrayUtils.getAttr(
                        context,
                        R.attr.seslwFooterPreferenceStyle,
                        android.R.attr.preferenceCategoryStyle),
                0);
        // Set after super() so this value replaces whatever the PreferenceCategory constructor
        // read.
        setLayoutResource(2131558552);
    }
}
