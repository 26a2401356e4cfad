/*
 * Robolectric tests for the offline language pack preference row. Each test binds the row to an
 * inflated lang_pack_preference_layout through a test view holder and clicks its controls. The
 * update button should enqueue one download from the configured base URL and open a store page. A
 * DOWNLOAD_COMPLETE broadcast should mark the pack installed, unless the shadow request is set to
 * failed first. A pack status stored beforehand should show the switch on, and the switch prompt
 * should show the size reported by a local LanguagePackServer.
 */
package com.samsung.android.honeyboard.base.honeyvoice.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.honeyboard.base.R;
import com.samsung.android.honeyboard.server.LanguagePackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class HoneyVoiceOfflineLangPackPreferenceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Inflates the row without a parent and binds the preference to it, returning the row so the
     * tests can find and click its views.
     */
    private static View bind(HoneyVoiceOfflineLangPackPreference preference) {
        View row = LayoutInflater.from(preference.getContext()).inflate(R.layout.lang_pack_preference_layout, null);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        return row;
    }

    @Test
    public void updateButtonDownloadsThePackAndMarksItInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // The base URL is set before the preference is built. The expected download address is
        // this base plus the pack file name.
        SCSPackageDownloadManager.setPackBaseUrl("http://127.0.0.1:1/packs/");
        HoneyVoiceOfflineLangPackPreference preference = new HoneyVoiceOfflineLangPackPreference(app, null);
        View row = LayoutInflater.from(app).inflate(R.layout.lang_pack_preference_layout, null);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));

        row.findViewById(R.id.update).performClick();

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1:1/packs/kokr_lang_pack.zip", shadowOf(downloads.getRequest(0)).getUri().toString());
        // The same click also starts an activity whose data begins with the samsungapps
        // ProductDetail path for the ko_kr pack.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().startsWith("samsungapps://ProductDetail/honeyvoice.langpack.ko_kr/"));

        // the finished download marks the pack installed under the key that the row reads
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OfflinePackManager.INSTANCE.isPackInstalled(app, preference.getLocaleKey()));
    }

    @Test
    public void aFailedDownloadDoesNotMarkThePackInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        SCSPackageDownloadManager.setPackBaseUrl("http://127.0.0.1:1/packs/");
        HoneyVoiceOfflineLangPackPreference preference = new HoneyVoiceOfflineLangPackPreference(app, null);
        bind(preference).findViewById(R.id.update).performClick();

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // The status is set before the completion broadcast, so the completion handling sees a
        // failed download and leaves the pack unmarked.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OfflinePackManager.INSTANCE.isPackInstalled(app, preference.getLocaleKey()));
    }

    @Test
    public void aDownloadedPackShowsItsSwitchOnWhenItsRowIsShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The status is stored under "kokr_lang_pack", the pack file name without ".zip". Binding
        // the row then reads it as downloaded.
        OfflinePackManager.INSTANCE.setStatus(app, "kokr_lang_pack", OfflinePackManager.STATUS_DOWNLOADED);
        View row = bind(new HoneyVoiceOfflineLangPackPreference(app, null));
        assertTrue(((Switch) row.findViewById(R.id.simpleSwitch)).isChecked());
    }

    @Test
    public void downloadPromptShowsTheSizeThePackServerReports() throws Exception {
        try (RandomAccessFile pack = new RandomAccessFile(folder.newFile("kokr_lang_pack.zip"), "rw")) {
            // 1,500,000 bytes is expected to show as "(1.5 MB)", which means 1,000,000 bytes to a
            // megabyte.
            pack.setLength(1_500_000);
        }
        // The server is closed when the try block ends, before the dialog is read, so the size
        // must already be fetched during the click.
        try (LanguagePackServer server = new LanguagePackServer(folder.getRoot())) {
            SCSPackageDownloadManager.setPackBaseUrl(server.getUrl() + "/");
            View row = bind(new HoneyVoiceOfflineLangPackPreference(RuntimeEnvironment.getApplication(), null));
            row.findViewById(R.id.simpleSwitch).performClick();
        }
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("(1.5 MB)"));
    }
}
