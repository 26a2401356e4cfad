/*
 * Binder IPC interface with a single call, getFd(Bundle), which returns a ParcelFileDescriptor.
 * Stub is the serving side: it registers itself under DESCRIPTOR, and onTransact reads the
 * optional Bundle, calls the implementation's getFd and writes the result back. Proxy is the
 * calling side: it writes the Bundle, sends the transaction and reads the descriptor from the
 * reply. asInterface picks the local object or a new Proxy. Each nullable parcelable is sent as an
 * int flag (1 present, 0 null) followed by its data, and Proxy and onTransact must keep this same
 * order.
 */
package com.samsung.phoebus.utils.channels;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IByteChannel extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IByteChannel {
        /**
         * Proxy.getFd and onTransact must use the same code, or the call falls through to the
         * Binder base class.
         */
        static final int TRANSACTION_getFd = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Written as the interface token by callers and checked by the stub; it is also the key
         * for the same-process lookup in asInterface.
         */
        private static final String DESCRIPTOR = "com.samsung.phoebus.utils.channels.IByteChannel";
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface return this object to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IByteChannel interface,
         * generating a proxy if needed.
         */
        public static IByteChannel asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder yields the stub itself, so calls skip parceling; any other
            // binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IByteChannel))) {
                return ((IByteChannel) iin);
            }
            return new Stub.Proxy(obj);
        }

        public static IByteChannel getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IByteChannel impl) {
            // The fallback can be set only once and never to null; every later call returns false
            // and leaves the first value in place.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getFd: {
                    // Fails the call if the caller's token, written by writeInterfaceToken in
                    // Proxy.getFd, does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A 0 flag means the caller passed null, so the implementation receives null
                    // rather than an empty Bundle.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ParcelFileDescriptor _result = this.getFd(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The return-value flag lets the descriptor be closed once it has been
                        // written into the reply.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IByteChannel {
            /**
             * Fallback used by Proxy.getFd only when transact reports that the remote did not
             * handle the call.
             */
            public static IByteChannel sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ParcelFileDescriptor getFd(Bundle details) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ParcelFileDescriptor _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((details != null)) {
                        _data.writeInt(1);
                        details.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFd, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFd(details);
                    }
                    // Rethrows any exception the remote wrote; a success reply starts with
                    // writeNoException, which this read consumes.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ParcelFileDescriptor.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool on success,
                    // on an early fallback return and on exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Stand-alone implementation whose methods all return null, including asBinder.
     */
    class Default implements IByteChannel {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public ParcelFileDescriptor getFd(Bundle details) {
            return null;
        }
    }

    ParcelFileDescriptor getFd(Bundle details) throws RemoteException;
}
