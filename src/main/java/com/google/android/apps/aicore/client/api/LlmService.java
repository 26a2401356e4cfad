/*
 * Supplies the two hooks that AiCoreBaseService leaves abstract, for the LLM feature.
 * createRemoteService fetches the ILlmService for the feature. startRequest turns one LlmRequest
 * into an aidl LLMRequest, starts it on that service and returns its RequestHandle, with results
 * routed through an LlmResultCallback.
 */
package com.google.android.apps.aicore.client.api;

import android.os.RemoteException;

import com.google.android.apps.aicore.aidl.AIFeature;
import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.android.apps.aicore.aidl.ILlmService;
import com.google.android.apps.aicore.aidl.LLMRequest;
import com.google.android.apps.aicore.aidl.LLMResult;
import com.google.android.apps.aicore.aidl.RequestHandle;

import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * A service to perform LLM inference asynchronously.
 *
 * <p>A service is bound against the AICore when {@link #runInference(Object)} is called for the
 * first time. So prior to that, no resource is occupied.
 */
public class LlmService extends AiCoreBaseService<ILlmService, LlmRequest, LLMResult> {

  /**
   * Private, so instances come only from create; the base constructor only builds the lazy setup
   * chain, which first runs when runInference is called.
   */
  private LlmService(
      AiCoreClient client,
      AIFeature feature,
      DownloadCallback downloadCallback,
      ListeningExecutorService executorService) {
    super(client, feature, downloadCallback, executorService);
  }

  public static LlmService create(
      AiCoreClient client,
      AIFeature feature,
      DownloadCallback downloadCallback,
      ListeningExecutorService executorService) {
    return new LlmService(client, feature, downloadCallback, executorService);
  }

  @Override
  public final Object createRemoteService(IAiCoreService service) throws RemoteException {
    return service.getLlmService(feature);
  }

  @Override
  public final RequestHandle startRequest(
      Object iService, Object request, ResultCallback llmServiceCallback)
      throws RemoteException {
    // Both casts throw ClassCastException unless they are given an ILlmService and an LlmRequest.
    ILlmService typedService = (ILlmService) iService;
    LlmRequest llmRequest = (LlmRequest) request;
    // The wrapper exists only when the request has a streaming callback; otherwise null fills that
    // slot of LLMRequest.create.
    LlmStreamingCallbackWrapper llmStreamingCallback = null;
    if (llmRequest.getStreamingCallback() != null) {
      llmStreamingCallback = new LlmStreamingCallbackWrapper(llmRequest);
    }
    // Arguments are positional, so their order must match the parameter order of
    // LLMRequest.create.
    return typedService.startInference(
        LLMRequest.create(
            llmRequest.getMessages(),
            llmRequest.getTemperature(),
            llmRequest.getTopK(),
            llmRequest.getStopTokensList(),
            llmRequest.getTargetReplyLengthMin(),
            llmRequest.getTargetReplyLengthMax(),
            llmStreamingCallback,
            llmRequest.getShouldApplySafetyFilter()),
        new LlmResultCallback(this, llmServiceCallback));
  }
}
