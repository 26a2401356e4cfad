/*
 * Binder interface through which an inference started by ILlmService.startInference delivers its
 * outcome: either a result object or an error code with a message. Proxy sends each outcome as a
 * one-way transaction, writing the token and then the arguments. Stub's onTransact reads them back
 * in the same order and calls the implementation.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Receives the end of an LLM inference: its result or an {@link InferenceError} code. */
public interface ILlmResultCallback extends IInterface {

  void onResult(LLMResult result) throws RemoteException;

  void onError(@InferenceError int errorCode, String errorMessage) throws RemoteException;

  /** Local-side implementation of {@link ILlmResultCallback}. */
  abstract class Stub extends Binder implements ILlmResultCallback {
    static final String DESCRIPTOR = "com.google.android.apps.aicore.aidl.ILlmResultCallback";
    /**
     * onResult is code 1 and onError is code 2; both ends must agree on these.
     */
    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ILlmResultCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof ILlmResultCallback ? (ILlmResultCallback) local : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_onResult:
          data.enforceInterface(DESCRIPTOR);
          // readTypedObject yields null when the proxy wrote a null result, so onResult may
          // receive null.
          onResult(data.readTypedObject(LLMResult.CREATOR));
          return true;
        case TRANSACTION_onError:
          data.enforceInterface(DESCRIPTOR);
          // The error code is read before the message, in the same order the proxy writes them.
          onError(data.readInt(), data.readString());
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy implements ILlmResultCallback {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onResult(LLMResult result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeTypedObject(result, 0);
          // One-way: no reply parcel is passed and the call returns without waiting, so nothing
          // the receiver throws comes back to the sender.
          remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void onError(int errorCode, String errorMessage) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(errorCode);
          data.writeString(errorMessage);
          remote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }
}
