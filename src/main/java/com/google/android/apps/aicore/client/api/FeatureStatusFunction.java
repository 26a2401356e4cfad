package com.google.android.apps.aicore.client.api;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Setup step: asks the client for the status of the service's feature. A failure to get it is
 * reported to the download callback as a download that did not start.
 */
class FeatureStatusFunction implements AsyncFunction<Object, Object> {
  private final AiCoreBaseService<?, ?, ?> service;
  private final DownloadCallback downloadCallback;

  FeatureStatusFunction(AiCoreBaseService<?, ?, ?> service, DownloadCallback downloadCallback) {
    this.service = service;
    this.downloadCallback = downloadCallback;
  }

  @Override
  public ListenableFuture<Object> apply(Object unused) {
    return Futures.catchingAsync(
        service.client.getFeatureStatus(service.feature),
        Exception.class,
        e -> {
          downloadCallback.onDownloadDidNotStart(service.feature.getName(), e.getMessage());
          return Futures.immediateFailedFuture(e);
        },
        MoreExecutors.directExecutor());
  }
}
