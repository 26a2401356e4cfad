/*
 * Defines a binder interface with one call, onNewText, together with its receiving Stub and
 * sending Proxy. A sender that holds a remote binder gets a Proxy from asInterface; the Proxy
 * writes the descriptor token and the text into a parcel and sends it one-way. On the receiving
 * side, the Stub's onTransact checks the token, reads the string and calls its own onNewText. When
 * the binder lives in the same process, asInterface returns the object itself, so no parcel is
 * built.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Receives the text of a summary as it is generated. */
public interface ISummarizationStreamingCallback extends IInterface {

  void onNewText(String text) throws RemoteException;

  /** Local-side implementation of {@link ISummarizationStreamingCallback}. */
  abstract class Stub extends Binder implements ISummarizationStreamingCallback {
    /**
     * Both sides must use the same token, because enforceInterface rejects a parcel whose token
     * differs.
     */
    static final String DESCRIPTOR =
        "com.google.android.apps.aicore.aidl.ISummarizationStreamingCallback";
    static final int TRANSACTION_onNewText = IBinder.FIRST_CALL_TRANSACTION;

    public Stub() {
      // Registering the descriptor is what lets queryLocalInterface find this object in
      // asInterface when the call is in-process.
      attachInterface(this, DESCRIPTOR);
    }

    public static ISummarizationStreamingCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof ISummarizationStreamingCallback
          ? (ISummarizationStreamingCallback) local
          : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Any other code, including the system's own transactions, falls through to Binder's default
      // handling.
      if (code != TRANSACTION_onNewText) {
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(DESCRIPTOR);
      // Nothing is written to reply, since the Proxy sends one-way and passes no reply parcel.
      onNewText(data.readString());
      return true;
    }

    private static class Proxy implements ISummarizationStreamingCallback {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onNewText(String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(text);
          // With FLAG_ONEWAY, transact returns without waiting for the receiver, so errors raised
          // in the receiver's onNewText never reach this caller.
          remote.transact(TRANSACTION_onNewText, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          // The parcel is recycled in finally so that it goes back to the pool even when transact
          // throws.
          data.recycle();
        }
      }
    }
  }
}
