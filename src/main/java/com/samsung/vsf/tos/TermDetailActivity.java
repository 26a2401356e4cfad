/*
 * Shows a terms or privacy document in a WebView, or the bundled open-source license text in a
 * TextView. onCreate picks the theme from intent extras and then compares EXTRA_TERM_URL with the
 * license asset URL. On a match it reads the License asset into a text view. Otherwise it asks
 * TosViewModel for the terms of the intent's locale and observes the answer. handleTosResponse
 * then loads the first or the second term's URL, depending on IS_PRIVACY_CONTENT, or shows a
 * no-network dialog. Downloads started by a page go to the system DownloadManager.
 */
package com.samsung.vsf.tos;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.vsf.Log;
import com.samsung.vsf.asrsdk.R;
import com.samsung.vsf.asrsdk.databinding.SettingsAboutImeTermDetailBinding;
import com.samsung.vsf.bo.Term;
import com.samsung.vsf.bo.TosResponse;
import com.samsung.vsf.network.ApiResponse;
import com.samsung.vsf.network.ApiSuccessResponse;
import com.samsung.vsf.ui.CustomAlertDialogBuilder;
import com.samsung.vsf.util.Injector;
import com.samsung.vsf.util.SDKUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Optional;


public class TermDetailActivity extends AppCompatActivity {
    private static final String NOTICE_FILE = "License";
    private boolean isPrivacyContent;
    private SettingsAboutImeTermDetailBinding binding;
    private String TAG = TermDetailActivity.class.getSimpleName();
    private TosViewModel mViewModel;

    /**
     * The plain WebViewClient keeps link navigation inside the WebView and only logs HTTP error
     * codes. Each download is enqueued with a notification that stays after it completes. A
     * non-HTTP URL throws IllegalArgumentException and a missing service throws
     * NullPointerException; both are logged, not rethrown.
     */
    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                Log.i(TAG, "onReceivedHttpError, " + webResourceResponse.getStatusCode());
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Log.d(TAG, "Download URL: " + url);
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } catch (NullPointerException e) {
                Log.e(TAG, "onDownloadStart, " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "onDownloadStart, " + e.getMessage());
            }
        });
    }

    /**
     * Static with the (dialog, which) signature so it can serve as the OK button's click listener
     * through a method reference.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Fallback when the intent has no extras: it points at the license asset, so the activity then
     * shows the license text.
     */
    public static Bundle createTermBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TERM_URL", "file:///android_asset/License");
        return bundle;
    }

    /**
     * Only a success response with result code 0 loads a term: index 1 when isPrivacyContent is
     * set, otherwise 0. Every other case, including a success with a non-zero code, falls through
     * to the log and the error dialog.
     */
    public static void handleTosResponse(TermDetailActivity termDetailActivity, ApiResponse apiResponse) {
        Log.d(termDetailActivity.TAG, "Got tosApiResponse");
        if (apiResponse instanceof ApiSuccessResponse) {
            termDetailActivity.binding.progressBar.setVisibility(View.GONE);
            termDetailActivity.binding.webView.setVisibility(View.VISIBLE);
            TosResponse tosResponse = (TosResponse) ((ApiSuccessResponse) apiResponse).getBody();
            if (tosResponse.getResultCode() == 0) {
                Term term = tosResponse.getTerms().get(termDetailActivity.isPrivacyContent ? 1 : 0);
                termDetailActivity.loadUrl(term.getUrl());
                return;
            }
        }
        Log.d(termDetailActivity.TAG, "Error while loading Tos data : ");
        termDetailActivity.showErrorDialog(termDetailActivity);
    }

    /**
     * Returns null for null or empty input and the URL unchanged otherwise; a null result sends
     * onCreate down the network path.
     */
    private String getSignedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url;
    }

    private void loadUrl(String url) {
        this.binding.webView.loadUrl(url);
    }

    /**
     * Reads the License asset as UTF-8 and puts a newline before each line, so lines "a" and "b"
     * give "\na\nb". The inner catch closes the reader on any failure, adds a failed close as
     * suppressed and rethrows. An IOException is logged and the text read so far is returned,
     * which is empty if opening failed.
     */
    private String readTextFromNoticeFile() {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getApplicationContext().getAssets().open(NOTICE_FILE), "UTF-8"));
            try {
                String line = bufferedReader.readLine();
                while (line != null) {
                    sb.append('\n');
                    sb.append(line);
                    line = bufferedReader.readLine();
                }
                bufferedReader.close();
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (IOException e) {
            Log.e(TAG, "readTextFromNoticeFile" + e.getMessage());
        }
        return sb.toString();
    }

    private void setOpenSourceLicense() {
        findViewById(R.id.open_source_licenses_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.text_open_source_licenses)).setText(readTextFromNoticeFile());
    }

    /**
     * Any configuration change ends this activity together with the activities below it in the
     * task that share its affinity, instead of redrawing it.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        boolean isDarkTheme;
        super.onCreate(bundle);
        this.binding = SettingsAboutImeTermDetailBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        // isSystemConfig forces the system night mode; otherwise the isDarkTheme extra decides,
        // and the system mode is the fallback when it is absent.
        if (getIntent().getBooleanExtra("isSystemConfig", false)) {
            isDarkTheme = SDKUtils.isNightMode(this);
        } else {
            isDarkTheme = getIntent().getBooleanExtra("isDarkTheme", SDKUtils.isNightMode(this));
        }
        // This only turns night mode on; false leaves the delegate's default mode.
        if (isDarkTheme) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        Log.d(this.TAG, "isDarkTheme: " + isDarkTheme);
        this.binding.setIsDarkTheme(isDarkTheme);
        // No extras at all means the license bundle, so a bare launch shows the license text.
        Bundle extras = Optional.ofNullable(getIntent().getExtras()).orElseGet(TermDetailActivity::createTermBundle);
        // The factory supplies the API service the ViewModel uses to fetch the terms.
        this.mViewModel = new ViewModelProvider(this, new TosViewModelFactory(Injector.provideApiService())).get(TosViewModel.class);
        String signedUrl = getSignedUrl(extras.getString("EXTRA_TERM_URL"));
        if (signedUrl == null || !signedUrl.equals("file:///android_asset/License")) {
            configureWebView(this.binding.webView);
            setUrl(getIntent().getStringExtra("locale"));
        } else {
            this.binding.progressBar.setVisibility(View.GONE);
            setOpenSourceLicense();
        }
        // The title and IS_PRIVACY_CONTENT are read only when a support action bar exists after
        // the toolbar is set.
        setSupportActionBar(this.binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(extras.getCharSequence("EXTRA_TERM_TITLE"));
            this.isPrivacyContent = extras.getBoolean("IS_PRIVACY_CONTENT");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up button finishes the activity; the menu item still goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Observing with this activity as lifecycle owner delivers responses only while it is at least
     * started and removes the observer when it is destroyed.
     */
    public void setUrl(String locale) {
        TosConfig tosConfig = new TosConfig(locale);
        mViewModel.getTosLiveData(tosConfig).observe(this, response -> handleTosResponse(this, response));
    }

    /**
     * The dialog is always built but only shown when the context is an activity that is not
     * finishing; its OK button only dismisses it.
     */
    public void showErrorDialog(Context context) {
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
        builder.setTitle(context.getResources().getString(R.string.web_tos_no_network_connection_title));
        builder.setMessage(context.getResources().getString(R.string.web_tos_no_network_connection_content));
        builder.setPositiveButton(R.string.ok, TermDetailActivity::dismissDialog);
        Dialog dialog = builder.create();
        if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
