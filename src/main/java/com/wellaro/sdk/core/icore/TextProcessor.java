package com.wellaro.sdk.core.icore;

import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.core.capi.models.CurrentText;
import com.wellaro.sdk.core.tone.models.Tone;

import java.util.concurrent.atomic.AtomicInteger;

import delta.Delta;

import error.DeltaException;

/**
 * Encodes text updates and feedback into deltas and forwards them to the CAPI interface,
 * reporting the results to a {@link TextProcessorListener}.
 */

// TODO check thread safety
public class TextProcessor implements CapiListener {
    static final String MESSAGE_CAPI_OVERLOADED = "Message: CAPI Overloaded";
    static final String MESSAGE_CAPI_STARTED = "Message: CAPI Started";
    private final int TEXT_PROC_OP_INSERT = 0;
    private final int TEXT_PROC_OP_DELETE = 1;
    private final int TEXT_PROC_OP_REPLACE = 2;
    private final int TEXT_PROC_OP_INSERT_IMMEDIATE = 3;


    private final TextProcessorListener textProcessorListener;
    private final CapiInterface capi;

    /**
     * Counts addDelta calls whose listener has not fired yet; end events fire only when the count
     * falls to zero or below.
     */
    private final AtomicInteger inflightRequests = new AtomicInteger(0); // no requests in-flight
    private String curTextCopy = ""; // XXX remove this
    private Delta curDelta;

    private boolean capiIsReady = false;
    private int capiNotReadyCount = 0;

    /**
     * Creates a processor on top of a CAPI instance, which controls the communication between live text
     * input and the CAPI engine.
     */
    public TextProcessor(final CapiInterface capi, final TextProcessorListener listener) {
        super();
        this.capi = capi;
        this.textProcessorListener = listener;

        reset();
    }

    /**
     * Propagates the delta to the server.
     * Also calls the callbacks when the requests are completed or fail.
     *
     * @param d           Delta object to send to server.
     * @param curDocLen   Current text document length.
     * @param revisionNum Revision number user has.
     */
    private synchronized void applyDelta(
            final Delta d,
            final int curDocLen,
            final int revisionNum) {
        // The counter is raised before addDelta so a callback that fires at once cannot bring the
        // count down before it was raised.
        inflightRequests.incrementAndGet();
        textProcessorListener.onTextProcessorEvent(TextProcessorListener.TP_EVENT_CAPI_CHANGE_BEGIN, "");

        capi.addDelta(d, curDocLen, new CapiChangesListener() {

            @Override
            public void onFail(final String response) {
                // The test is <= 0 rather than == 0 because reset() can zero the counter while
                // requests are outstanding. Only the request that empties the count reports, so
                // earlier failures go unreported.
                if (inflightRequests.decrementAndGet() <= 0) {
                    textProcessorListener.onTextProcessorEvent(
                            TextProcessorListener.TP_EVENT_CAPI_CHANGE_END_FAILURE, response);
                }
            }

            @Override
            public void onSuccess() {
                if (inflightRequests.decrementAndGet() <= 0) {
                    textProcessorListener.onTextProcessorEvent(
                            TextProcessorListener.TP_EVENT_CAPI_CHANGE_END_SUCCESS, "");
                }
            }
        }, revisionNum);
    }


