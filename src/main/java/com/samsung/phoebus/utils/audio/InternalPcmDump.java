/*
 * Extends PcmDump to write or collect audio pulled from an AudioReader, storing files under the
 * app cache dir when a Context is given. Both readers of the stream poll getChunk until the reader
 * reports closed, sleeping 50 ms whenever no chunk is ready. They therefore block the calling
 * thread for the reader's whole lifetime. saveAudioBuffer gathers the bytes in memory, while
 * saveFile streams them into a file opened by name through the parent's openFile and writeData,
 * then closes it before returning.
 */
package com.samsung.phoebus.utils.audio;

import android.content.Context;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.utils.PcmDump;
import com.samsung.phoebus.utils.PhLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class InternalPcmDump extends PcmDump {
    /**
     * Root folder returned by getFileSavedPath. The constructor fixes it to the cache dir, or to
     * the parent's default when context is null.
     */
    private final File mFileSavedPath;

    public InternalPcmDump(Context context) {
        if (context != null) {
            mFileSavedPath = context.getCacheDir();
        } else {
            mFileSavedPath = super.getFileSavedPath();
        }
    }

    /**
     * Adds "Phoebus/" under the saved path, matching TtsUriUtil.getFilePath when this object is
     * built with the global context.
     */
    public File getFilePath() {
        return new File(this.getFileSavedPath(), "Phoebus/");
    }

    @Override
    public File getFileSavedPath() {
        return mFileSavedPath;
    }

    /**
     * Returns an empty array for a null reader. Only byte audio is kept, so chunks carrying just
     * short samples are skipped. On an interrupt or any exception it stops and returns what was
     * collected so far.
     */
    public byte[] saveAudioBuffer(AudioReader audioReader) {
        PhLog.d(TAG, "saveAudioBuffer()");
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (audioReader != null) {
            try {
                while (!audioReader.isClosed()) {
                    AudioChunk audioChunk = audioReader.getChunk();
                    // A null chunk means no data yet, unless the reader has closed in the
                    // meantime, which ends the loop.
                    if (audioChunk == null) {
                        if (audioReader.isClosed()) {
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException ie) {
                                break;
                            }
                        }
                    } else {
                        byte[] encoded_audio = audioChunk.getByteAudio();

                        if (encoded_audio != null) {
                            int requested = encoded_audio.length;
                            PhLog.d(TAG, " request encoded :" + encoded_audio.length + "/" + requested);
                            data.write(encoded_audio, 0, requested);
                        } // TODO.. FIX ME  how to handle raw audiofile

                    }
                }

            } catch (Exception e) {
                PhLog.e(TAG, e.getMessage());
            }
        }
        return data.toByteArray();
    }

    /**
     * Returns true for a null reader without opening a file. Otherwise false means the wait was
     * interrupted, an exception was thrown, or at least one chunk had neither byte nor short
     * audio. Such an empty chunk is logged, but the loop keeps reading.
     */
    public boolean saveFile(AudioReader audioReader, String fileName) {
        boolean retValue = true;

        if (audioReader != null) {
            openFile(fileName);

            try {
                while (!audioReader.isClosed()) {
                    AudioChunk audioChunk = audioReader.getChunk();
                    if (audioChunk == null) {
                        if (audioReader.isClosed()) {
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException ie) {
                                PhLog.e(TAG, ie.getMessage());
                                retValue = false;
                                break;
                            }
                        }
                    } else {
                        byte[] encoded_audio = audioChunk.getByteAudio();

                        // Byte audio takes precedence; short samples are written only when a chunk
                        // has no byte audio.
                        if (encoded_audio != null) {
                            int requested = encoded_audio.length;
                            PhLog.d(TAG, "getByteAudio request encoded :"+ encoded_audio.length + "/" + requested);
                            writeData(encoded_audio, 0, encoded_audio.length );
                        } else {
                            short[] raw_audio = audioChunk.getShortAudio();
                            if (raw_audio != null) {
                                int requested = raw_audio.length;
                                PhLog.d(TAG,
                                        "getShortAudio request encoded :"+ raw_audio.length + "/" + requested);
                                writeData(raw_audio, raw_audio.length );
                            } else {
                                PhLog.e(TAG,
                                        "encoded_audio, raw_audio are null");
                                retValue = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PhLog.e(TAG, e.getMessage());
                retValue = false;
            }

            // Reached both after a normal end and after a caught exception, so the file opened
            // above is closed in both cases.
            this.closeFile();
        }

        return retValue;
    }
}
