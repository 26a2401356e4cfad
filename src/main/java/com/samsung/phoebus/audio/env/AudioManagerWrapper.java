/*
 * Requests and abandons audio focus through AudioFocusRequest, keeping each request keyed by its
 * listener so a later abandon can find it. Both methods are synchronized on the class, which
 * guards the shared map.
 */
package com.samsung.phoebus.audio.env;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.samsung.phoebus.utils.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

public final class AudioManagerWrapper {
    private static final Map<AudioManager.OnAudioFocusChangeListener, AudioFocusRequest> sRequests = new HashMap<>();

    private AudioManagerWrapper() {
    }

    private static AudioManager audioManager() {
        return (AudioManager) GlobalConstant.getGlobalContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** @return an AudioManager.AUDIOFOCUS_REQUEST_* result */
    public static synchronized int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int durationHint) {
        AudioFocusRequest request = new AudioFocusRequest.Builder(durationHint)
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build())
                .setOnAudioFocusChangeListener(listener)
                .build();
        // A second request with the same listener replaces the stored one, so abandon releases
        // only the latest request.
        sRequests.put(listener, request);
        return audioManager().requestAudioFocus(request);
    }

    public static synchronized int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        AudioFocusRequest request = sRequests.remove(listener);
        // A listener with no stored request gets AUDIOFOCUS_REQUEST_FAILED without AudioManager
        // being called.
        return request == null ? AudioManager.AUDIOFOCUS_REQUEST_FAILED : audioManager().abandonAudioFocusRequest(request);
    }
}
