/*
 * Lets a client fetch a ParcelFileDescriptor from a provider and register named
 * ICueChangedListener callbacks with it over Binder. Proxy turns each call into a transaction (1
 * for getFd, 2 for registerListener). Stub.onTransact checks the interface token, reads the
 * arguments in the same order and calls the implementation. The listener travels as a strong
 * binder and is rebuilt with ICueChangedListener.Stub.asInterface, so a provider in another
 * process receives a Proxy through which it can later push Cue objects. Three name strings are
 * declared alongside.
 */
package com.samsung.phoebus.track;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IMultiTrackProvider extends IInterface {
    String VADTrack = "VADTrack";
    String WUWTrack = "WuWTrack";
    String BOSTrack = "BOSTrack";

    ParcelFileDescriptor getFd() throws RemoteException;

    void registerListener(String name, ICueChangedListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IMultiTrackProvider {
        private static final String DESCRIPTOR = "com.samsung.phoebus.track.IMultiTrackProvider";
        /**
         * These codes must agree between Proxy and Stub; they are the only link between a call and
         * its handler.
         */
        static final int TRANSACTION_getFd = 1;
        static final int TRANSACTION_registerListener = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same rule as the listener: a local implementation is returned directly, any other
         * non-null binder is wrapped in a Proxy, and a null binder gives null.
         */
        public static IMultiTrackProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                return (iInterface == null || !(iInterface instanceof IMultiTrackProvider)) ? new Proxy(obj) : (IMultiTrackProvider) iInterface;
            }
        }

        public static IMultiTrackProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null impl. It is stored in a static field that every Proxy
         * consults when transact returns false.
         */
        public static boolean setDefaultImpl(IMultiTrackProvider impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ParcelFileDescriptor _result;
            switch (code) {
                // The reply is the no-exception header, then a presence int and the descriptor.
                // The constant 1 is reused both as the presence flag, which Proxy.getFd tests with
                // readInt() != 0, and as the writeToParcel flags. A null result writes 0 and
                // nothing after it.
                case TRANSACTION_getFd:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getFd();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(TRANSACTION_getFd);
                        _result.writeToParcel(reply, TRANSACTION_getFd);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;

                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The name is read before the binder because Proxy.registerListener writes
                    // them in that order. A null binder becomes a null listener.
                    String name = data.readString();
                    ICueChangedListener listener = ICueChangedListener.Stub.asInterface(data.readStrongBinder());
                    registerListener(name, listener);
                    reply.writeNoException();
                    return true;

                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMultiTrackProvider {
            public static IMultiTrackProvider sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * When transact returns false and a default impl exists, its getFd result is returned
             * instead. Otherwise readException rethrows any exception the provider reported, and
             * the presence flag decides between parsing a descriptor and returning null.
             */
            public ParcelFileDescriptor getFd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getFd, _data, _reply, 0) && IMultiTrackProvider.Stub.getDefaultImpl() != null) {
                        return IMultiTrackProvider.Stub.getDefaultImpl().getFd();
                    } else {
                        ParcelFileDescriptor _result;
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = ParcelFileDescriptor.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerListener(String name, ICueChangedListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Only the listener's binder is written. A null listener is sent as a null
                    // binder, which the Stub turns back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerListener(name, listener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Inert provider: getFd and asBinder return null and registration is ignored.
     */
    class Default implements IMultiTrackProvider {
        @Override
        public ParcelFileDescriptor getFd() {
            return null;
        }

        @Override
        public void registerListener(String name, ICueChangedListener listener) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
