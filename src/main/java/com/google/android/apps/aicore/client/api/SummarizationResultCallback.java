/*
 * Forwards the result or error that the summarization service reports to the request's
 * ResultCallback. Neither report runs the callback directly.
 */
package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.ISummarizationResultCallback;
import com.google.android.apps.aicore.aidl.SummarizationResult;

/** Hands what the summarization service reports to the request's callback, on its executor. */
class SummarizationResultCallback extends ISummarizationResultCallback.Stub {
  private final SummarizationService service;
  private final ResultCallback callback;

  SummarizationResultCallback(SummarizationService service, ResultCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public void onResult(SummarizationResult result) {
    // The callback is posted to the service's executorService, so it runs there instead of on the
    // binder thread that delivered the report.
    service.executorService.execute(() -> callback.onResult(result));
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    service.executorService.execute(() -> callback.onError(errorCode, errorMessage));
  }
}
