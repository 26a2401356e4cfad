/*
 * Turns a callback-based request into a future. It creates a SettableFuture, starts the request on
 * the typed service with a ResultCallback that completes that future, and returns the future
 * straight away. The future completes only when the service calls onResult or onError.
 */
package com.google.android.apps.aicore.client.api;

import android.os.RemoteException;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Starts one request on the typed service; the returned future ends with the result or with an
 * inference error carrying the service's InferenceError code.
 */
class InferenceFunction implements AsyncFunction<Object, Object> {
  private final AiCoreBaseService<?, ?, ?> service;
  private final Object request;

  InferenceFunction(AiCoreBaseService<?, ?, ?> service, Object request) {
    this.service = service;
    this.request = request;
  }

  @Override
  public ListenableFuture<Object> apply(Object typedService) throws RemoteException {
    // The future is returned before any result arrives and is set later from the callback.
    SettableFuture<Object> future = SettableFuture.create();
    service.startRequest(
        typedService,
        request,
        new ResultCallback() {
          @Override
          public void onResult(Object result) {
            // A SettableFuture accepts only its first outcome, so a later onResult or onError has
            // no effect.
            future.set(result);
          }

          @Override
          public void onError(int errorCode, String errorMessage) {
            // The error code and message are passed through unchanged, with no cause attached.
            future.setException(
                AiCoreClientException.createInferenceError(errorCode, errorMessage, null));
          }
        });
    return future;
  }
}
