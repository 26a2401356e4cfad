/*
 * Inflates the term-detail layout, then looks up its progress bar, web view and toolbar once by id
 * and keeps them in public fields. The isDarkTheme variable has no backing field: each
 * setIsDarkTheme call goes straight to the shared binding adapter.
 */
package com.samsung.vsf.asrsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.samsung.vsf.adapter.CustomBindingAdapter;
import com.samsung.vsf.asrsdk.R;

/** Binding of the settings_about_ime_term_detail layout: its views and its isDarkTheme variable. */
public class SettingsAboutImeTermDetailBinding {
    private final View root;
    public final ProgressBar progressBar;
    public final WebView webView;
    public final Toolbar toolbar;

    private SettingsAboutImeTermDetailBinding(View root) {
        this.root = root;
        // Views are found once by id; a view missing from the layout leaves its field null.
        this.progressBar = root.findViewById(R.id.progressBar);
        this.webView = root.findViewById(R.id.webView);
        this.toolbar = root.findViewById(R.id.toolbar);
    }

    public static SettingsAboutImeTermDetailBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add getRoot() to its own
        // view tree.
        return new SettingsAboutImeTermDetailBinding(inflater.inflate(R.layout.settings_about_ime_term_detail, null, false));
    }

    public View getRoot() {
        return root;
    }

    /** The layout binds it to the web view's dark rendering (android:allowDark). */
    public void setIsDarkTheme(boolean isDarkTheme) {
        // The flag isn't stored and there is no getter; each call passes it straight to the
        // adapter.
        CustomBindingAdapter.setTheme(webView, isDarkTheme);
    }
}
