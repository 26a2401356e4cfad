package com.google.android.apps.aicore.client.api;

import android.os.RemoteException;

import com.google.android.apps.aicore.aidl.AIFeature;
import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.android.apps.aicore.aidl.ISummarizationService;
import com.google.android.apps.aicore.aidl.RequestHandle;
import com.google.android.apps.aicore.aidl.SummarizationResult;

import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * A service to perform summarization inference asynchronously.
 *
 * <p>A service is bound against the AICore when {@link #runInference(Object)} is called for the
 * first time. So prior to that, no resource is occupied.
 */
public class SummarizationService extends
        AiCoreBaseService<ISummarizationService, SummarizationRequest, SummarizationResult> {

  /**
   * The constructor is private, so instances come only from create.
   */
  private SummarizationService(
      AiCoreClient client,
      AIFeature feature,
      DownloadCallback downloadCallback,
      ListeningExecutorService executorService) {
    super(client, feature, downloadCallback, executorService);
  }

  public static SummarizationService create(
      AiCoreClient client,
      AIFeature feature,
      DownloadCallback downloadCallback,
      ListeningExecutorService executorService) {
    return new SummarizationService(client, feature, downloadCallback, executorService);
  }

  @Override
  public final Object createRemoteService(IAiCoreService service) throws RemoteException {
    // The remote service is looked up by this service's feature, never by anything in the request.
    return service.getSummarizationService(feature);
  }

  @Override
  public final RequestHandle startRequest(
      Object iService, Object request, ResultCallback summarizationServiceCallback)
      throws RemoteException {
    // These casts throw ClassCastException if the arguments are not an ISummarizationService and a
    // SummarizationRequest.
    ISummarizationService typedService = (ISummarizationService) iService;
    SummarizationRequest summarizationRequest = (SummarizationRequest) request;
    SummarizationStreamingCallbackWrapper summarizationStreamingCallback = null;
    // The wrapper is made only when a callback is set; requests without one send null.
    if (summarizationRequest.getStreamingCallback() != null) {
      summarizationStreamingCallback =
          new SummarizationStreamingCallbackWrapper(summarizationRequest);
    }
    // The order must match the aidl SummarizationRequest.create. Unlike LLM requests there is no
    // stop-token list, and the safety mode is passed as the int set on the request.
    return typedService.startInference(
        com.google.android.apps.aicore.aidl.SummarizationRequest.create(
                summarizationRequest.getMessages(),
                summarizationRequest.getTemperature(),
                summarizationRequest.getTopK(),
                summarizationRequest.getTargetReplyLengthMin(),
                summarizationRequest.getTargetReplyLengthMax(),
                summarizationStreamingCallback,
                summarizationRequest.getSafetyClassificationMode()),
        new SummarizationResultCallback(this, summarizationServiceCallback));
  }
}
