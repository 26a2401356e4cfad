package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.ILlmStreamingCallback;

/** Hands the streamed text of an LLM reply to the request's {@link LlmStreamingCallback}. */
class LlmStreamingCallbackWrapper extends ILlmStreamingCallback.Stub {
  private final LlmRequest request;

  LlmStreamingCallbackWrapper(LlmRequest request) {
    this.request = request;
  }

  @Override
  public void onNewText(int index, String token) {
    request.getStreamingCallback().onNewText(index, token);
  }
}
