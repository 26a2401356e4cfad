/*
 * Binder interface for a gesture service: a client asks whether it is enabled, registers or
 * unregisters an ISmartGestureCallback for an int gesture code, and starts or stops it with
 * package name strings. Stub decodes each transaction, calls the matching abstract method and
 * writes a reply. Proxy writes the same fields in the same order and waits for that reply. Default
 * returns false and ignores calls. Every field is read in the order the Proxy writes it, so the
 * two sides must change together.
 */
package com.samsung.android.hardware.gesturemanager;

import android.annotation.RequiresNoPermission;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartGestureInterface extends IInterface {
    String DESCRIPTOR = "com.samsung.android.hardware.gesturemanager.ISmartGestureInterface";

    abstract class Stub extends Binder implements ISmartGestureInterface {
        /**
         * Codes are fixed wire values, and the Proxy methods pass the same numbers as literals, so
         * renumbering only here would misroute calls.
         */
        static final int TRANSACTION_isEnabled = 1;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_start = 4;
        static final int TRANSACTION_stop = 5;
        static final int TRANSACTION_unregisterCallback = 3;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user transaction codes, 1 through IBinder.LAST_CALL_TRANSACTION, must carry
            // this interface's token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case TRANSACTION_isEnabled:
                    boolean enabled = isEnabled();
                    // The no-exception header goes before the result because Proxy calls
                    // readException before readBoolean.
                    reply.writeNoException();
                    reply.writeBoolean(enabled);
                    return true;
                case TRANSACTION_registerCallback:
                    // asInterface wraps the callback binder: a remote one becomes a Proxy, a local
                    // one is used directly, and a null binder yields a null callback.
                    ISmartGestureCallback _arg0 = ISmartGestureCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    // Rejects a parcel that has bytes left over after the expected fields.
                    data.enforceNoDataAvail();
                    registerCallback(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    ISmartGestureCallback _arg02 = ISmartGestureCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg12 = data.readInt();
                    // Unregistration carries a boolean where registration carries a package
                    // string; in both, the int gesture code sits between the callback and that
                    // field.
                    boolean _arg22 = data.readBoolean();
                    data.enforceNoDataAvail();
                    unregisterCallback(_arg02, _arg12, _arg22);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_start:
                    // Two strings, read in the order Proxy.start writes them.
                    String _arg03 = data.readString();
                    String _arg13 = data.readString();
                    data.enforceNoDataAvail();
                    start(_arg03, _arg13);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    String _arg04 = data.readString();
                    data.enforceNoDataAvail();
                    stop(_arg04);
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes go to Binder, which answers its own system transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static ISmartGestureInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself and skip parceling.
            if (iInterface != null && iInterface instanceof ISmartGestureInterface) {
                return (ISmartGestureInterface) iInterface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements ISmartGestureInterface {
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

            public boolean isEnabled() throws RemoteException {
                // Every Proxy method obtains a data parcel and a reply parcel, sends with flag 0
                // so the call waits for the reply, and recycles both in finally whether the call
                // succeeds or throws.
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply; the boolean is read
                    // only after that check passes.
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(ISmartGestureCallback callback, int gesture, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongInterface(callback);
                    data.writeInt(gesture);
                    data.writeString(packageName);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterCallback(ISmartGestureCallback callback, int gesture, boolean isOtherPackage) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    data.writeInt(gesture);
                    // The field order here must match the reads in the
                    // TRANSACTION_unregisterCallback case.
                    data.writeBoolean(isOtherPackage);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void start(String packageName, String packageName2) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(packageName2);
                    // Code 4 is TRANSACTION_start; the two strings go in the order the Stub reads
                    // them.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stop(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Code 5 is TRANSACTION_stop, carrying one string.
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    @Deprecated
    @RequiresNoPermission
    boolean isEnabled() throws RemoteException;

    @RequiresNoPermission
    void registerCallback(ISmartGestureCallback iSmartGestureCallback, int i, String str) throws RemoteException;

    @RequiresNoPermission
    void start(String str, String str2) throws RemoteException;

    @RequiresNoPermission
    void stop(String str) throws RemoteException;

    @RequiresNoPermission
    void unregisterCallback(ISmartGestureCallback iSmartGestureCallback, int i, boolean z) throws RemoteException;

    class Default implements ISmartGestureInterface {
        public IBinder asBinder() {
            return null;
        }

        /**
         * With no service behind it, Default reports the feature as disabled and turns every other
         * call into a no-op.
         */
        public boolean isEnabled() {
            return false;
        }

        public void registerCallback(ISmartGestureCallback cb, int type, String pkg) {
        }

        public void unregisterCallback(ISmartGestureCallback cb, int type, boolean isSingle) {
        }

        public void start(String pkg, String name) {
        }

        public void stop(String pkg) {
        }
    }
}
