package com.wellaro.sdk.core.icore;

import com.wellaro.sdk.auth.manager.AuthData;

import delta.Delta;

public interface CapiInterface {

    void sendDataDelayed();

    void sendDataImmediately();

    void quit();

    void start(AuthData authData, String dialect, CapiListener listener, String sessionId);

    void stop();

    /**
     * listener receives onSuccess or onFail for this delta. curDocLen is the current text document
     * length and userRevisionId the revision number the user has.
     */
    void addDelta(Delta delta, int curDocLen, CapiChangesListener oListener, int userRevisionId);

    boolean isInitializedAndStarted();

    boolean isInitialized();

    /**
     * Returns a boxed Boolean, unlike the other state checks.
     */
    Boolean isThreadAlive();

    boolean isDisconnected();

    void sendMspellReplacementFeedback(Feedback feedback, String text, String context, String ruid, String replace, String reqId, long reqRtt);

    void sendFeedback(Feedback feedback, String reason, int id);

    String getDialect();

    AuthData getAuthData();

    String getCapiState();
}
