package com.samsung.vsf.util;

import callbacks.IndexedCallback;

import datamap.WearDataMapRequest;

import executor.MainThreadExecutor;

import tasks.FailureListenerEntry;
import tasks.ListenerQueue;
import tasks.PendingTask;
import tasks.TaskExecutorHolder;
import tasks.TaskFailureListener;

import wearsync.NotifyRunnable;
import wearsync.WearDataClient;
import wearsync.WearDataMap;
import wearsync.WearDataRequest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Publishes the local TOS acceptance to the wearable data layer and writes TOS values to
 * Settings.Global.
 */
public class GWTosdataSync {

    private static final String TAG = "GWTosdataSync";

    // Entry points for the success and failure callbacks registered in setTosDataItem.
    public static void onSetTosDataItemFailure(Exception exception) {
        logSetTosDataItemFailure(exception);
    }

    public static void onSetTosDataItemSuccess(NotifyRunnable runnable) {
        logSetTosDataItemSuccess(runnable);
    }

    public static void setTosDataItem(Context context) {

        // Reads the stored flag, which is false when it was never set.
        boolean isTosAccepted = SDKUtils.isTOSAccepted(context);        Log.d(TAG, "setTosDataItem: " + isTosAccepted);

        WearDataMapRequest setTosDataItem = WearDataMapRequest.create(Constants.TOS_VALUE_PATH);
        WearDataMap putDataMapRequest = (WearDataMap) setTosDataItem.dataMap;
        putDataMapRequest.entries.put("booleanIsChecked", isTosAccepted);
        putDataMapRequest.putString("from", "watch");

        long setTosTime = System.currentTimeMillis();

        // The send time is stored beside the flag, so each put carries a new value.
        putDataMapRequest.entries.put("time", setTosTime);
        WearDataRequest setTosRequest = setTosDataItem.asDataRequest(); setTosRequest.syncDeadline = 0L;

        PendingTask putDataTask = WearDataClient.getInstance(context).putDataItem(setTosRequest);
        MainThreadExecutor mainExecutor = TaskExecutorHolder.mainThread;
        // Both the success and the failure listener run on the main thread executor.
        putDataTask.addSuccessListener(mainExecutor, new IndexedCallback(5));
        IndexedCallback failureCallback = new IndexedCallback(6);
        FailureListenerEntry failureEntry = new FailureListenerEntry((Executor) mainExecutor, (TaskFailureListener) failureCallback);
        ((ListenerQueue) putDataTask.listenerQueue).add(failureEntry);
        // Called after the failure entry has been queued directly, so that entry is included in
        // the flush.
        putDataTask.flushListeners();
    }

    private static void logSetTosDataItemFailure(Exception exception) {
        Log.e(TAG, "Sending setTosDataItem fail: " + exception);
    }

    private static void logSetTosDataItemSuccess(NotifyRunnable runnable) {
        Log.d(TAG, "Sending setTosDataItem Success: " + runnable);
    }

    /**
     * Writes only when the caller or this app holds WRITE_SECURE_SETTINGS. Otherwise the value is
     * logged and dropped, and the caller gets no error.
     */
    public static void updateTosSettingsDB(Context context, String key, int value) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            Settings.Global.putInt(context.getContentResolver(), key, value);
            Log.i(TAG, "[updateTosSettingsDB] key : " + key + ": value : " + value);
        }else{
            Log.i(TAG, "fail to updateTosSettingsDB. permission is not granted.");
        }
    }
}