    /**
     * Sends the change between the previously sent text and the updated text to the CAPI server.
     * The new text is inserted into a fresh delta, diffed against curDelta, and the result is
     * applied if it is not empty.
     *
     * @param changeType Identifier of the operation ```changeText``` is performed for.
     * @param update     The updated (post-operation) text to send to the server.
     */
    private synchronized void changeText(final int changeType, final CurrentText update) {

        // While CAPI is not started, changes are dropped and curDelta and curTextCopy stay as they
        // were.
        if (!capi.isInitializedAndStarted()) {
            capiNotReadyCount++;
            // Past 50 dropped changes the error event repeats on every further one until CAPI is
            // ready.
            if (capiNotReadyCount > 50) {
                // TODO: report this more prettily
                textProcessorListener.onTextProcessorEvent(TextProcessorListener.TP_EVENT_ERROR_CAPI_NOT_READY,
                        "Message: 1. CAPI Not ready - " +
                                "Initialized: " + capi.isInitialized() + ", state: " + capi.getCapiState());
            }
            capiIsReady = false;
            return;
        } else if (!capiIsReady) {
            textProcessorListener.onTextProcessorEvent(TextProcessorListener.TP_EVENT_ERROR_CAPI_READY, "Message: CAPI ready");
            capiIsReady = true;
            capiNotReadyCount = 0;
        }

        final CurrentText fullNewText = update;
        final Delta newAppliedDelta = new Delta().insert(fullNewText.getText());

        Delta composedDelta = null;
        try {
            composedDelta = curDelta.diff(newAppliedDelta);
        } catch (DeltaException e) {
            // A diff failure drops this change silently and keeps the previous state.
            return;
        }
        // An empty diff has nothing to send; state is kept.
        if (composedDelta.length() == 0) {
            return;
        }

        // The length passed is that of the previously sent text, not of the new text.
        applyDelta(composedDelta, curTextCopy.length(), fullNewText.getRevisionId());

        // Plain inserts are sent with a delay; the other kinds are sent at once.
        switch (changeType) {
            case TEXT_PROC_OP_INSERT:
                capi.sendDataDelayed();
                break;
            case TEXT_PROC_OP_INSERT_IMMEDIATE:
            case TEXT_PROC_OP_REPLACE:
            case TEXT_PROC_OP_DELETE:
                capi.sendDataImmediately();
                break;
        }

        // State is updated only after the delta is queued, so the early returns above keep the
        // last sent text as the base.
        this.curDelta = newAppliedDelta;
        this.curTextCopy = fullNewText.getText();
    }

    private CurrentText getCurrentText(final String str) {
        // Text given as a plain string always carries revision id 0.
        return new CurrentText(str, 0);
    }

    /**
     * Inserts the new text immediately and sends accept feedback for the alert.
     *
     * @param newText
     */
    public synchronized void acceptAlert(final String newText, final Alert alertToAccept, final String alertedSpan) {
        // The text is sent immediately before the accept feedback goes out.
        insertText(newText, true);
        capi.sendFeedback(Feedback.ACCEPT, alertedSpan, alertToAccept.getId());
    }

    public synchronized void acceptMspellReplacementData(final String macro, final String newWord, final String replaced, final String prefix, final long revisionId) {
        capi.sendMspellReplacementFeedback(Feedback.ACCEPT, macro, newWord, replaced, prefix, null, revisionId);
    }

    public synchronized void addToDictionary(final String phrase) {
        // Dictionary feedback refers to no alert, so the id is 0.
        capi.sendFeedback(Feedback.ADD_TO_DICTIONARY, phrase, 0);
    }

    /**
     * Record the deletion of a string.
     *
     * @param fullNewText
     */
    public synchronized void deleteText(final String fullNewText) {
        changeText(TEXT_PROC_OP_DELETE, getCurrentText(fullNewText));
    }

    /**
     * Returns the current Delta
     */
    public Delta getCurDelta() {
        return curDelta;
    }

    /**
     * Return text string stored at the time of the last api update.
     */
    public String getCurrentTextCopy() {
        return curTextCopy;
    }


    public int getInflightCount() {
        return inflightRequests.get();
    }

    public synchronized void ignoreAlert(final Alert alert) {
        capi.sendFeedback(Feedback.IGNORE, null, alert.getId());
    }

    public synchronized void ignoreMspellReplacementData(final String macro, final String newWord, final String replaced, final String prefix, final String type, final long revisionId) {
        capi.sendMspellReplacementFeedback(Feedback.IGNORE, macro, newWord, replaced, prefix, type, revisionId);
    }

    public synchronized void initText(final String inputText) {
        insertText(inputText, true);
    }

    public boolean isInitializedAndStarted() {
        return capi.isInitializedAndStarted();
    }

    public boolean isSameAuthData(AuthData newAuth) {

        // True only when CAPI has auth data and it compares equal to newAuth.
        return capi.getAuthData() != null && capi.getAuthData().compareTo(newAuth) == 0;

    }

    public Boolean isThreadAlive() {
        return capi.isThreadAlive();
    }

    @Override
    public void onAddAlert(Alert alertToAdd) {
        textProcessorListener.onAddAlert(alertToAdd);
    }

    @Override
    public void onBadAlert(Alert alertToAdd) {
        textProcessorListener.onBadAlert(alertToAdd);
    }

    @Override
    public void onDisconnected(int code, String reason) {
        textProcessorListener.onCapiDisconnected(code, reason);
    }

    @Override
    public void onNetworkDisconnected() {
        textProcessorListener.onTextProcessorEvent(TextProcessorListener.TP_EVENT_NETWORK_DISCONNECTED, "");
    }

