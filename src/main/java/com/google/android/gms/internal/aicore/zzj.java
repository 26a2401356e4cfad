/*
 * Binds a remote service that is found by an intent action and exposes its calls as Guava futures.
 * connect resolves the service, stores a fresh SettableFuture in the service field and binds. The
 * connection's onServiceConnected then completes that future with the binder interface. getService
 * hands out the current future, and each call waits for it through call or downloadFeature and
 * then runs the binder method on the executor. Before connect, or after disconnect, every call
 * fails with IPC_ERROR.
 */
package com.google.android.gms.internal.aicore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.apps.aicore.aidl.AIFeature;
import com.google.android.apps.aicore.aidl.DownloadRequestStatus;
import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.android.apps.aicore.aidl.IDownloadCallback;
import com.google.android.apps.aicore.aidl.InferenceError;
import com.google.android.apps.aicore.client.api.AiCoreClient;
import com.google.android.apps.aicore.client.api.AiCoreClientException;
import com.google.android.apps.aicore.client.api.DownloadCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;

/**
 * The {@link AiCoreClient}: binds the service that answers {@link #ACTION_BIND} and runs each
 * call on the bound {@link IAiCoreService}.
 */
public final class zzj implements AiCoreClient {
  /** The intent action that the AICore service is bound with. */
  public static final String ACTION_BIND = "com.google.android.apps.aicore.service.BIND";

  /**
   * Runs the continuations that turn the service future into each call's result.
   */
  private final ListeningExecutorService executorService;
  /**
   * This field is null before connect and after disconnect. It is volatile because the binder
   * callback replaces it while callers may read it on other threads.
   */
  private volatile SettableFuture<IAiCoreService> service;

  private final ServiceConnection connection =
      new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
          IAiCoreService bound = IAiCoreService.Stub.asInterface(binder);
          // The field is read once, so the null check and the set act on the same future even if
          // disconnect clears the field meanwhile.
          SettableFuture<IAiCoreService> current = service;
          // A null field means no connect is pending, so the binder is not kept. set returns false
          // when the future is already done, as on a second connection after the first. A fresh,
          // completed future then takes its place, so later getService calls get the new binder.
          // Futures that were already handed out keep the old binder.
          if (current != null && !current.set(bound)) {
            SettableFuture<IAiCoreService> next = SettableFuture.create();
            next.set(bound);
            service = next;
          }
        }

        // Leaves the field unchanged; only a later onServiceConnected replaces it.
        @Override
        public void onServiceDisconnected(ComponentName name) {}
      };

  public zzj(ListeningExecutorService executorService) {
    this.executorService = executorService;
  }

  @Override
  public ListenableFuture<Void> connect(Context context) {
    Intent intent = new Intent(ACTION_BIND);
    // The lookup uses no flags. It returns null when no installed service answers the action,
    // which leads to the NOT_AVAILABLE failure below.
    ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
    if (info != null) {
      // Makes the intent explicit with the resolved package and class, as bindService requires.
      intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
      // The future is created before binding so that onServiceConnected, which may arrive any time
      // after bindService, finds a future to complete.
      service = SettableFuture.create();
      if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        // Completes with null once the binder arrives and stays pending until then.
        return Futures.transform(service, s -> null, executorService);
      }
      // After a failed bind, the connection is still unbound and the field is cleared, so
      // getService reports that it is not connected.
      context.unbindService(connection);
      service = null;
    }
    return Futures.immediateFailedFuture(
        AiCoreClientException.createInferenceError(
            InferenceError.NOT_AVAILABLE, "AICore service not found.", null));
  }

  @Override
  public ListenableFuture<Void> disconnect(Context context) {
    context.unbindService(connection);
    service = null;
    return Futures.immediateVoidFuture();
  }

  /** The bound service, or a failure when {@link #connect} was not called. */
  public ListenableFuture<IAiCoreService> getService() {
    // A single read of the volatile field, so the future that is returned is the one that was
    // checked.
    SettableFuture<IAiCoreService> current = service;
    if (current == null) {
      return Futures.immediateFailedFuture(
          AiCoreClientException.createInferenceError(
              InferenceError.IPC_ERROR, "Not connected to AICore.", null));
    }
    return current;
  }

  /**
   * One binder method to run against the bound service; it may throw RemoteException.
   */
  private interface Call<T> {
    T run(IAiCoreService service) throws RemoteException;
  }

  /**
   * Waits for the service future, then runs the binder method on executorService. A
   * RemoteException or other exception from run fails the returned future, as does a failed
   * service future.
   */
  private <T> ListenableFuture<T> call(Call<T> call) {
    return Futures.transformAsync(
        getService(), s -> Futures.immediateFuture(call.run(s)), executorService);
  }

  @Override
  public ListenableFuture<List<AIFeature>> listFeatures() {
    return call(IAiCoreService::listFeatures);
  }

  @Override
  public ListenableFuture<Integer> getFeatureStatus(AIFeature feature) {
    return call(s -> s.getFeatureStatus(feature));
  }

  @Override
  public ListenableFuture<Void> prepare() {
    // Makes no binder call. It completes once the service is bound, or fails like the other calls.
    return call(s -> null);
  }

  @Override
  public ListenableFuture<Void> downloadFeature(
      AIFeature feature, DownloadCallback downloadCallback) {
    // The name is read up front so that every callback can report the feature by it.
    String name = feature.getName();
    return Futures.transformAsync(
        getService(),
        s -> {
          // Only onDownloadCompleted or onDownloadFailed below complete this future, so the
          // returned future stays pending until one of them arrives.
          SettableFuture<Void> done = SettableFuture.create();
          int status =
              s.downloadFeature(
                  feature,
                  new IDownloadCallback.Stub() {
                    @Override
                    public void onDownloadStarted(long bytesToDownload) {
                      downloadCallback.onDownloadStarted(name, bytesToDownload);
                    }

                    @Override
                    public void onDownloadProgress(long totalBytesDownloaded) {
                      downloadCallback.onDownloadProgress(name, totalBytesDownloaded);
                    }

                    @Override
                    public void onDownloadCompleted() {
                      downloadCallback.onDownloadCompleted(name);
                      done.set(null);
                    }

                    @Override
                    public void onDownloadFailed(String failureReason) {
                      downloadCallback.onDownloadFailed(name, failureReason);
                      // The failure reason becomes the download error, after the caller's callback
                      // has seen it.
                      done.setException(
                          AiCoreClientException.createDownloadError(failureReason, null));
                    }
                  });
          // Any status other than OK means the download never started. The caller gets
          // onDownloadDidNotStart and a failed future. For example, status 2 gives the reason
          // "Download request status 2".
          if (status != DownloadRequestStatus.OK) {
            String reason = "Download request status " + status;
            downloadCallback.onDownloadDidNotStart(name, reason);
            return Futures.immediateFailedFuture(
                AiCoreClientException.createDownloadError(reason, null));
          }
          return done;
        },
        executorService);
  }
}
