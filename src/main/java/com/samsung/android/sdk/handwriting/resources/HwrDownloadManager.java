/*
 * Runs language-pack downloads one at a time through a FIFO queue of language ID strings.
 * requestDownload appends an ID and starts it only if the queue was empty before. finishDownload
 * removes an ID and starts the new head. Each download is started by looking up the ID in the map
 * given to the constructor and calling that pack's download(). After close() sets both fields to
 * null, every public method returns early or reports false.
 */
package com.samsung.android.sdk.handwriting.resources;

import android.util.Log;

import com.samsung.android.sdk.handwriting.HwrLanguageID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Manage download requests and control Download Queue.
 * @hide
 */
class HwrDownloadManager {
    private static final String TAG = "HwrDownloadManager";

    // Constructor
    public HwrDownloadManager(HashMap<String, HwrLanguagePack> hwrLanguagePackMap) {
        mLanguagePackMap = hwrLanguagePackMap;
    }

    // Download starter. A language pack is searched at mLanguagePackMap and it's download() is called.
    private void download(String langID) {
        if (mLanguagePackMap == null) {
            return;
        }
        // An unknown ID starts nothing, and its entry is left in the queue.
        HwrLanguagePack targetLang = mLanguagePackMap.get(langID);
        if (targetLang == null) {
            return;
        }
        targetLang.download();
    }

    public void cancelDownload(String langID) {
        // Cancelling does not start the next queued language, even when the cancelled ID was at
        // the head.
        removeFromQueue(langID, "Cancel");
    }

    public void close() {
        if (mDownloadQ != null) {
            mDownloadQ.clear();
            mDownloadQ = null;
        }
        if (mLanguagePackMap != null) {
            mLanguagePackMap = null;
        }
    }

    public void finishDownload(String langID) {
        removeFromQueue(langID, "Finish");
        if (mDownloadQ != null && mDownloadQ.size() >= 1) {
            // peek() leaves the head in the queue, so it counts as in progress until it is
            // finished or cancelled.
            String nextDownloadLanguageID = mDownloadQ.peek();
            Log.i(TAG, "Download language: " + HwrLanguageID.getID(nextDownloadLanguageID));
            download(nextDownloadLanguageID);
        }
    }

    public boolean isContainedInDownloadQ(String langID) {
        return (mDownloadQ != null && mDownloadQ.size() > 0) ? mDownloadQ.contains(langID) : false;
    }

    public void requestDownload(String langID) {
        if (mDownloadQ == null) {
            return;
        }
        // Duplicates are not filtered. For example, with the queue at [A], requesting B gives size
        // 2 and starts nothing; B starts only when A finishes.
        mDownloadQ.add(langID);
        Log.i(TAG, "Request Download: LanguageID  = " + HwrLanguageID.getID(langID) + ", Queue size = " + mDownloadQ.size());
        Log.i(TAG, "Request Download: Remaining Q = " + HwrLanguageID.getIDs(new ArrayList(mDownloadQ)));
        if (mDownloadQ.size() == 1) {
            Log.i(TAG, "Download language: " + HwrLanguageID.getID(langID));
            download(langID);
        }
    }

    // Private methods

    // Remove an requested language ID from Queue, after it is cancelled or finished
    private void removeFromQueue(String langID, String action) {
        if (mDownloadQ == null) {
            return;
        }
        if (mDownloadQ.contains(langID)) {
            // remove(Object) drops only the first matching occurrence.
            mDownloadQ.remove(langID);
            Log.i(TAG, action + " Download: LanguageID  = " + HwrLanguageID.getID(langID) + " is removed!");
        } else {
            Log.i(TAG, action + " Download: LanguageID  = " + HwrLanguageID.getID(langID) + " is not contained download Q!");
        }
        Log.i(TAG, action + " Download: LanguageID  = " + HwrLanguageID.getID(langID) + ", Queue size = " + mDownloadQ.size());
        Log.i(TAG, action + " Download: Remaining Q = " + HwrLanguageID.getIDs(new ArrayList(mDownloadQ)));
    }

    // Fields

    // Queue to control downloading request.
    private Queue<String>                        mDownloadQ      = new LinkedList<String>();
    private HashMap<String, HwrLanguagePack>     mLanguagePackMap;
}
