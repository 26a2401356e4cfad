/*
 * Publishes the locally stored terms-of-service acceptance flag to the Wearable data layer, and
 * writes Global settings when permitted. setTosDataItem reads the flag through SDKUtils and puts
 * it, with an origin tag and a timestamp, in an urgent data item at TOS_VALUE_PATH. The
 * asynchronous result is logged on the main thread through the two public callback methods.
 * updateTosSettingsDB works on its own and writes only when WRITE_SECURE_SETTINGS is granted.
 */
package com.samsung.vsf.util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.util.concurrent.Executor;

public class GWTosdataSync {

    private static final String TAG = "GWTosdataSync";

    // Entry points for the success and failure callbacks registered in setTosDataItem.
    public static void onSetTosDataItemFailure(Exception exception) {
        logSetTosDataItemFailure(exception);
    }

    public static void onSetTosDataItemSuccess(DataItem runnable) {
        logSetTosDataItemSuccess(runnable);
    }

    public static void setTosDataItem(Context context) {

        boolean isTosAccepted = SDKUtils.isTOSAccepted(context);        Log.d(TAG, "setTosDataItem: " + isTosAccepted);

        PutDataMapRequest setTosDataItem = PutDataMapRequest.create(Constants.TOS_VALUE_PATH);
        DataMap putDataMapRequest = setTosDataItem.getDataMap();
        putDataMapRequest.putBoolean("booleanIsChecked", isTosAccepted);
        putDataMapRequest.putString("from", "watch");

        // The timestamp makes each call's data map differ. The data layer only reports items whose
        // content changed, so resending an unchanged flag without it could go unnoticed.
        long setTosTime = System.currentTimeMillis();

        putDataMapRequest.putLong("time", setTosTime);
        // setUrgent asks the data layer to send the item right away rather than batching it to
        // save power.
        PutDataRequest setTosRequest = setTosDataItem.asPutDataRequest(); setTosRequest.setUrgent();

        Task<DataItem> putDataTask = Wearable.getDataClient(context).putDataItem(setTosRequest);
        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        // The method returns before the put finishes, and the result arrives later on the main
        // thread through one of these two listeners.
        putDataTask.addOnSuccessListener(mainExecutor, GWTosdataSync::onSetTosDataItemSuccess);
        putDataTask.addOnFailureListener(mainExecutor, GWTosdataSync::onSetTosDataItemFailure);
    }

    private static void logSetTosDataItemFailure(Exception exception) {
        Log.e(TAG, "Sending setTosDataItem fail: " + exception);
    }

    private static void logSetTosDataItemSuccess(DataItem runnable) {
        Log.d(TAG, "Sending setTosDataItem Success: " + runnable);
    }

    public static void updateTosSettingsDB(Context context, String key, int value) {
        // Settings.Global.putInt throws SecurityException without this permission, so when it is
        // missing the write is skipped and only logged.
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            Settings.Global.putInt(context.getContentResolver(), key, value);
            Log.i(TAG, "[updateTosSettingsDB] key : " + key + ": value : " + value);
        }else{
            Log.i(TAG, "fail to updateTosSettingsDB. permission is not granted.");
        }
    }
}
