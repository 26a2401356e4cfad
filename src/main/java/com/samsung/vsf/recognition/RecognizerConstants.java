package com.samsung.vsf.recognition;

public final class RecognizerConstants {
    private RecognizerConstants() {
    }

    /** The clients a recognizer serves; names match RecognizerConfig.Client. */
    public enum Client {
        UNKNOWN, VOICE_MEMO, GEAR, SIP, HALO, OTHER, SIP_IME, SIP_DICTATION, SIP_WEAR_IME
    }
}
