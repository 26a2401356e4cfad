/*
 * Binder interface that lists AI features, reports their status, starts their download and returns
 * the per-feature LLM and summarization services. On the client side, Proxy wraps a remote binder
 * and marshals each call into a parcel. On the service side, Stub's onTransact reads the same
 * layout and calls the implementation. Both ends must agree on the descriptor, the codes and the
 * order in which each call's arguments are written.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** The AICore service that a client binds: its features and the services that run them. */
public interface IAiCoreService extends IInterface {

  List<AIFeature> listFeatures() throws RemoteException;

  @AIFeatureStatus
  int getFeatureStatus(AIFeature feature) throws RemoteException;

  /** Starts downloading the feature; returns a {@link DownloadRequestStatus}. */
  int downloadFeature(AIFeature feature, IDownloadCallback callback) throws RemoteException;

  ILlmService getLlmService(AIFeature feature) throws RemoteException;

  ISummarizationService getSummarizationService(AIFeature feature) throws RemoteException;

  /** Local-side implementation of {@link IAiCoreService}. */
  abstract class Stub extends Binder implements IAiCoreService {
    /**
     * The proxy writes this interface token first and onTransact checks it; attachInterface and
     * queryLocalInterface also use it as their key.
     */
    static final String DESCRIPTOR = "com.google.android.apps.aicore.aidl.IAiCoreService";
    /**
     * Codes count up from FIRST_CALL_TRANSACTION (1), so listFeatures is 1 and
     * getSummarizationService is 5. The range check in onTransact depends on them being
     * contiguous.
     */
    static final int TRANSACTION_listFeatures = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getFeatureStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_downloadFeature = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getLlmService = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_getSummarizationService = IBinder.FIRST_CALL_TRANSACTION + 4;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object itself when the binder is a Stub in this process, so no marshalling
     * happens. Otherwise it returns a Proxy. A null binder gives null.
     */
    public static IAiCoreService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof IAiCoreService ? (IAiCoreService) local : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Codes outside 1..5, such as the framework's own interface query, go to Binder's default
      // handling. For example, code 6 returns whatever the superclass decides.
      if (code < TRANSACTION_listFeatures || code > TRANSACTION_getSummarizationService) {
        return super.onTransact(code, data, reply, flags);
      }
      // Rejects a call whose interface token does not match the descriptor before any argument is
      // read.
      data.enforceInterface(DESCRIPTOR);
      if (code == TRANSACTION_listFeatures) {
        List<AIFeature> features = listFeatures();
        reply.writeNoException();
        reply.writeTypedList(features);
        return true;
      }
      // Every remaining call begins with the feature, so it is read once here, before the switch.
      // It is null if the caller wrote a null feature.
      AIFeature feature = data.readTypedObject(AIFeature.CREATOR);
      switch (code) {
        case TRANSACTION_getFeatureStatus:
          int status = getFeatureStatus(feature);
          reply.writeNoException();
          reply.writeInt(status);
          return true;
        case TRANSACTION_downloadFeature:
          int requestStatus =
              downloadFeature(feature, IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeInt(requestStatus);
          return true;
        case TRANSACTION_getLlmService:
          IInterface llmService = getLlmService(feature);
          reply.writeNoException();
          // A null service is written as a null binder, which the proxy's asInterface turns back
          // into null.
          reply.writeStrongBinder(llmService == null ? null : llmService.asBinder());
          return true;
        // Only getSummarizationService reaches this branch, because the range check has already
        // removed every other code.
        default:
          IInterface summarizationService = getSummarizationService(feature);
          reply.writeNoException();
          reply.writeStrongBinder(
              summarizationService == null ? null : summarizationService.asBinder());
          return true;
      }
    }

    private static class Proxy implements IAiCoreService {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      /** Sends one call; the caller reads the reply and recycles it. */
      private Parcel transact(int code, AIFeature feature, IInterface callback)
          throws RemoteException {
        // data is always recycled in finally. reply goes to the caller on success and is recycled
        // here only when the call throws, so exactly one side frees it.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // listFeatures carries no feature. Every other call writes one, matching the single
          // readTypedObject in onTransact.
          if (code != TRANSACTION_listFeatures) {
            data.writeTypedObject(feature, 0);
          }
          if (code == TRANSACTION_downloadFeature) {
            data.writeStrongBinder(callback == null ? null : callback.asBinder());
          }
          remote.transact(code, data, reply, 0);
          // Rethrows an exception the service wrote into the reply; otherwise it moves past the
          // no-exception marker so the result can be read.
          reply.readException();
          return reply;
        } catch (RemoteException | RuntimeException e) {
          reply.recycle();
          throw e;
        } finally {
          data.recycle();
        }
      }

      @Override
      public List<AIFeature> listFeatures() throws RemoteException {
        Parcel reply = transact(TRANSACTION_listFeatures, null, null);
        try {
          // Reads the list that onTransact wrote with writeTypedList.
          return reply.createTypedArrayList(AIFeature.CREATOR);
        } finally {
          reply.recycle();
        }
      }

      @Override
      public int getFeatureStatus(AIFeature feature) throws RemoteException {
        Parcel reply = transact(TRANSACTION_getFeatureStatus, feature, null);
        try {
          return reply.readInt();
        } finally {
          reply.recycle();
        }
      }

      @Override
      public int downloadFeature(AIFeature feature, IDownloadCallback callback)
          throws RemoteException {
        Parcel reply = transact(TRANSACTION_downloadFeature, feature, callback);
        try {
          return reply.readInt();
        } finally {
          reply.recycle();
        }
      }

      @Override
      public ILlmService getLlmService(AIFeature feature) throws RemoteException {
        Parcel reply = transact(TRANSACTION_getLlmService, feature, null);
        try {
          return ILlmService.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
        }
      }

      @Override
      public ISummarizationService getSummarizationService(AIFeature feature)
          throws RemoteException {
        Parcel reply = transact(TRANSACTION_getSummarizationService, feature, null);
        try {
          return ISummarizationService.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
        }
      }
    }
  }
}
