/*
 * Holds the settings for one speech recognizer session as an immutable value: locale, recognizer
 * type, server address and port, client type, censoring flag, service id, ramp code, audio codec
 * and caller app. The nested Builder starts from defaults (US locale, SERVER type, OPUS codec,
 * port 443, censoring on, UNKNOWN client), and its chained setters overwrite them. build() copies
 * the current builder fields into a new instance, so later builder changes do not affect configs
 * already built. Client type is kept as the enum constant's name string rather than the enum
 * itself.
 */
package com.samsung.phoebus.recognizer;

import java.util.Locale;

public final class RecognizerConfig {
    public enum AudioCodec {
        OPUS, PCM
    }

    public enum Client {
        UNKNOWN, VOICE_MEMO, GEAR, SIP, HALO, OTHER, SIP_IME, SIP_DICTATION, SIP_WEAR_IME
    }

    public static class Builder {
        private AudioCodec audioCodec = AudioCodec.OPUS;
        private String callerApp = "";
        private String clientType = Client.UNKNOWN.name();
        private boolean isCensored = true;
        private Locale locale = Locale.US;
        private String rampCode = "dict";
        private String serverAddress = "voiceapi.speech.example";
        private int serverPort = 443;
        /**
         * Kept when setServiceId receives null or an empty string.
         */
        private String serviceId = "un-defined-serviceid";
        private Type type = Type.SERVER;

        public RecognizerConfig build() {
            // Argument order must match the constructor's parameter order (locale, type, address,
            // port, clientType, censored, serviceId, rampCode, codec, callerApp); swapping two
            // String arguments would still compile but would mix up fields.
            return new RecognizerConfig(this.locale, this.type, this.serverAddress, this.serverPort, this.clientType, this.isCensored, this.serviceId, this.rampCode, this.audioCodec, this.callerApp);
        }

        public Builder setAudioCodec(AudioCodec audioCodec) {
            this.audioCodec = audioCodec;
            return this;
        }

        public Builder setCallerApp(String callerApp) {
            this.callerApp = callerApp;
            return this;
        }

        /**
         * Only the constant's name is kept, so SIP_IME gives the client type string "SIP_IME"; a
         * null client throws NullPointerException from name().
         */
        public Builder setClientType(Client client) {
            this.clientType = client.name();
            return this;
        }

        public Builder setIsCensored(boolean isCensored) {
            this.isCensored = isCensored;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder setRampCode(String rampCode) {
            this.rampCode = rampCode;
            return this;
        }

        public Builder setServer(String serverAddress, int serverPort) {
            this.serverAddress = serverAddress;
            this.serverPort = serverPort;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            // Null or empty input leaves the previous service id in place, while the other setters
            // store whatever they are given.
            if (serviceId != null && !serviceId.isEmpty()) {
                this.serviceId = serviceId;
            }
            return this;
        }

        public Builder setType(Type asrType) {
            this.type = asrType;
            return this;
        }
    }

    public enum Type {
        SERVER, ONDEVICE, HYBRID
    }

    private final AudioCodec audioCodec;
    private final String callerApp;
    private final String clientType;
    private final boolean isCensored;
    private final Locale locale;
    private final String rampCode;
    private final String serverAddress;
    private final int serverPort;
    private final String serviceId;
    private final Type type;

    /**
     * Lets a config be made without the builder; nothing is checked or defaulted here, so null
     * arguments are stored as given.
     */
    public RecognizerConfig(Locale locale, Type type, String serverAddress, int serverPort, String clientType, boolean isCensored, String serviceId, String rampCode, AudioCodec audioCodec, String callerApp) {
        this.locale = locale;
        this.type = type;
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.clientType = clientType;
        this.isCensored = isCensored;
        this.serviceId = serviceId;
        this.rampCode = rampCode;
        this.audioCodec = audioCodec;
        this.callerApp = callerApp;
    }

    public AudioCodec getAudioCodec() {
        return this.audioCodec;
    }

    public String getCallerApp() {
        return this.callerApp;
    }

    public String getClientType() {
        return this.clientType;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public String getRampCode() {
        return this.rampCode;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public Type getType() {
        return this.type;
    }

    public boolean isCensored() {
        return this.isCensored;
    }

    @Override
    public String toString() {
        // Calls methods on locale, type and audioCodec, so each of those must be non-null here;
        // the server prints as address/port, e.g. host/443.
        return "RecognizerConfig{locale=" + this.locale.toLanguageTag() + ", type=" + this.type.name() + ", server= " + this.serverAddress + "/" + this.serverPort + ", clientType=" + this.clientType + ", isCensored=" + this.isCensored + ", serviceId=" + this.serviceId + ", rampCode=" + this.rampCode + ", audioCodec=" + this.audioCodec.name() + ", callerApp=" + this.callerApp + '}';
    }
}
