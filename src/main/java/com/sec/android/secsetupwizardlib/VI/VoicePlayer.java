/*
 * A binder interface with one call, stopPlay. asInterface returns the service object itself when
 * the binder is in the same process. Otherwise it wraps the binder in Proxy, which writes the
 * interface token into a Parcel and sends the call by transaction code.
 */
package com.sec.android.secsetupwizardlib.VI;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of the setup wizard's script-player service (binder interface). */
public interface VoicePlayer extends IInterface {
    String DESCRIPTOR = "com.sec.android.secsetupwizardlib.VI.VoicePlayer";
    /**
     * The service's stub must dispatch stopPlay on this same code.
     */
    int TRANSACTION_STOP_PLAY = IBinder.FIRST_CALL_TRANSACTION;

    void stopPlay() throws RemoteException;

    abstract class VoicePlayerStub extends Binder implements VoicePlayer {
        public static VoicePlayer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This returns the implementation only when it lives in this process; for a remote
            // binder it gives null.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VoicePlayer) {
                return (VoicePlayer) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements VoicePlayer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stopPlay() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this token against its own descriptor before it
                    // handles the call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a synchronous call that blocks until the service replies.
                    remote.transact(TRANSACTION_STOP_PLAY, data, reply, 0);
                    // Rethrows, on this side, an exception that the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally, so both parcels go back to the pool even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
