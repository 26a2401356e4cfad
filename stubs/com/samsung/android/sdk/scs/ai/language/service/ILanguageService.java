// Stand-in for the on-device AI language service's interface (the device maker's system service,
// which can't be had here): the three text tasks the SDK's runnables send to it.
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.RemoteException;

import java.util.Map;

import remote.ResultCallback;

public interface ILanguageService {
    void convertTone(Map params, String text, String mode, ResultCallback callback, Map extras) throws RemoteException;

    void correct(Map params, String text, String mode, ResultCallback callback, Map extras) throws RemoteException;

    void augmentEmoji(Map params, String text, ResultCallback callback, Map extras) throws RemoteException;
}
