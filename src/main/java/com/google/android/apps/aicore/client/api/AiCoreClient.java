package com.google.android.apps.aicore.client.api;

import android.content.Context;

import com.google.android.apps.aicore.aidl.AIFeature;

import l7.o_2;

/**
 * prepare() starts each service's setup chain in AiCoreBaseService, ahead of the feature status
 * check and any download.
 */
public interface AiCoreClient {

  /** Connects to the AICore using the given context. */
  o_2 connect(Context context);

  /** Disconnects from the AICore using the given context. */
  o_2 disconnect(Context context);

  /** Returns the features offered by the AICore. */
  o_2 listFeatures();

  /** Returns the status of a specific AIDL feature. */
  o_2 getFeatureStatus(AIFeature feature);

  /** First step of a service's setup chain. */
  o_2 prepare();

  /** Downloads the feature. */
  o_2 downloadFeature(AIFeature feature, DownloadCallback downloadCallback);
}
