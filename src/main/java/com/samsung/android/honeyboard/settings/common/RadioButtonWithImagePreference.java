/*
 * Shows an image beneath a radio-button preference row. The constructor switches to a layout that
 * must contain a summary_as_image view and reads the image resource and width cap from XML
 * attributes once. onBindViewHolder then applies both values to that view each time the row is
 * bound.
 */
package com.samsung.android.honeyboard.settings.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.honeyboard.R;

public class RadioButtonWithImagePreference extends RadioButtonPreference {
    private int imageResId;
    private int maxImageWidth;

    public RadioButtonWithImagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, DefaultStyles.getDefStyleAttr(context));
    }

    public RadioButtonWithImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.radio_button_with_image_preference);

        TypedArray styleAttrs =
                context.obtainStyledAttributes(attrs, R.styleable.RadioButtonWithImagePreference);

        // Resource id is 0 when the image attribute is absent.
        imageResId = styleAttrs.getResourceId(R.styleable.RadioButtonWithImagePreference_image, 0);
        // Without a maxWidth attribute the cap is Integer.MAX_VALUE, so the image width is
        // effectively unlimited.
        maxImageWidth = styleAttrs.getDimensionPixelSize(R.styleable.RadioButtonWithImagePreference_maxWidth, Integer.MAX_VALUE);

        styleAttrs.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The cast and lookup rely on the layout set in the constructor; a layout without this id
        // would make image null.
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.summary_as_image);
        image.setImageResource(imageResId);
        image.setMaxWidth(maxImageWidth);
    }
}
