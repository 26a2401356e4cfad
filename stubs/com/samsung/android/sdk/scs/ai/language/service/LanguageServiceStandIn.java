// Stand-in for the on-device AI language service (a system app with an on-device model, which
// can't be had here). It answers from the request itself: tone "casual" lowers the text, "polite"
// and "professional" capitalise it and close it with a full stop; correction squeezes spaces, makes
// a lone "i" "I" and capitalises sentences; emoji augmentation appends the emoji of known words.
// Empty text is answered with the service's error bundle (code 1, "empty text"), an unknown tone
// mode with code 2.
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import remote.ResultCallback;

public class LanguageServiceStandIn implements ILanguageService {
    private static final Map<String, String> EMOJI = new LinkedHashMap<>();

    static {
        EMOJI.put("love", "\u2764\uFE0F");
        EMOJI.put("happy", "\uD83D\uDE00");
        EMOJI.put("birthday", "\uD83C\uDF82");
        EMOJI.put("coffee", "\u2615");
        EMOJI.put("sad", "\uD83D\uDE22");
    }

    @Override
    public void convertTone(Map params, String text, String mode, ResultCallback callback, Map extras) {
        if (empty(text, callback)) {
            return;
        }
        String result;
        if ("casual".equals(mode)) {
            result = text.trim().toLowerCase(Locale.ROOT);
        } else if ("polite".equals(mode) || "professional".equals(mode)) {
            result = sentence(text.trim());
        } else {
            error(callback, 2, "unknown mode " + mode);
            return;
        }
        answer(callback, result);
    }

    @Override
    public void correct(Map params, String text, String mode, ResultCallback callback, Map extras) {
        if (empty(text, callback)) {
            return;
        }
        String squeezed = text.trim().replaceAll("\\s+", " ").replaceAll("(^|\\s)i(?=\\s|$|')", "$1I");
        StringBuilder out = new StringBuilder();
        boolean start = true;
        for (char c : squeezed.toCharArray()) {
            out.append(start && Character.isLetter(c) ? Character.toUpperCase(c) : c);
            if (Character.isLetter(c)) {
                start = false;
            } else if (c == '.' || c == '!' || c == '?') {
                start = true;
            }
        }
        answer(callback, out.toString());
    }

    @Override
    public void augmentEmoji(Map params, String text, ResultCallback callback, Map extras) {
        if (empty(text, callback)) {
            return;
        }
        StringBuilder out = new StringBuilder(text.trim());
        String lower = text.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : EMOJI.entrySet()) {
            if (lower.contains(entry.getKey())) {
                out.append(' ').append(entry.getValue());
            }
        }
        answer(callback, out.toString());
    }

    private static String sentence(String text) {
        String capital = Character.toUpperCase(text.charAt(0)) + text.substring(1);
        char last = capital.charAt(capital.length() - 1);
        return last == '.' || last == '!' || last == '?' ? capital : capital + ".";
    }

    private static boolean empty(String text, ResultCallback callback) {
        if (text == null || text.trim().isEmpty()) {
            error(callback, 1, "empty text");
            return true;
        }
        return false;
    }

    private static void answer(ResultCallback callback, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("safety", "safe");
        callback.onResult(Collections.singletonList(bundle));
        callback.onComplete();
    }

    private static void error(ResultCallback callback, int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", code);
        bundle.putString("error_message", message);
        callback.onError(bundle);
    }
}
