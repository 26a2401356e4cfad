/*
 * Runs a text classification supplier on a background thread while a watchdog waits on the view's
 * message queue. doInBackground posts the timeout runnable, calls the supplier and removes the
 * runnable once the supplier returns. If the runnable fires first, it cancels the task and calls
 * the timeout callback. A cancelled AsyncTask skips onPostExecute, so the result callback and the
 * timeout callback are not both invoked for the same run.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.textclassifier.TextClassification;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

final class TextClassificationAsyncTask extends AsyncTask<Void, Void, TextClassification> {
    private final String TAG = TextExtractionActionModeHelper.class.getName();
    private final View mView;
    private final String mText;
    private final Consumer<TextClassification> mResultCallback;
    private final Supplier<TextClassification> mResultSupplier;
    private final Consumer<Object> mResultTimeOutCallback;
    private final int mTimeOutDuration;

    public TextClassificationAsyncTask(View view, String text, int timeout,
                                       Supplier<TextClassification> result,
                                       Consumer<TextClassification> callback,
                                       Consumer<Object> timeoutCallback) {
        mView = view;
        mText = text;
        mTimeOutDuration = timeout;
        // The supplier and both callbacks are required; view and text may be null.
        mResultSupplier = Objects.requireNonNull(result);
        mResultCallback = Objects.requireNonNull(callback);
        mResultTimeOutCallback = Objects.requireNonNull(timeoutCallback);
    }

    @Override
    public TextClassification doInBackground(Void... params) {
        // A null view returns null without calling the supplier, and onPostExecute then passes
        // null to the result callback.
        if (mView == null) {
            return null;
        }

        // Cancel the task if the supplier does not return within the timeout
        Runnable timerOutRunnable = () -> onTimeOut();
        // The runnable runs on the view's UI thread after mTimeOutDuration, racing the supplier
        // call below.
        mView.postDelayed(timerOutRunnable, mTimeOutDuration);

        TextClassification result = null;
        try {
            // Only IllegalStateException is caught and turned into a null result; other exceptions
            // from the supplier propagate.
            result = mResultSupplier.get();
        } catch (IllegalStateException e) {
            Log.e(TAG, "TextClassificationAsyncTask failed.", e);
        }
        mView.removeCallbacks(timerOutRunnable);

        return result;
    }

    private void onTimeOut() {
        // A task cancelled for newer text or a stopped menu keeps its timeout queued until the
        // supplier returns; it must not open a menu.
        if (isCancelled()) {
            return;
        }
        Log.i(TAG, "Timeout in TextClassificationAsyncTask");
        // cancel(true) interrupts the worker thread and makes AsyncTask route any later result to
        // onCancelled instead of onPostExecute.
        cancel(true);
        mResultTimeOutCallback.accept(new Object());
    }

    @Override
    public void onPostExecute(final TextClassification result) {
        // The result may be null when the view was null, the supplier threw, or the supplier
        // itself returned null.
        mResultCallback.accept(result);
    }
}
