package com.google.android.apps.aicore.client.api;

/** Receives the end of one request that a service started: its result or an error code. */
interface ResultCallback {

  void onResult(Object result);

  void onError(int errorCode, String errorMessage);
}
