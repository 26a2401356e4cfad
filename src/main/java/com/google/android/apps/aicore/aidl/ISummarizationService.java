/*
 * Binder interface for the service of one summarization feature, obtained from
 * IAiCoreService.getSummarizationService. startInference sends a summarization request with a
 * result callback binder and returns the service's RequestHandle. The call is synchronous: Proxy
 * waits, rethrows an exception the service wrote and unwraps the handle binder. Stub's onTransact
 * reads the request and the callback in the same order and writes the handle back.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The AICore service of one summarization feature. */
public interface ISummarizationService extends IInterface {

  RequestHandle startInference(SummarizationRequest request, ISummarizationResultCallback callback)
      throws RemoteException;

  /** Local-side implementation of {@link ISummarizationService}. */
  abstract class Stub extends Binder implements ISummarizationService {
    static final String DESCRIPTOR = "com.google.android.apps.aicore.aidl.ISummarizationService";
    static final int TRANSACTION_startInference = IBinder.FIRST_CALL_TRANSACTION;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ISummarizationService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof ISummarizationService
          ? (ISummarizationService) local
          : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Only startInference is handled here; other codes go to Binder's default handling.
      if (code != TRANSACTION_startInference) {
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(DESCRIPTOR);
      // ISummarizationResultCallback.Stub.asInterface wraps the callback binder. It gives the
      // local object when the caller is in the same process and a Proxy otherwise.
      RequestHandle handle =
          startInference(
              data.readTypedObject(SummarizationRequest.CREATOR),
              ISummarizationResultCallback.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      reply.writeStrongBinder(handle == null ? null : handle.asBinder());
      return true;
    }

    private static class Proxy implements ISummarizationService {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public RequestHandle startInference(
          SummarizationRequest request, ISummarizationResultCallback callback)
          throws RemoteException {
        // Both parcels are recycled in finally after the handle is read, on success and on failure
        // alike.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeTypedObject(request, 0);
          data.writeStrongBinder(callback == null ? null : callback.asBinder());
          remote.transact(TRANSACTION_startInference, data, reply, 0);
          reply.readException();
          return RequestHandle.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
