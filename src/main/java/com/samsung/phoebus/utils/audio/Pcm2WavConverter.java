/*
 * Turns a headerless PCM file into a WAV file by writing a 44-byte RIFF header followed by the raw
 * bytes. rawToWave derives the channel count and bits per sample from Android AudioFormat
 * constants through getChannelCount and getBitPerSample. It then writes each header field
 * little-endian through the small write helpers.
 */
package com.samsung.phoebus.utils.audio;

import android.media.AudioFormat;

import com.samsung.phoebus.utils.PhLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Pcm2WavConverter {

    /**
     * Writes the low 8 bits of each shift, least significant first: 44100 (0x0000AC44) becomes 44
     * AC 00 00.
     */
    private static void writeInt(DataOutputStream output, int value)
            throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    private static void writeShort(DataOutputStream output, short value)
            throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    /**
     * Writes only the low byte of each char, so it suits just the ASCII chunk tags used here.
     */
    private static void writeString(DataOutputStream output, String value)
            throws IOException {
        for (int i = 0; i < value.length(); i++) {
            output.write(value.charAt(i));
        }
    }

    /**
     * Reads the whole file into memory. If the first read falls short, the rest is read into a
     * scratch buffer and copied to offset size - remainingBytes until remainingBytes reaches 0.
     */
    private static byte[] fullyReadFileToBytes(File file) throws IOException {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (FileInputStream fis = new FileInputStream(file)) {
            int readByte = fis.read(bytes, 0, size);

            if (readByte < size) {
                byte[] tmpBuff = new byte[size];
                int remainingBytes = size - readByte;
                while (remainingBytes > 0) {
                    readByte = fis.read(tmpBuff, 0, remainingBytes);
                    System.arraycopy(tmpBuff, 0, bytes, size - remainingBytes,
                            readByte);
                    remainingBytes -= readByte;
                }
            }
        }
        return bytes;
    }

    /**
     * Gives 8 for ENCODING_PCM_8BIT and 16 for every other encoding.
     */
    public static int getBitPerSample(int format) {
        int bit;
        if (format == AudioFormat.ENCODING_PCM_8BIT) {
            bit = 8;
        } else {
            bit = 16;  // default
        }
        return bit;
    }

    /**
     * CHANNEL_IN_STEREO gives 2, the listed configs give 3 to 8, and any other value, including
     * CHANNEL_IN_MONO, gives 1.
     */
    public static int getChannelCount(int config) {
        int channelCnt;
        switch (config) {
            case AudioFormat.CHANNEL_IN_STEREO:
                channelCnt = 2;
                break;
            case 28:
                channelCnt = 3;
                break;
            case 204:
                channelCnt = 4;
                break;
            case 220:
                channelCnt = 5;
                break;
            case 252:
                channelCnt = 6;
                break;
            case 1276:
                channelCnt = 7;
                break;
            case 6396:
                channelCnt = 8;
                break;
            default:
                channelCnt = 1;
                break;
        }
        return channelCnt;
    }

    /**
     * Exceptions inside the try are only logged, so a failed read or write leaves a partial wave
     * file and the raw file in place and returns normally. Only closing the stream can throw to
     * the caller.
     */
    public static void rawToWave(File rawFile, File waveFile, int channelConfig, int sampleRate, int audioFormat)
            throws IOException {
        PhLog.d("Pcm2WavConverter",
                "rawToWave::channelConfig:"+ channelConfig + ", sampleRate:"+ sampleRate + ", format:"+ audioFormat);

        DataOutputStream output = null;
        try {
            int rawLength;
            int channelCnt;
            int bit;
            int byte_per_sample;

            rawLength = (int) rawFile.length();
            bit = Pcm2WavConverter.getBitPerSample(audioFormat);
            byte_per_sample = bit / 8;
            channelCnt = Pcm2WavConverter.getChannelCount(channelConfig);

            PhLog.d("Pcm2WavConverter",
                    "rawToWave::bitPerSample:"+ bit + ", bytePerSample:" + byte_per_sample + ", channelCnt:" + channelCnt);

            output = new DataOutputStream(new FileOutputStream(waveFile));

            // WAVE header
            writeString(output, "RIFF"); // ChunkID
            // RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
            // plus the data.
            writeInt(output, 36 + rawLength); // ChunkSize
            writeString(output, "WAVE"); // Format
            writeString(output, "fmt "); // Subchunk1ID
            writeInt(output, 16); // Subchunk1Size
            writeShort(output, (short) 1); // AudioFormat
            writeShort(output, (short) channelCnt); // NumChannels
            writeInt(output, sampleRate); // SampleRate
            // For 16000 Hz, one channel and 16-bit samples: ByteRate = 16000 * 1 * 2 = 32000 and
            // BlockAlign = 2.
            writeInt(output, sampleRate * channelCnt * byte_per_sample); // ByteRate
            writeShort(output, (short) (channelCnt * byte_per_sample)); // BlockAlign
            writeShort(output, (short) bit); // BitsPerSample
            writeString(output, "data"); // Subchunk2ID
            writeInt(output, rawLength); // Subchunk2Size
            output.write(fullyReadFileToBytes(rawFile));
            // The raw file is deleted only after its bytes have been written into the wave file.
            rawFile.delete();
        } catch (Exception e) {
            PhLog.e("Pcm2WavConverter", e.getMessage());
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }
}
