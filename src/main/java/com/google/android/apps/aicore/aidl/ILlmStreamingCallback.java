/*
 * Binder interface that receives pieces of an LLM reply one at a time, each as an index and a text
 * token. Proxy sends each piece as a one-way transaction, so the sender does not wait for the
 * receiver. Stub's onTransact checks the interface token, reads the index and then the token, and
 * calls onNewText.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Receives the text of an LLM reply as it is generated. */
public interface ILlmStreamingCallback extends IInterface {

  void onNewText(int index, String token) throws RemoteException;

  /** Local-side implementation of {@link ILlmStreamingCallback}. */
  abstract class Stub extends Binder implements ILlmStreamingCallback {
    static final String DESCRIPTOR = "com.google.android.apps.aicore.aidl.ILlmStreamingCallback";
    static final int TRANSACTION_onNewText = IBinder.FIRST_CALL_TRANSACTION;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ILlmStreamingCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof ILlmStreamingCallback
          ? (ILlmStreamingCallback) local
          : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // onNewText is the only code handled here; any other code goes to Binder's default handling.
      if (code != TRANSACTION_onNewText) {
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(DESCRIPTOR);
      // A null token written by the proxy is read back as null.
      onNewText(data.readInt(), data.readString());
      return true;
    }

    private static class Proxy implements ILlmStreamingCallback {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onNewText(int index, String token) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(index);
          data.writeString(token);
          // FLAG_ONEWAY means no reply parcel is used. The index is written before the token, the
          // order in which onTransact reads them.
          remote.transact(TRANSACTION_onNewText, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }
}
