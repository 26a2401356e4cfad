/*
 * Binder interface through which a download started by IAiCoreService.downloadFeature reports
 * events: its start with a byte count, its progress as a running total, and its completion or
 * failure reason. Proxy sends every event as a one-way transaction, so the sender neither waits
 * nor gets a reply. Stub's onTransact reads the argument each event carries and calls the
 * implementation.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Receives the events of a feature download that {@link IAiCoreService} runs. */
public interface IDownloadCallback extends IInterface {

  void onDownloadStarted(long bytesToDownload) throws RemoteException;

  void onDownloadProgress(long totalBytesDownloaded) throws RemoteException;

  void onDownloadCompleted() throws RemoteException;

  void onDownloadFailed(String failureReason) throws RemoteException;

  /** Local-side implementation of {@link IDownloadCallback}. */
  abstract class Stub extends Binder implements IDownloadCallback {
    static final String DESCRIPTOR = "com.google.android.apps.aicore.aidl.IDownloadCallback";
    /**
     * Codes 1 to 4 follow the order in which the events are declared, and both ends must use the
     * same numbers.
     */
    static final int TRANSACTION_onDownloadStarted = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_onDownloadCompleted = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_onDownloadFailed = IBinder.FIRST_CALL_TRANSACTION + 3;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IDownloadCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof IDownloadCallback ? (IDownloadCallback) local : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_onDownloadStarted:
          // Each case checks the interface token before reading its argument, so a call with the
          // wrong token is rejected unread.
          data.enforceInterface(DESCRIPTOR);
          onDownloadStarted(data.readLong());
          return true;
        case TRANSACTION_onDownloadProgress:
          data.enforceInterface(DESCRIPTOR);
          onDownloadProgress(data.readLong());
          return true;
        case TRANSACTION_onDownloadCompleted:
          data.enforceInterface(DESCRIPTOR);
          onDownloadCompleted();
          return true;
        case TRANSACTION_onDownloadFailed:
          data.enforceInterface(DESCRIPTOR);
          onDownloadFailed(data.readString());
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy implements IDownloadCallback {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      /**
       * Writes the token and then only the non-null arguments. Started and progress carry one
       * long, completed carries nothing and failed carries the reason string, which matches what
       * each onTransact case reads.
       */
      private void send(int code, Long bytes, String reason) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A long of 0 still boxes to a non-null Long, so it is written.
          if (bytes != null) {
            data.writeLong(bytes);
          }
          if (reason != null) {
            data.writeString(reason);
          }
          // With FLAG_ONEWAY no reply parcel is passed, and the call returns without waiting for
          // the receiver to handle the event.
          remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void onDownloadStarted(long bytesToDownload) throws RemoteException {
        send(TRANSACTION_onDownloadStarted, bytesToDownload, null);
      }

      @Override
      public void onDownloadProgress(long totalBytesDownloaded) throws RemoteException {
        send(TRANSACTION_onDownloadProgress, totalBytesDownloaded, null);
      }

      @Override
      public void onDownloadCompleted() throws RemoteException {
        send(TRANSACTION_onDownloadCompleted, null, null);
      }

      @Override
      public void onDownloadFailed(String failureReason) throws RemoteException {
        send(TRANSACTION_onDownloadFailed, null, failureReason);
      }
    }
  }
}
