package com.wellaro.sdk;

public interface WellaroSession {

    enum Dialect {

        /**
         * DEFAULT maps to the same value as EN_US, so getValue alone cannot tell them apart.
         */
        EN_US("american"),
        EN_AU("australian"),
        EN_UK("british"),
        EN_CA("canadian"),
        DEFAULT("american");

        private final String value;

        Dialect(final String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }
    }

    enum FeedbackType {
        ACCEPT, IGNORE
    }

    /**
     * Each constant carries a fixed string returned by getValue. Renaming a constant leaves that
     * string unchanged.
     */
    enum WebFlowLocation {
        SETTINGS("samsungSettings"),
        WELLARO_LOGO("samsungLogo"),
        UPHOOK_CARD("samsungUphookCard"),
        ONBOARDING("samsungOnboarding");

        private final String value;

        WebFlowLocation(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    WellaroAccount getAccountInfo();

    /**
     * Dump current session in form of string.
     *
     * @return session state
     */
    String dump();

    boolean addToDictionary(int suggestionId);

    void launchDebugMenu();

    void launchPrivacyPolicyText();

    boolean isPrivacyPolicyAccepted();

    void userAcceptedPrivacyPolicy(boolean isAccepted);

    boolean checkText(int id, String text);

    void sendFeedback(int suggestionId, int replacementId, FeedbackType feedbackType);

    /**
     * Opens account management web flow
     */
    void launchAccountManagementFlow(WebFlowLocation where);

    /**
     * @param isSignupRequest Registration mode or sign in.
     * @param listener        Will be invoked on success and on fail any of them.
     */
    void launchLoginFlow(boolean isSignupRequest, WellaroLoginFlowListener listener, WebFlowLocation where);

    void launchPremiumFlow(WebFlowLocation where);

    String getSessionId();

    /**
     * Returns flag indicates that the session was started successfully or not
     */
    boolean hasStarted();

    boolean start(Dialect dialect, WellaroSuggestionsListener listener);

    boolean stop();

    boolean wasPreviouslyPremium();
}
