/*
 * Setup step that takes the AICore service produced by the previous step and asks the base service
 * to create its typed feature service from it.
 */
package com.google.android.apps.aicore.client.api;

import android.os.RemoteException;

import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Setup step: gets the typed service of the feature from the AICore service. */
class CreateServiceFunction implements AsyncFunction<Object, Object> {
  private final AiCoreBaseService<?, ?, ?> service;

  CreateServiceFunction(AiCoreBaseService<?, ?, ?> service) {
    this.service = service;
  }

  @Override
  public ListenableFuture<Object> apply(Object aiCoreService) throws RemoteException {
    // createRemoteService runs synchronously, so its result is wrapped in an already-done future.
    // A RemoteException it throws leaves apply and fails the future that Guava chains this
    // function into.
    return Futures.immediateFuture(service.createRemoteService((IAiCoreService) aiCoreService));
  }
}
