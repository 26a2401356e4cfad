package androidx.preference;

import res.AttributeUtils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PreferenceCategory subclass that only changes the default style attribute and the value of I.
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
                AttributeUtils.getAttr(
                        context,
                        2130969124,
                        android.R.attr.preferenceCategoryStyle),
                0);
        // Set after super() so this value replaces whatever the PreferenceCategory constructor
        // left in I.
        I = 2131558552;
    }
}
