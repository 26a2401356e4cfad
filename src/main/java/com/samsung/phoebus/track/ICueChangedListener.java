/*
 * Carries a Cue to a listener through Binder, within one process or across processes. A caller
 * holding an IBinder gets a listener from Stub.asInterface; a Proxy writes the Cue into a Parcel
 * and sends it as transaction 1, and the receiving Stub's onTransact rebuilds the Cue and calls
 * onReceived. Before the Cue goes an int flag, 1 when a Cue follows and 0 for null, so both sides
 * must write and read in the same order. Default does nothing and has no binder.
 */
package com.samsung.phoebus.track;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICueChangedListener extends IInterface {
    void onReceived(Cue cue) throws RemoteException;

    abstract class Stub extends Binder implements ICueChangedListener {
        private static final String DESCRIPTOR = "com.samsung.phoebus.track.ICueChangedListener";
        static final int TRANSACTION_onReceived = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when the binder carries a local ICueChangedListener under the
         * same descriptor, so calls in the same process skip parceling. Otherwise it wraps the
         * binder in a new Proxy. A null binder gives null.
         */
        public static ICueChangedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                return (iInterface == null || !(iInterface instanceof ICueChangedListener)) ? new Proxy(obj) : (ICueChangedListener) iInterface;
            }
        }

        public static ICueChangedListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null impl is kept, in the static field shared by every Proxy. Later
         * calls and null arguments return false and leave it unchanged.
         */
        public static boolean setDefaultImpl(ICueChangedListener impl) {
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

        /**
         * For code 1 the interface token is checked first. Then the flag decides between parsing a
         * Cue and passing null to onReceived. The no-exception header written afterwards is what
         * the caller's readException consumes. Unrecognised codes fall through to Binder's own
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Cue cue;
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.samsung.phoebus.track.ICueChangedListener");
                        if (data.readInt() != 0) {
                            cue = Cue.CREATOR.createFromParcel(data);
                        } else {
                            cue = null;
                        }

                        this.onReceived(cue);
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // For this one code the reply is just the descriptor string; no interface token is
                // checked.
                reply.writeString("com.samsung.phoebus.track.ICueChangedListener");
                return true;
            }
        }

        public static class Proxy implements ICueChangedListener {
            public static ICueChangedListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.phoebus.track.ICueChangedListener";
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onReceived(Cue cue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.samsung.phoebus.track.ICueChangedListener");
                    if (cue != null) {
                        _data.writeInt(1);
                        cue.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // When transact returns false and a default impl is set, the Cue goes to that
                    // local object and readException is skipped. Both parcels are still recycled
                    // by the finally block.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && ICueChangedListener.Stub.getDefaultImpl() != null) {
                        ICueChangedListener.Stub.getDefaultImpl().onReceived(cue);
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
     * No-op listener whose asBinder gives null, so it cannot be sent across processes.
     */
    class Default implements ICueChangedListener {
        @Override
        public void onReceived(Cue cue) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
