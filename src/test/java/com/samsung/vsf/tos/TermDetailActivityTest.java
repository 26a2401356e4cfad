/*
 * Opens the terms detail screen with the extras it reads: a term URL, whether the content is the
 * privacy page, and a locale. With the term name and privacy set, the web view loads the privacy
 * page that the terms server names for the locale. With the licence asset URL, the screen shows
 * the licence notices as text instead.
 */
package com.samsung.vsf.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.samsung.vsf.asrsdk.R;
import com.samsung.vsf.network.ApiClient;
import com.samsung.vsf.server.TermsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermDetailActivityTest {
    @Test
    public void showsThePrivacyPageThatTheTermsServerNames() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (TermsServer server = new TermsServer("7.1")) {
            ApiClient.setBaseUrl(server.getBaseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermDetailActivity.class)
                    .putExtra("EXTRA_TERM_URL", "terms")
                    .putExtra("IS_PRIVACY_CONTENT", true)
                    .putExtra("locale", "de-DE");
            TermDetailActivity activity = Robolectric.buildActivity(TermDetailActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.webView);
            // Waits up to 1000 rounds of 10 ms, about 10 seconds, for the web view's first load,
            // idling the main looper each round.
            for (int i = 0; i < 1000 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The loaded URL is the server's base URL, the pages/privacy path and the locale taken
            // from the extras.
            assertEquals(server.getBaseUrl() + "pages/privacy/de-DE", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void openSourceLicencePageShowsTheLicenceNotices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermDetailActivity.class)
                .putExtra("EXTRA_TERM_URL", "file:///android_asset/License");
        // No server or locale is needed here, as the licence text comes from the app's assets.
        TermDetailActivity activity = Robolectric.buildActivity(TermDetailActivity.class, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.text_open_source_licenses)).getText().toString();
        assertTrue(text, text.contains("Apache License, Version 2.0"));
    }
}
