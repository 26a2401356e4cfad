/*
 * openFile creates the Phoebus folder under getFileSavedPath() and opens a buffered stream,
 * writeData appends bytes or samples, and closeFile ends the file. A subclass can override
 * getFileSavedPath to dump elsewhere. Writes made with no file open are dropped.
 */
package com.samsung.phoebus.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes raw 16-bit little-endian PCM to a file under getFileSavedPath()/Phoebus/.
 */
public class PcmDump {
    protected static final String TAG = "PcmDump";
    private OutputStream mOut;

    /** The application's cache folder by default. */
    public File getFileSavedPath() {
        return GlobalConstant.getGlobalContext().getCacheDir();
    }

    public boolean openFile(String fileName) {
        // Opening again first closes any earlier file, so its buffered bytes are written out.
        closeFile();
        File dir = new File(getFileSavedPath(), "Phoebus/");
        // An existing folder is reused. If mkdirs fails, mOut stays null and later writes are
        // dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            PhLog.e(TAG, "cannot make " + dir);
            return false;
        }
        try {
            mOut = new BufferedOutputStream(new FileOutputStream(new File(dir, fileName)));
            return true;
        } catch (IOException e) {
            PhLog.e(TAG, e);
            return false;
        }
    }

    public void writeData(byte[] data, int offset, int length) {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(data, offset, length);
        } catch (IOException e) {
            PhLog.e(TAG, e);
        }
    }

    public void writeData(short[] data, int length) {
        // Two bytes per sample, low byte first, and only the first length samples are written. For
        // example, sample 0x0102 becomes the bytes 02 01.
        ByteBuffer buffer = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(data, 0, length);
        writeData(buffer.array(), 0, length * 2);
    }

    public void closeFile() {
        if (mOut == null) {
            return;
        }
        try {
            mOut.close();
        } catch (IOException e) {
            PhLog.e(TAG, e);
        }
        // Cleared even when close failed, so the next openFile starts fresh.
        mOut = null;
    }
}
