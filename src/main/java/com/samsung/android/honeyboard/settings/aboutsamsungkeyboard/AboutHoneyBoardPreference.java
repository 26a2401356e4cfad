/*
 * Preference that, after the standard bind, writes a fixed one-letter string into an
 * update_self_logo text view if the bound layout contains one.
 */
package com.samsung.android.honeyboard.settings.aboutsamsungkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.honeyboard.R;

public class AboutHoneyBoardPreference extends Preference {
    public AboutHoneyBoardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView updateSelfLogo = (TextView) holder.itemView.findViewById(R.id.update_self_logo);
        // Layouts without that view are left exactly as the base class bound them.
        if (updateSelfLogo != null) {
            updateSelfLogo.setText("N");
        }
    }
}
