package com.google.android.apps.aicore.client.api;

import android.content.Context;

import com.google.android.apps.aicore.aidl.AIFeature;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * prepare() starts each service's setup chain in AiCoreBaseService, ahead of the feature status
 * check and any download.
 */
public interface AiCoreClient {

  /** Connects to the AICore using the given context. */
  ListenableFuture connect(Context context);

  /** Disconnects from the AICore using the given context. */
  ListenableFuture disconnect(Context context);

  /** Returns the features offered by the AICore. */
  ListenableFuture listFeatures();

  /** Returns the status of a specific AIDL feature. */
  ListenableFuture getFeatureStatus(AIFeature feature);

  /** First step of a service's setup chain. */
  ListenableFuture prepare();

  /** Downloads the feature. */
  ListenableFuture downloadFeature(AIFeature feature, DownloadCallback downloadCallback);
}
