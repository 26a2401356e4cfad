/*
 * Binder callback for the LLM service's outcome. Each incoming onResult or onError is not run in
 * place but posted to the service's executorService, which then calls the request's
 * ResultCallback.
 */
package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.ILlmResultCallback;
import com.google.android.apps.aicore.aidl.LLMResult;

/** Hands what the LLM service reports to the request's callback, on its executor. */
class LlmResultCallback extends ILlmResultCallback.Stub {
  private final LlmService service;
  private final ResultCallback callback;

  LlmResultCallback(LlmService service, ResultCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public void onResult(LLMResult result) {
    // Posting to the executor moves the client's callback off the thread that delivered the binder
    // call.
    service.executorService.execute(() -> callback.onResult(result));
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    // The error code and message are captured into the task unchanged.
    service.executorService.execute(() -> callback.onError(errorCode, errorMessage));
  }
}
