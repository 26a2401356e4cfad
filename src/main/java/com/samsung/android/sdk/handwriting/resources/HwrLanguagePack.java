package com.samsung.android.sdk.handwriting.resources;

/**
 * A downloadable handwriting language pack. HwrDownloadManager starts its download when the pack
 * reaches the head of the queue; the pack reports the end through the manager's finishDownload.
 */
public abstract class HwrLanguagePack {
    public abstract void download();
}
