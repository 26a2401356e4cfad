/*
 * Lets data-binding layouts set WebView options through android-namespace XML attributes. Each
 * static adapter takes the WebView and the bound value and passes it to the matching WebSettings
 * setter. The adapters share no state, so data binding can call them in any order, and each one
 * touches only its own setting. The dark-theme adapter is the only one with logic: it picks
 * between two platform dark-mode mechanisms by SDK level.
 */
package com.samsung.vsf.adapter;

import android.webkit.WebView;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.databinding.BindingAdapter;

public class CustomBindingAdapter {
    @BindingAdapter("android:useWideViewPort")
    public static void setUseWideViewPort(WebView webView, boolean enabled){
        webView.getSettings().setUseWideViewPort(enabled);
    }

    /**
     * The int goes to WebSettings unchanged, so the layout must bind one of the WebSettings
     * cache-mode constants.
     */
    @BindingAdapter("android:cacheMode")
    public static void setCacheMode(WebView webView, int cacheMode){
        webView.getSettings().setCacheMode(cacheMode);
    }

    @BindingAdapter("android:domStorageEnabled")
    public static void setDomStorageEnabled(WebView webView, boolean enabled){
        webView.getSettings().setDomStorageEnabled(enabled);
    }

    @BindingAdapter("android:javaScriptEnabled")
    public static void setJavaScriptEnabled(WebView webView, boolean enabled){
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    @BindingAdapter("android:loadsImagesAutomatically")
    public static void setLoadsImagesAutomatically(WebView webView, boolean enabled){
        webView.getSettings().setLoadsImagesAutomatically(enabled);
    }

    @BindingAdapter("android:builtInZoomControls")
    public static void setBuiltInZoomControls(WebView webView, boolean enabled){
        webView.getSettings().setBuiltInZoomControls(enabled);
    }

    @BindingAdapter("android:displayZoomControls")
    public static void setDisplayZoomControls(WebView webView, boolean enabled){
        webView.getSettings().setDisplayZoomControls(enabled);
    }

    /**
     * The font size passes straight through with no clamping, so any range check is left to
     * WebSettings.
     */
    @BindingAdapter("android:defaultFontSize")
    public static void setDefaultFontSize(WebView webView, int fontSize){
        webView.getSettings().setDefaultFontSize(fontSize);
    }

    @BindingAdapter("android:supportZoom")
    public static void setSupportZoom(WebView webView, boolean enabled){
        webView.getSettings().setSupportZoom(enabled);
    }

    /**
     * A false value changes nothing here: neither branch runs, so no dark setting is turned off.
     */
    @BindingAdapter("android:allowDark")
    public static void setTheme(WebView webView, boolean isDarkTheme){
        // Force-dark up to Android 12L; from Android 13 on, WebView darkens pages itself when
        // allowed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && isDarkTheme){
            // Runs only below API 33 (TIRAMISU) with dark requested. For example, API 31 with true
            // gets FORCE_DARK_ON.
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        } else if (isDarkTheme) {
            // Reached only on API 33 or later with dark requested, because the first branch
            // already took every lower level.
            webView.getSettings().setAlgorithmicDarkeningAllowed(true);
        }
    }

    @BindingAdapter("android:databaseEnabled")
    public static void setDatabaseEnabled(WebView webView, boolean enabled){
        webView.getSettings().setDatabaseEnabled(enabled);
    }
}
