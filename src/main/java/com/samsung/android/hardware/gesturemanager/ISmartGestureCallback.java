/*
 * Binder interface that carries one int gesture code per call. Stub unpacks incoming transactions
 * and calls onGestureDetected. Proxy packs the same call for a remote binder and sends it one-way.
 * Default ignores every call.
 */
package com.samsung.android.hardware.gesturemanager;

import android.annotation.RequiresNoPermission;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartGestureCallback extends IInterface {
    String DESCRIPTOR = "com.samsung.android.hardware.gesturemanager.ISmartGestureCallback";

    abstract class Stub extends Binder implements ISmartGestureCallback {
        static final int TRANSACTION_onGestureDetected = 1;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // The interface token is checked only for user transaction codes, 1 through
            // IBinder.LAST_CALL_TRANSACTION; system codes such as INTERFACE_TRANSACTION skip the
            // check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // IBinder.INTERFACE_TRANSACTION
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else if (code == 1) {
                int _arg0 = data.readInt();
                // Throws if any bytes remain after the int, so a parcel carrying extra data is
                // rejected before dispatch.
                data.enforceNoDataAvail();
                // Nothing is written to reply, matching the one-way send in Proxy.
                onGestureDetected(_arg0);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static ISmartGestureCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process returns its own Stub, so calls skip parceling; a
            // remote binder gets a new Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISmartGestureCallback) {
                return (ISmartGestureCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements ISmartGestureCallback {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onGestureDetected(int gesture) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(gesture);
                    // Code 1 must equal TRANSACTION_onGestureDetected; flag 1 is FLAG_ONEWAY, so
                    // there is no reply parcel and the call returns without waiting for the
                    // receiver.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    @RequiresNoPermission
    void onGestureDetected(int i) throws RemoteException;

    class Default implements ISmartGestureCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onGestureDetected(int type) {
        }
    }
}
