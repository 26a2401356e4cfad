/*
 * Setup step that ignores its input and returns the future of the AICore service obtained from the
 * base service's client.
 */
package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.android.gms.internal.aicore.zzj;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

/** Setup step: takes the AICore service that the client is bound to. */
class ConnectServiceFunction implements AsyncFunction<Object, IAiCoreService> {
  private final AiCoreBaseService<?, ?, ?> service;

  ConnectServiceFunction(AiCoreBaseService<?, ?, ?> service) {
    this.service = service;
  }

  @Override
  public ListenableFuture<IAiCoreService> apply(Object unused) {
    // The client is cast to zzj to reach getService; any other client type throws
    // ClassCastException here.
    return ((zzj) service.client).getService();
  }
}
