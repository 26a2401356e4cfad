/*
 * Small static helpers for audio data: reading an AudioAttributes' tag set through reflection,
 * mapping a PCM encoding to bytes per sample, and converting between byte arrays and 16-bit
 * samples.
 */
package com.samsung.phoebus.utils.audio;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

public class AudioUtils {
    @SuppressLint("PrivateApi")
    public static Set<String> getAudioTags(AudioAttributes audioAttributes) {
        Set<String> tags = null;
        // Returns null when any reflection step fails, because the error is only printed. The cast
        // to Set<String> is unchecked.
        try {
            @SuppressLint("SoonBlockedPrivateApi") Class<?> cls = Class.forName("android.media.AudioAttributes");
            @SuppressLint("SoonBlockedPrivateApi") final Method getTags = cls.getMethod("getTags");
            tags = (Set<String>) getTags.invoke(audioAttributes);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                InvocationTargetException e) {
            e.printStackTrace();
        }

        return tags;
    }

    public static int getBytePerSample(int audioFormat) {
        // Only ENCODING_PCM_8BIT gives 1; every other encoding, including float, is counted as 2
        // bytes.
        if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
            return 1;
        } else {
            return 2;
        }
    }

    public static short[] getShortAudio(byte[] data) {
        short[] shortData = null;
        if (data != null) {
            // Each sample takes two little-endian bytes, so {0x34, 0x12} yields 0x1234. An odd
            // trailing byte is dropped, and null input returns null.
            shortData = new short[data.length / 2];
            for (int i = 0; i < shortData.length; i++) {
                shortData[i] = ByteBuffer.wrap(data, i * 2, 2).order(ByteOrder.LITTLE_ENDIAN)
                        .getShort();
            }
        }
        return shortData;
    }

    public static byte[] toBytes(short[] shorts) {
        ByteBuffer buf = ByteBuffer.allocate(shorts.length * 2);
        // Native byte order, so the result matches getShortAudio's little-endian reading only on
        // little-endian hosts.
        buf.order(ByteOrder.nativeOrder());
        for (short s : shorts) {
            buf.putShort(s);
        }
        return buf.array();
    }
}
