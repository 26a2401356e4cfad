/*
 * Layout container that fills itself with a fixed child layout from resources as soon as it is
 * built from XML attributes.
 */
package com.samsung.android.honeyboard.settings.styleandlayout.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.android.honeyboard.R;

public class ThemeSelectedImageLayout extends RelativeLayout {

    public ThemeSelectedImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated views directly as children of this
        // RelativeLayout.
        inflate(getContext(), R.layout.theme_selected_image_view_layout, this);
    }
}
