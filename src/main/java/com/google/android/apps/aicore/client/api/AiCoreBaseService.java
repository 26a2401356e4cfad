package com.google.android.apps.aicore.client.api;

import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.google.android.apps.aicore.aidl.AIFeature;
import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.android.apps.aicore.aidl.RequestHandle;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Abstract class for a service that accepts RequestT objects as input and returns ResultT objects
 * as response.
 *
 * @param <ServiceT> the type of underlying AIDL service provided in AICore.
 * @param <RequestT> The type of input.
 * @param <ResultT> The type of response.
 */
abstract class AiCoreBaseService<ServiceT, RequestT, ResultT> {

  private static final String logTag = AiCoreBaseService.class.getSimpleName();
  public static final int DEFAULT_STATUS = 0;
  protected final AIFeature feature;
  protected final AiCoreClient client;
  private final DownloadCallback downloadCallback;
  /**
   * Every runInference call reads this one field, so the setup steps are built inside the lambda
   * and not once per request.
   */
  private final Supplier readyFuture;
  protected final ListeningExecutorService executorService;

  /**
   * Creates the service.
   *
   * @param client - The AiCore client class.
   * @param feature - The feature that will be associated with this service.
   * @param downloadCallback To register with the AiCore in order to receive download events.
   * @param executorService threadPool executor to schedule tasks on.
   */
  public AiCoreBaseService(
      AiCoreClient client,
      AIFeature feature,
      DownloadCallback downloadCallback,
      ListeningExecutorService executorService) {
    this.client = client;
    this.feature = feature;
    this.downloadCallback = downloadCallback;
    // The setup chain runs on the first request, and again on a later request if it failed.
    this.readyFuture =
        memoizeUntilFailed(
            () -> {
              // The status step reports to this same callback, so download events and status
              // errors reach the object the constructor received.
              DownloadCallback callback = downloadCallback;
              // The steps run in order: prepare, read the feature status, act on it (possibly
              // downloading), connect, and only then create the typed service.
              return FluentFuture.from(
                      FluentFuture.from(client.prepare())
                          .transformAsync(new FeatureStatusFunction(this, callback), executorService)
                          .transformAsync(status -> checkStatus(callback, (Integer) status), executorService))
                  .transformAsync(new ConnectServiceFunction(this), executorService)
                  .transformAsync(new CreateServiceFunction(this), executorService);
            });
    // The lambda uses the constructor parameter, not this field, so assigning the field after
    // building readyFuture does not affect the chain.
    this.executorService = executorService;
  }

  private static Supplier memoizeUntilFailed(Supplier delegate) {
    return new Supplier() {
      private ListenableFuture current;

      @Override
      public synchronized Object get() {
        if (current != null && current.isDone()) {
          try {
            Futures.getDone(current);
          } catch (ExecutionException | CancellationException e) {
            current = null;
          }
        }
        if (current == null) {
          current = (ListenableFuture) delegate.get();
        }
        return current;
      }
    };
  }

  /** Obtains the typed AICore service for this feature. */
  public abstract Object createRemoteService(IAiCoreService service) throws RemoteException;

  /** Starts a request on the typed service, reporting to the given callback. */
  public abstract RequestHandle startRequest(
      Object typedService, Object request, ResultCallback callback)
      throws RemoteException;

  /**
   * Returns a Future that runs the given request once the service is ready.
   *
   * @return a Future that will be resolved when this is finished.
   */
  public ListenableFuture runInference(RequestT requestT) {
    // Only an InferenceFunction is created per request; the setup result in readyFuture is shared
    // by all calls.
    return Futures.transformAsync(
        (ListenableFuture) readyFuture.get(),
        new InferenceFunction(this, requestT),
        executorService);
  }

  /**
   * Maps a feature status to the next setup step: 0 unavailable, 1 download, 2 already
   * downloading, 3 ready.
   */
  public final ListenableFuture checkStatus(DownloadCallback downloadCallback, Integer status) {
    // A null status throws NullPointerException while it is unboxed for this switch.
    switch (status) {
      case 0:
        {
          // The callback is notified as well as receiving the returned download error, so
          // listeners learn of it even if the result is ignored.
          downloadCallback.onDownloadDidNotStart(feature.getName(), "Feature is unavailable.");
          return Futures.immediateFailedFuture(
              AiCoreClientException.createDownloadError("Feature is unavailable.", null));
        }
      case 1:
        {
          // Status 1 is the only case that starts a download, and its result becomes the next step
          // of the chain.
          return client.downloadFeature(feature, downloadCallback);
        }
      case 2:
        {
          // Status 2 does not wait for the running download. It reports pending and still ends the
          // chain with a download error.
          downloadCallback.onDownloadPending(feature.getName(), "Feature being downloaded already.");
          return Futures.immediateFailedFuture(
              AiCoreClientException.createDownloadError(
                  "Feature being downloaded already.", null));
        }
      case 3:
        {
          // Status 3 only logs; no callback method is invoked on this path.
          Log.i(logTag, "Feature " + feature.getName() + " is downloaded and ready.");
          return Futures.immediateVoidFuture();
        }
      default:
        {
          // Any other value, including negatives, becomes a download error whose message carries
          // the number.
          return Futures.immediateFailedFuture(
              AiCoreClientException.createDownloadError(
                  "Unexpected feature status: " + status, null));
        }
    }
  }
}
