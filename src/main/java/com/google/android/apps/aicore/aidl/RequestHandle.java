/*
 * Defines a binder interface that has no calls of its own, serving only as a handle object. The
 * Stub registers the descriptor so asInterface can return the local object in-process, and
 * otherwise asInterface wraps the binder in a Proxy. The Proxy only exposes that binder. Because
 * onTransact is not overridden, every incoming transaction goes to Binder's default handling.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Handle to a request started on an AICore service. */
public interface RequestHandle extends IInterface {

  /** Local-side implementation of {@link RequestHandle}. */
  abstract class Stub extends Binder implements RequestHandle {
    static final String DESCRIPTOR = "com.google.android.apps.aicore.aidl.RequestHandle";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static RequestHandle asInterface(IBinder obj) {
      // A null binder gives a null handle rather than a Proxy around null.
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      return local instanceof RequestHandle ? (RequestHandle) local : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements RequestHandle {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}
