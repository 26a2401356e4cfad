/*
 * Queues session work onto the handler's looper and runs it there against the owning
 * WellaroSessionImpl. Each public method packs a message code and an optional payload with
 * obtainMessage and sends it, and handleMessage later unpacks it and calls the matching network,
 * gecoManager or text-processor operation. Because one looper drains the queue, requests run one
 * at a time in send order; for example, a start sent before an acceptAlert is handled first. A
 * message is dropped if its owner is gone or if its code has no case.
 */
package com.wellaro.sdk.core.capi;

import android.os.Looper;
import android.os.Message;

import com.wellaro.sdk.core.capi.models.CurrentText;
import com.wellaro.sdk.core.icore.Alert;
import com.wellaro.sdk.core.utils.LeakGuardHandlerWrapper;
import com.wellaro.sdk.lib.WellaroSessionImpl;
import com.wellaro.sdk.lib.TextProcessorAlertMessage;
import com.wellaro.sdk.lib.TextProcessorInitMessage;

public final class NonUIHandler extends LeakGuardHandlerWrapper<WellaroSessionImpl> {

    private static final String TAG = "UI HANDLER";

    /**
     * These message codes are shared by the sender methods and handleMessage. Each must stay
     * distinct, since a repeated value would become a duplicate case label and fail to compile.
     */
    private static final int MSG_SET_GECO_DIALECT = 6;
    private static final int MSG_RESET_GECO = 7;

    private static final int MSG_TEXT_PROCESSOR_START = 2;
    private static final int MSG_TEXT_PROCESSOR_STOP = 3;
    private static final int MSG_TEXT_PROCESSOR_QUIT = 4;
    private static final int MSG_UNLOAD_GECO_MODELS = 5;
    private static final int MSG_NETWORK_CONNECTED = 26;
    private static final int MSG_NETWORK_DISCONNECTED = 27;
    private static final int MSG_TEXT_CHECK_OFFLINE = 24;

    private static final int MSG_TEXT_PROCESSOR_ACCEPT_ALERT = 11;
    private static final int MSG_TEXT_PROCESSOR_IGNORE_ALERT = 12;
    private static final int MSG_TEXT_PROCESSOR_ADD_TO_DICTIONARY = 13;
    private static final int MSG_TEXT_PROCESSOR_REPLACE_TEXT = 16;

    /**
     * Hands the text to gecoManager.checkSentence on the looper thread; the caller returns at once
     * and gets no result.
     */
    public void checkTextOffline(CurrentText text){
        sendMessage(obtainMessage(MSG_TEXT_CHECK_OFFLINE, text));
    }

    /**
     * The looper given here decides which thread runs handleMessage, and so every gecoManager and
     * text-processor call below.
     */
    public NonUIHandler(WellaroSessionImpl ownerInstance, Looper backgroundLooper) {
        super(ownerInstance, backgroundLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        // The owner may no longer be available; when getOwnerInstance returns null, the message is
        // discarded rather than run.
        WellaroSessionImpl owner = getOwnerInstance();
        if (owner == null) {
            return;
        }
        switch (msg.what) {

            case MSG_NETWORK_CONNECTED: {
                owner.onNetworkChange(true);
                break;
            }
            case MSG_NETWORK_DISCONNECTED: {
                owner.onNetworkChange(false);
                break;
            }
            case MSG_TEXT_CHECK_OFFLINE:{
                // Each payload cast assumes the message was built by the sender method for this
                // code; an object of another type would throw ClassCastException on the looper
                // thread.
                CurrentText text = (CurrentText) msg.obj;
                owner.gecoManager.checkSentence(text);
                break;
            }

            case MSG_SET_GECO_DIALECT: {
                final String dialect = (String) msg.obj;
                owner.gecoManager.setDialect(dialect);
                break;
            }
            case MSG_RESET_GECO: {
                owner.gecoManager.reset();
                break;
            }
            case MSG_UNLOAD_GECO_MODELS: {
                owner.gecoManager.unloadModels();
                break;
            }

            // Auth data, dialect and user ID travel together in one init message, so start always
            // receives the three values that were sent with it.
            case MSG_TEXT_PROCESSOR_START: {
                TextProcessorInitMessage data = (TextProcessorInitMessage) msg.obj;
                owner.capiManager.getTextProcessor().start(data.getAuthData(), data.getDialect(), data.getUserID());
                break;
            }
            case MSG_TEXT_PROCESSOR_STOP: {
                owner.capiManager.getTextProcessor().stop();
                break;
            }
            case MSG_TEXT_PROCESSOR_QUIT: {
                owner.capiManager.getTextProcessor().quit();
                break;
            }
            case MSG_TEXT_PROCESSOR_ACCEPT_ALERT: {
                TextProcessorAlertMessage data = (TextProcessorAlertMessage) msg.obj;
                // An accept request without current text is dropped silently instead of being
                // passed on.
                if (data.getCurrentText() != null) {
                    owner.capiManager.getTextProcessor().acceptAlert(data.getCurrentText(), data.getAlert(), data.getReplaceText());
                }
                break;
            }
            case MSG_TEXT_PROCESSOR_IGNORE_ALERT: {
                Alert data = (Alert) msg.obj;
                owner.capiManager.getTextProcessor().ignoreAlert(data);
                break;
            }
            case MSG_TEXT_PROCESSOR_ADD_TO_DICTIONARY: {
                String word = (String) msg.obj;
                owner.capiManager.getTextProcessor().addToDictionary(word);
                break;
            }
            case MSG_TEXT_PROCESSOR_REPLACE_TEXT: {
                CurrentText text = (CurrentText) msg.obj;
                owner.capiManager.getTextProcessor().replaceWith(text);
                break;
            }
        }
    }

    /**
     * Network changes go through the same queue, so onNetworkChange sees them in the order they
     * were reported, interleaved with the other requests.
     */
    public void onNetworkConnected() {
        sendMessage(obtainMessage(MSG_NETWORK_CONNECTED));
    }

    public void onNetworkDisconnected() {
        sendMessage(obtainMessage(MSG_NETWORK_DISCONNECTED));
    }

    public void setGecoDialect(String dialect) {
        sendMessage(obtainMessage(MSG_SET_GECO_DIALECT, dialect));
    }

    public void resetGeco() {
        sendMessage(obtainMessage(MSG_RESET_GECO));
    }

    public void unloadGecoModels() {
        sendMessage(obtainMessage(MSG_UNLOAD_GECO_MODELS));
    }

    /**
     * The Message keeps a reference to the init object until it is handled, so changing that
     * object after this call changes what start receives.
     */
    public void startTextProcessor(TextProcessorInitMessage msg) {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_START, msg));
    }

    public void stopTextProcessor() {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_STOP));
    }

    public void quitTextProcessor() {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_QUIT));
    }

    public void textProcessorAcceptAlert(TextProcessorAlertMessage msg) {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_ACCEPT_ALERT, msg));
    }

    public void textProcessorIgnoreAlert(Alert msg) {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_IGNORE_ALERT, msg));
    }

    public void textProcessorAddToDictionary(String msg) {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_ADD_TO_DICTIONARY, msg));
    }

    public void textProcessorReplaceText(CurrentText msg) {
        sendMessage(obtainMessage(MSG_TEXT_PROCESSOR_REPLACE_TEXT, msg));
    }
}
