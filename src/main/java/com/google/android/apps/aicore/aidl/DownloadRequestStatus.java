package com.google.android.apps.aicore.aidl;

/** Body for download request status */
public @interface DownloadRequestStatus {
  /**
   * Zero means OK, and every nonzero code gives a reason.
   */
  int OK = 0;
  int UNAVAILABLE = 1;
  int ERR_NOT_ENOUGH_DISK_SPACE = 2;
}
