/*
 * Builds a one-way byte pipe between two parties that exchange an Intent. The requesting side
 * creates a pipe, wraps one end in a BinderChannel, stores it in a Bundle inside the Intent and
 * keeps the other end as an NIO channel. The receiving side takes the binder back out, asks it for
 * its descriptor through getFd and wraps that as the opposite kind of channel. For pull requests
 * the requester reads and the receiver writes; for push requests it is the reverse. A new* method
 * must fill the Intent before the matching from* method runs, or the from* method throws
 * IllegalArgumentException.
 */
package com.samsung.phoebus.utils.channels;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.samsung.phoebus.track.ICueChangedListener;
import com.samsung.phoebus.track.IMultiTrackProvider;
import com.samsung.phoebus.utils.LogDog;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class Channels {
    public static final String EXTRA_BUNDLE_BINDER = "DETAILS_META_DATA";
    public static final String EXTRA_BINDER = "DataStreamBinder";
    private final static String TAG = "Channels";

    public static ReadableByteChannel newAudioPullRequest(Intent request) {
        try {
            // Index 0 of the returned pair is the read end and index 1 the write end; a reliable
            // pipe lets the reader tell whether the writer closed with an error.
            ParcelFileDescriptor[] pdes = ParcelFileDescriptor.createReliablePipe();
            // In a pull request the receiver gets the write end through the binder, and the
            // requester keeps the read end.
            BinderChannel binderChannel = new BinderChannel(pdes[1]);
            Bundle bundle = new Bundle(1);
            bundle.putBinder(EXTRA_BINDER, binderChannel);
            request.putExtra(EXTRA_BUNDLE_BINDER, bundle);

            // The auto-close stream closes the read end when the returned channel is closed.
            return java.nio.channels.Channels.newChannel(new ParcelFileDescriptor.AutoCloseInputStream(pdes[0]));
        } catch (IOException e) {
            e.printStackTrace();
            // Null means the pipe could not be created and the Intent was left unchanged, so
            // callers must check for it.
            return null;
        }
    }

    public static WritableByteChannel newAudioPushRequest(Intent request) {
        try {
            ParcelFileDescriptor[] pdes = ParcelFileDescriptor.createReliablePipe();
            // In a push request the receiver gets the read end, and the requester keeps the write
            // end.
            BinderChannel binderChannel = new BinderChannel(pdes[0]);
            Bundle bundle = new Bundle(1);

            bundle.putBinder(EXTRA_BINDER, binderChannel);
            request.putExtra(EXTRA_BUNDLE_BINDER, bundle);

            return java.nio.channels.Channels.newChannel(new ParcelFileDescriptor.AutoCloseOutputStream(pdes[1]));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects an Intent filled by newAudioPushRequest; only the missing-bundle check is done here,
     * and the rest is delegated to the Bundle overload.
     */
    public static ReadableByteChannel fromAudioPushRequest(Intent request) throws RemoteException {
        Bundle metaData = request.getBundleExtra(EXTRA_BUNDLE_BINDER);
        if (metaData == null) {
            throw new IllegalArgumentException("no bundle for communication");
        }
        return fromAudioPushRequest(metaData);
    }

    public static WritableByteChannel fromAudioPullRequest(Intent request) throws RemoteException {
        return fromAudioPullRequest(request, new Bundle());
    }

    public static WritableByteChannel fromAudioPullRequest(Intent request, Bundle details) throws RemoteException {
        Bundle metaData = request.getBundleExtra(EXTRA_BUNDLE_BINDER);
        if (metaData == null) {
            throw new IllegalArgumentException("no bundle for communication");
        }
        IBinder binder = metaData.getBinder(EXTRA_BINDER);
        if (binder == null) {
            throw new IllegalArgumentException("no pipe for communication");
        }
        // A null interface for a non-null binder is rejected, so the caller sees an
        // IllegalArgumentException instead of a later NullPointerException.
        IMultiTrackProvider downLink = IMultiTrackProvider.Stub.asInterface(binder);
        if (downLink == null) {
            throw new IllegalArgumentException("not matched pipe for communication");
        }
        ParcelFileDescriptor pde = downLink.getFd();
        return java.nio.channels.Channels.newChannel(new ParcelFileDescriptor.AutoCloseOutputStream(pde));
    }

    public static ReadableByteChannel fromAudioPushRequest(Bundle metaData) throws RemoteException {
        return fromAudioPushRequest(metaData, null);
    }

    public static ReadableByteChannel fromAudioPushRequest(Bundle metaData,
                                                           ICueChangedListener.Stub listener) throws RemoteException {
        IBinder binder = metaData.getBinder(EXTRA_BINDER);
        if (binder == null) {
            throw new IllegalArgumentException("no pipe for communication");
        }
        IMultiTrackProvider upLink = IMultiTrackProvider.Stub.asInterface(binder);
        if (upLink == null) {
            throw new IllegalArgumentException("not matched pipe for communication");
        }
        ParcelFileDescriptor pde = upLink.getFd();
        LogDog.log(TAG, "registerListeners");
        // The same listener is registered under three keys; when the provider is a BinderChannel
        // these calls do nothing, because its registerListener has an empty body.
        upLink.registerListener("VADTrack", listener);
        upLink.registerListener("WuWTrack", listener);
        upLink.registerListener("BOSTrack", listener);

        return java.nio.channels.Channels.newChannel(new ParcelFileDescriptor.AutoCloseInputStream(pde));
    }

    /**
     * Binder that carries one end of a pipe to the other party; its constructor is private, so
     * only Channels creates instances.
     */
    public static class BinderChannel extends IMultiTrackProvider.Stub {
        /**
         * Write end for pull requests and read end for push requests, returned unchanged by every
         * getFd call.
         */
        private final ParcelFileDescriptor mFileDescriptor;

        private BinderChannel(ParcelFileDescriptor mFileDescriptor) {
            this.mFileDescriptor = mFileDescriptor;
        }


        @Override
        public ParcelFileDescriptor getFd() {
            return this.mFileDescriptor;
        }

        @Override
        public void registerListener(String key, ICueChangedListener listener) {
        }
    }
}
