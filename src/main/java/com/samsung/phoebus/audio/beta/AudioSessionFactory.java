/*
 * Creates a PhASession and attaches its helpers before handing it back.
 */
package com.samsung.phoebus.audio.beta;

import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioSessionControl;
import com.samsung.phoebus.audio.AudioSrc;

/** Builds the sessions of this package for AudioSessionBuilder. */
public final class AudioSessionFactory {
    private AudioSessionFactory() {
    }

    public static AudioSessionControl create(AudioSrc src, AudioParams params, boolean focusControl) {
        PhASession session = new PhASession(src, params);
        if (focusControl) {
            // The focus holder is added only when focus control was asked for; the EPD manipulator
            // is added to every session.
            session.registerHolder(SessionHolder.AudioFocusHolder::new);
        }
        session.registerManipulator(AudioManipulator.EpdFeaturing::new);
        return session;
    }
}
