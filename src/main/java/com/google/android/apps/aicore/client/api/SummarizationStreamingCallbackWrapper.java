package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.ISummarizationStreamingCallback;

/** Hands the streamed text of a summary to the request's {@link SummarizationStreamingCallback}. */
class SummarizationStreamingCallbackWrapper extends ISummarizationStreamingCallback.Stub {
  private final SummarizationRequest request;

  SummarizationStreamingCallbackWrapper(SummarizationRequest request) {
    this.request = request;
  }

  @Override
  public void onNewText(String newText) {
    request.getStreamingCallback().onNewText(newText);
  }
}
