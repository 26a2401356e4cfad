package com.google.android.apps.aicore.client.api;

/** Callback for Feature download. */
public interface DownloadCallback {

  /** Triggered when the download is about to start. */
  void onDownloadStarted(String feature, long bytesToDownload);

  /** Triggered when the download of feature is progressing. */
  void onDownloadProgress(String feature, long totalBytesDownloaded);

  /** Triggered when the download of a feature is completed. */
  void onDownloadCompleted(String feature);

  /** Triggered when the download of a feature is failed. */
  void onDownloadFailed(String feature, String failureReason);

  /** Triggered when the download of a feature isn't running. */
  void onDownloadDidNotStart(String feature, String failureReason);

  /** Triggered when a download of a feature is requested but not yet running. */
  void onDownloadPending(String feature, String failureReason);
}