    @Override
    public void onOverloaded() {
        textProcessorListener.onTextProcessorEvent(TextProcessorListener.TP_EVENT_CAPI_OVERLOADED, MESSAGE_CAPI_OVERLOADED);
    }

    @Override
    public void onRemoveAlert(int globalRevisionId) {
        textProcessorListener.onRemoveAlert(globalRevisionId);
    }

    @Override
    public synchronized void onSendAlerts(int revisionId) {
        textProcessorListener.onSendAlerts(revisionId);
    }

    @Override
    public void onStarted() {
        // A new session starts from empty text with no requests counted.
        reset();
        textProcessorListener.onTextProcessorEvent(TextProcessorListener.TP_EVENT_CAPI_STARTED, MESSAGE_CAPI_STARTED);
    }

    public void quit() {
        capi.quit();
    }

    public synchronized void replaceWith(final CurrentText newText) {
        // Two changes in order: first to empty text with revision -1, then to newText. Both are
        // sent at once.
        changeText(TEXT_PROC_OP_REPLACE, new CurrentText("", -1));
        changeText(TEXT_PROC_OP_REPLACE, newText);
    }

    @Override
    public void reportCapiLatency(long[] data) {
        textProcessorListener.reportCapiLatency(data);
    }

    public synchronized void reset() {
        this.curDelta = new Delta();
        this.curTextCopy = "";
        this.inflightRequests.set(0);
        this.capiIsReady = false;
        this.capiNotReadyCount = 0;
    }

    public synchronized void resetText() {
        replaceWith(getCurrentText(""));
    }

    /**
     * reset runs even when CAPI was already started.
     */
    public void start(AuthData auth, String clientId, String workerName) {
        // avoid starting it twice
        if (!capi.isInitializedAndStarted()) {
            capi.start(auth, clientId, this, workerName);
        }
        reset();
    }

    public void stop() {
        // this could be called even though it has already disconnected or is no longer active
        if (!capi.isDisconnected()) {
            capi.stop();
        }
    }

    @Override
    public String toString() {
        return "(\n" +
                " pendingRequests=" + inflightRequests.get() + "\n" +
                " fsm=" + capi.getCapiState() + "\n" +
                ")";

    }

    @Override
    public void toneDetected(Tone tone) {
        textProcessorListener.onToneDetected(tone);
    }

    /**
     * Wrapper for updating the current live text input with directions
     *
     * @param insertion The input that needed to be inserted
     */
    public synchronized void insertText(final String insertion) {
        insertText(insertion, false);
    }

    /**
     * Record the changes that need to be made from inserting a substring.
     *
     * @param insertion       Text to insert.
     * @param immediateUpdate Whether the change is sent immediately instead of delayed.
     */
    private synchronized void insertText(final String insertion, final boolean immediateUpdate) {
        // The immediate variant maps to TEXT_PROC_OP_INSERT_IMMEDIATE, which sends at once instead
        // of delayed.
        if (immediateUpdate == true) {
            changeText(TEXT_PROC_OP_INSERT_IMMEDIATE, getCurrentText(insertion));
        } else {
            changeText(TEXT_PROC_OP_INSERT, getCurrentText(insertion));
        }
    }

    public interface TextProcessorListener {
        int TP_EVENT_CAPI_CHANGE_BEGIN = 0;
        int TP_EVENT_CAPI_CHANGE_END_SUCCESS = 1;
        int TP_EVENT_CAPI_CHANGE_END_FAILURE = 2;
        int TP_EVENT_CAPI_STARTED = 3;
        int TP_EVENT_CAPI_OVERLOADED = 6;
        int TP_EVENT_ERROR_CAPI_NOT_READY = 7;
        int TP_EVENT_ERROR_CAPI_READY = 8;
        int TP_EVENT_NETWORK_CONNECTED = 9;
        int TP_EVENT_NETWORK_DISCONNECTED = 10;

        void onAddAlert(Alert alert);

        void onSendAlerts(int revisionId);

        void onRemoveAlert(int alertId);

        void onBadAlert(Alert alert);

        /**
         * Responds to different kinds of events the TextProcessor can get from CAPI.
         * @param event
         */
        void onTextProcessorEvent(int event, String message);

        void onCapiDisconnected(int code, String reason);

        void reportCapiLatency(long[] data);

        void onToneDetected(Tone tone);
    }
}
