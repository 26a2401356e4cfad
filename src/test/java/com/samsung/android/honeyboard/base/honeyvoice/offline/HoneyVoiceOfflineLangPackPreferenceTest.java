package com.samsung.android.honeyboard.base.honeyvoice.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.honeyboard.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class HoneyVoiceOfflineLangPackPreferenceTest {
    @Test
    public void updateButtonDownloadsThePackAndMarksItInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        SCSPackageDownloadManager.setPackBaseUrl("http://127.0.0.1:1/packs/");
        HoneyVoiceOfflineLangPackPreference preference = new HoneyVoiceOfflineLangPackPreference(app, null);
        View row = LayoutInflater.from(app).inflate(R.layout.lang_pack_preference_layout, null);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));

        row.findViewById(R.id.update).performClick();

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1:1/packs/kokr_lang_pack.zip", shadowOf(downloads.getRequest(0)).getUri().toString());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().startsWith("samsungapps://ProductDetail/honeyvoice.langpack.ko_kr/"));

        // the finished download marks the pack installed under the key that the row reads
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OfflinePackManager.INSTANCE.isPackInstalled(app, preference.getLocaleKey()));
    }
}
