/*
 * Manages temporary TTS audio files in a "Phoebus" folder under the app cache. It can dump an
 * AudioReader's stream to a .pcm file through InternalPcmDump, wrap that file into a .wav with
 * Pcm2WavConverter, and later delete single files or every file older than ten minutes. All paths
 * are resolved through getFilePath, which needs GlobalConstant's global context to be set before
 * any call. Names passed in are stems that getPcmFileName and getWavFileName extend, while
 * deleteFile expects the full name.
 */
package com.samsung.phoebus.utils;

import android.media.AudioFormat;
import android.net.Uri;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.utils.audio.InternalPcmDump;
import com.samsung.phoebus.utils.audio.Pcm2WavConverter;

import java.io.File;
import java.io.IOException;

@Deprecated
public class TtsUriUtil {
    /**
     * Age limit for deleteOldFiles: 10 * 60 * 1000 = 600000 ms, or ten minutes.
     */
    private final static long TIME_TO_DELETE_OLD_TTS = 10 * 60 * 1000;
    /**
     * Divisor that getWavFilePlayTime uses to turn a byte length into whole seconds.
     */
    private final static int BYTE_PER_SEC = 48000;
    private final static String TAG = "TtsUriUtil";

    @Deprecated
    public static Uri getPcmUri(AudioReader reader, String fileName) {
        return null;
    }

    @Deprecated
    public static Uri getWavUri(AudioReader reader, String fileName) {
        synchronized (TtsUriUtil.class) {
            PhLog.d(TAG, "getWavUri");
        }
        return null;
    }

    /**
     * Returns null when audioReader is null or when rawToWave throws. Otherwise it returns the
     * .wav File under getFilePath, even if the dump or the conversion only logged a failure. A
     * null or empty name becomes "dummy", giving dummy.pcm and dummy.wav.
     */
    private static File makeWavFile(AudioReader audioReader, String fileName) {
        PhLog.secure(TAG, "makeWavFile:" + audioReader + ", fileName:" + fileName);

        File wavFile = null;
        File pcmFile = null;

        if (audioReader != null) {
            if (fileName == null || fileName.isEmpty()) {
                fileName = "dummy";
            }

            pcmFile = makePcmFile(audioReader, fileName);

            wavFile = new File(getFilePath(), getWavFileName(fileName));

            // The channel config 4 matches none of getChannelCount's cases, so the header is
            // written as one channel. The sample rate comes from the reader, and the data is
            // treated as 16-bit.
            try {
                // arguments: channel config, sample rate, encoding
                Pcm2WavConverter.rawToWave(pcmFile, wavFile, 4, audioReader.getSampleRate(),
                        AudioFormat.ENCODING_PCM_16BIT);
            } catch (IOException e) {
                // rawToWave catches its own exceptions, so this branch is reached only when
                // closing its output stream fails; the partial .wav is removed before returning
                // null.
                PhLog.e(TAG, "Pcm2WaveConvert failed.::" + e.getMessage());
                wavFile.delete();
                return null;
            }
            // rawToWave already deletes the raw file after copying it; this delete also covers the
            // case where rawToWave failed before that step.
            pcmFile.delete();
        }
        return wavFile;
    }

    /**
     * Blocks until the reader closes, since saveFile drains it chunk by chunk. The returned File
     * is rebuilt from getFilePath and the name rather than taken from the dump, and it is returned
     * even when saveResult is false.
     */
    private static File makePcmFile(AudioReader audioReader, String fileName) {
        PhLog.secure(TAG, "makePcmFile:" + audioReader + ", fileName:" + fileName);
        if (audioReader != null) {
            if (fileName == null || fileName.isEmpty()) {
                fileName = "dummy";
            }

            InternalPcmDump pcmDump = new InternalPcmDump(GlobalConstant.getGlobalContext());
            boolean saveResult = pcmDump.saveFile(audioReader, getPcmFileName(fileName));

            PhLog.d(TAG, "pcmFile save result:" + saveResult);
            // saveFile already closes the file before returning; this close follows it.
            pcmDump.closeFile();
            return new File(getFilePath(), getPcmFileName(fileName));
        }
        PhLog.e(TAG, "makePcmFile:audioReader is null.");
        return null;
    }

    /**
     * fileName is a full file name with extension, not a stem.
     */
    public static boolean deleteFile(String fileName) {
        // Returns false when the file does not exist or cannot be removed; for example,
        // deleteFile("x") does not match x.wav.
        File file = new File(getFilePath(), fileName);
        boolean result = file.delete();
        PhLog.d(TAG, "deleteFile:" + fileName + ", result: " + result);
        return result;
    }

    public static int deleteOldFiles() {
        int deleted = 0;
        try {
            File path = getFilePath();
            // A missing cache folder is not a directory, so nothing is scanned and 0 is returned.
            if (path.isDirectory()) {
                // get all the files and directories from the directory
                if (path.listFiles() != null) {
                    File[] files = path.listFiles();
                    int total = files.length;
                    PhLog.d(TAG, "deleteOldFiles::total:" + total);

                    if (total > 0) {
                        // One timestamp is taken for the whole pass, so every file is measured
                        // against the same moment.
                        long current = System.currentTimeMillis();

                        for (File file : files) {
                            if (file != null) {
                                if (isOldFile(file, current)) {
                                    // The count includes each file judged old, whatever
                                    // file.delete() returns.
                                    deleted++;
                                    file.delete();
                                }
                            }
                        }
                    }
                    PhLog.d(TAG, "deleteOldFiles::deleted:" + deleted);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one thrown by a missing global context, ends the pass and
            // returns the count so far.
            PhLog.e(TAG, "deleteOldFiles failed:" + e.getMessage());
        }

        return deleted;
    }

    private static boolean isOldFile(File file, long currentTime, long targetTime) {
        // File.lastModified returns 0 for a missing file or an I/O error, and such files are never
        // treated as old.
        if (file == null || file.lastModified() == 0) {
            PhLog.d(TAG, "isOldFile::file is null or file last modified time is 0.");
            return false;
        }

        boolean isOldFile = false;

        long interval = currentTime - file.lastModified();
        PhLog.d(TAG, "isOldFileThan_" + targetTime + "::interval:" + interval);
        // The test is strictly greater: with the 600000 ms limit, a file modified exactly 600000
        // ms ago is kept, and one modified 600001 ms ago is old.
        if (interval > targetTime) {
            isOldFile = true;
        }
        return isOldFile;
    }

    private static boolean isOldFile(File file, long currentTime) {
        return isOldFile(file, currentTime, TIME_TO_DELETE_OLD_TTS);
    }

    private static boolean isOldFile(File file) {
        return isOldFile(file, System.currentTimeMillis());
    }

    /**
     * Rebuilt on each call from the global context's cache dir. It is the same folder
     * InternalPcmDump.getFilePath yields when that object is built with this context.
     */
    public static File getFilePath() {
        return new File(GlobalConstant.getGlobalContext().getCacheDir(), "Phoebus/");
    }

    public static String getPcmFileName(String fileName) {
        return fileName + ".pcm";
    }

    public static String getWavFileName(String fileName) {
        return fileName + ".wav";
    }

    public static long getWavFilePlayTime(String fileName) {
        File file = new File(getFilePath(), getWavFileName(fileName));
        long fileLength = file.length();

        // Integer division over the whole file, header included: a 480044-byte file gives 10
        // seconds, anything under 48000 bytes gives 0, and a missing file (length 0) gives 0.
        long time = fileLength / BYTE_PER_SEC;
        PhLog.d(TAG, "getWavFilePlayTime:" + time);
        return time;
    }
}
