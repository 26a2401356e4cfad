/*
 * Static helpers for device files: recursive deletion, extracting ZIP archives into a directory,
 * copying between files, assets and streams, MD5 digests of files, and locating folders under the
 * app's external cache. Extraction splits entries into folders and files, creates the target and
 * each folder entry, then writes file entries in parallel, each checked to resolve below the
 * target. Stream copies go through a byte-buffer loop, and file-to-file copies use a channel
 * transfer. Most failures are logged and returned as false or an empty result rather than thrown;
 * extraction throws internally and unzip turns that into false.
 */
package com.samsung.phoebus.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Buffer length in bytes for the stream copy loop and the MD5 read loop.
     */
    public static final int DEFAULT_READ_SIZE = 4096;

    public static Path parsePath(String pathStr) {
        return parsePathBody(pathStr);
    }
    private static Path parsePathBody(String pathStr) {
        return Paths.get(pathStr);
    }

    public static Path toPath(String filename) {
        return toPathBody(filename);
    }
    private static Path toPathBody(String filename) {
        return Paths.get(filename);
    }

    /**
     * Deletes depth-first: subdirectories are emptied and removed before the plain files, and only
     * then is the directory itself deleted, because File.delete refuses a non-empty directory; a
     * failed delete is only logged.
     */
    public static void deleteFile(File file) {

        if (file.isDirectory()) {
            // Both passes use parallel streams, so siblings are deleted concurrently; the second
            // listFiles call re-reads the directory after the subfolders are gone.
            Arrays.stream(file.listFiles()).parallel().filter((v) -> (v.isDirectory()))
                    .forEach(FileUtil::deleteFile);

            Arrays.stream(file.listFiles()).parallel().filter((v) -> (!v.isDirectory()))
                    .forEach(FileUtil::deleteFile);
        }

        boolean deleteSuccess = file.delete();
        PhLog.d(TAG, "delete file " + file + " => " + deleteSuccess);
    }

    /**
     * Opens the archive here and closes it on exit. Any exception, including one rethrown from a
     * parallel worker for a bad entry, is caught and reported as false, and files already written
     * stay on disk.
     */
    public static boolean unzip(File archive, String destDir) {
        try (ZipFile zipFile = new ZipFile(archive)) {
            Path targetDir = parsePath(destDir);
            PhLog.d(TAG, "unzip : START!! " + zipFile.getName() + " to " + destDir);
            // partitioningBy always produces both the true and false keys, so the get calls below
            // return an empty list rather than null for an archive with no folder entries.
            Map<Boolean, List<ZipEntry>> entriesByIsDirectory = zipFile.stream().collect(Collectors.partitioningBy(z -> z.isDirectory()));

            ensureFolder(targetDir);

            // Folder entries are created one by one before any file is written; file extraction
            // creates its own parent directories, so this step mainly keeps empty folders.
            entriesByIsDirectory.get(true).stream()
                    .map(ZipEntry::getName)
                    .map(FileUtil::toPath)
                    .forEach(folder -> ensureFolderInside(targetDir, folder));

            // File entries are written concurrently from one shared ZipFile, each through its own
            // entry input stream.
            entriesByIsDirectory.get(false).parallelStream()
                    .forEach(zipEntry -> extractEntry(zipFile, targetDir, zipEntry));

            PhLog.d(TAG, "unzip : DONE!! " + zipFile + " to " + destDir);

            return true;
        } catch (Exception e) {
            PhLog.e(TAG, "unzip got " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same steps as the File overload, but the caller owns the ZipFile and it is not closed here;
     * parsePath and extractZipEntry behave the same as toPath and extractEntry.
     */
    public static boolean unzip(ZipFile zipFile, String destDir) {
        try {
            Path targetDir = parsePath(destDir);
            PhLog.d(TAG, "unzip : START!! " + zipFile.getName() + " to " + destDir);
            Map<Boolean, List<ZipEntry>> entriesByIsDirectory = zipFile.stream().collect(Collectors.partitioningBy(z -> z.isDirectory()));

            ensureFolder(targetDir);

            entriesByIsDirectory.get(true).stream()
                    .map(ZipEntry::getName)
                    .map(FileUtil::parsePath)
                    .forEach(folder -> ensureFolderInside(targetDir, folder));

            entriesByIsDirectory.get(false).parallelStream()
                    .forEach(zipEntry -> extractZipEntry(zipFile, targetDir, zipEntry));

            PhLog.d(TAG, "unzip : DONE!! " + zipFile + " to " + destDir);

            return true;
        } catch (Exception e) {
            PhLog.e(TAG, "unzip got " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Files.createDirectories returns normally when the directory exists; it throws
     * FileAlreadyExistsException only when the path exists as a non-directory, which is ignored
     * here. Other I/O errors become unchecked, which lets them leave the forEach lambdas in unzip.
     */
    private static void createFolder(Path targetDir) {
        try {
            Files.createDirectories(targetDir);
        } catch (FileAlreadyExistsException faee) {
            //ignore all
        } catch (IOException e) {
            throw new RuntimeException("Error processing zip entry '" + targetDir + "': " + e, e);
        }
    }

    public static void ensureFolder(Path targetDir) {
        createFolder(targetDir);
    }

    /** Creates an archive's folder entry below targetDir; one that climbs out of it throws. */
    private static void ensureFolderInside(Path targetDir, Path folder) {
        // Both sides are made absolute and normalized before the component-wise startsWith.
        // Example: target /data/out with folder a/../../x gives /data/x, which is rejected;
        // /data/outside would not match /data/out either.
        Path path = targetDir.resolve(folder).toAbsolutePath().normalize();
        if (!path.startsWith(targetDir.toAbsolutePath().normalize())) {
            throw new RuntimeException("Entry is outside of the target dir: " + path);
        }
        ensureFolder(path);
    }

    private static void extractEntryBody(ZipFile zipFile, Path targetDir, ZipEntry zipEntry) {
        try (InputStream is = zipFile.getInputStream(zipEntry)) {
            // The entry name is resolved against the target, then absolute and normalized, so any
            // ".." segments are collapsed before the containment check below.
            Path entryPath = targetDir.resolve(parsePath(zipEntry.getName())).toAbsolutePath().normalize();
            // reject entries that would be written outside of the target directory
            if (!entryPath.startsWith(targetDir.toAbsolutePath().normalize())) {
                throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
            }
            // Parent folders are created here because entry order is not guaranteed, so a file can
            // arrive before its folder entry is processed.
            Files.createDirectories(entryPath.getParent());
            // REPLACE_EXISTING overwrites a file left by an earlier extraction into the same
            // target.
            Files.copy(is, entryPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            PhLog.e(TAG, "unzipEntry got " + e.getMessage());
            // Wrapped unchecked so the exception propagates out of the parallel forEach to unzip's
            // catch.
            throw new RuntimeException("Error processing zip entry '" + zipEntry + "': " + e, e);
        }
    }

    public static void extractEntry(ZipFile zipFile, Path targetDir, ZipEntry zipEntry) {
        extractEntryBody(zipFile, targetDir, zipEntry);
    }

    /**
     * Same body as extractEntryBody: resolve, reject paths outside the target, create parents,
     * copy with overwrite.
     */
    private static void extractZipEntryBody(ZipFile zipFile, Path targetDir, ZipEntry zipEntry) {
        try (InputStream is = zipFile.getInputStream(zipEntry)) {
            Path entryPath = targetDir.resolve(parsePath(zipEntry.getName())).toAbsolutePath().normalize();
            // reject entries that would be written outside of the target directory
            if (!entryPath.startsWith(targetDir.toAbsolutePath().normalize())) {
                throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
            }
            Files.createDirectories(entryPath.getParent());
            Files.copy(is, entryPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            PhLog.e(TAG, "unzipEntry got " + e.getMessage());
            throw new RuntimeException("Error processing zip entry '" + zipEntry + "': " + e, e);
        }
    }

    public static void extractZipEntry(ZipFile zipFile, Path targetDir, ZipEntry zipEntry) {
        extractZipEntryBody(zipFile, targetDir, zipEntry);
    }

    /**
     * An existing destination is deleted first; otherwise its parent folders are created. Because
     * both streams are file streams, the call below picks the FileInputStream/FileOutputStream
     * overload, which uses a channel transfer and returns true only when the source reports
     * available bytes.
     */
    public static boolean copyFile(File src, File dest) {
        if (dest.exists()) {
            dest.delete();
        } else {
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        try (FileInputStream is = new FileInputStream(src);
             FileOutputStream os = new FileOutputStream(dest)) {
            return copyFile(is, os);
        } catch (Exception e) {
            PhLog.e(TAG, e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The asset is opened first, so a missing asset returns false before any destination folder is
     * created. The input is a plain InputStream, so the buffered-loop overload does the copy.
     */
    public static boolean copyAsset(Context context, String assetFilename, File dest) {
        try (InputStream is = context.getResources().getAssets().open(assetFilename)) {
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            try (FileOutputStream os = new FileOutputStream(dest)) {
                return copyFile(is, os);
            }
        } catch (IOException e) {
            PhLog.e(TAG, e.getClass() + "::" + e.getMessage() + ":" + e.getCause());
            return false;
        }
    }

    public static boolean copyFile(InputStream is, OutputStream os) {
        return copyFile(is, os, DEFAULT_READ_SIZE);
    }

    /**
     * Copies in chunks of up to readSize bytes, writing only the count each read returned, until
     * read gives -1. Example: 10000 bytes at 4096 are written as 4096, 4096 and 1808. Neither
     * stream is closed here.
     */
    public static boolean copyFile(InputStream is, OutputStream os, int readSize) {
        if (readSize <= 0) {
            throw new IllegalArgumentException(readSize + " is not proper read size. readSize should be bigger than 0");
        }
        byte[] readBytes = new byte[readSize];
        try {
            int read;
            while ((read = is.read(readBytes)) != -1) {
                os.write(readBytes, 0, read);
            }
        } catch (IOException e) {
            PhLog.e(TAG, e.getClass() + "::" + e.getMessage() + ":" + e.getCause());
            return false;
        }
        return true;
    }

    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Feeds the stream into an MD5 digest in DEFAULT_READ_SIZE chunks and returns the 16-byte
     * result; a missing algorithm or read error returns EMPTY_BYTES, which callers treat as the
     * failure marker.
     */
    private static byte[] getMd5(InputStream is) {

        try {
            int read;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] readBytes = new byte[DEFAULT_READ_SIZE];
            do {
                read = is.read(readBytes);
                PhLog.d(TAG, "read : " + read);
                if (read > 0)
                    md5.update(readBytes, 0, read);
            } while (read > 0);
            return md5.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            PhLog.e(TAG, e.getClass() + "::" + e.getMessage() + " - " + e.getCause());
            return EMPTY_BYTES;
        }
    }

    /**
     * An unopenable file also yields EMPTY_BYTES rather than an exception.
     */
    public static byte[] getMd5(File f) {
        try (FileInputStream is = new FileInputStream(f)) {
            return getMd5(is);
        } catch (IOException e) {
            PhLog.e(TAG, "getMd5 : file is not existed. msg:" + e.getMessage());
            return EMPTY_BYTES;
        }
    }

    public static String getMd5String(File f) {
        byte[] md5 = getMd5(f);
        if (md5.length == 0) {
            return "";
        } else {
            // BigInteger with signum 1 reads the digest as unsigned, but toString(16) drops
            // leading zeros, so %32s pads with spaces that are then turned into '0'. Example: a
            // digest whose first byte is 0x0a yields 31 hex digits and gets one leading 0.
            String md5String = String.format("%32s", (new BigInteger(1, md5)).toString(16)).replace(' ', '0');
            PhLog.d(TAG, "getMd5String : " + md5String);
            return md5String;
        }
    }

    /**
     * A failed digest is an empty array, which encodes to an empty string.
     */
    public static String getMd5EncodedBase64(File f) {
        return Base64.encodeToString(getMd5(f), Base64.NO_WRAP);
    }

    /**
     * Copies only when available() reports bytes, so an empty source leaves ret false. The output
     * stream is closed here, the input stream is not.
     */
    public static boolean copyFile(FileInputStream fis, FileOutputStream fos) {
        boolean ret = false;
        try {
            PhLog.d(TAG, "copyFile : START!! in:" + fis.available() + ", out:" + fos);
            if (fis.available() > 0) {
                ret = copyFile(fis.getChannel(), fos.getChannel());
            }
            PhLog.d(TAG, "copyFile : DONE!! in:" + fis.available() + ", out:" + fos);
            fos.close();
        } catch (IOException ioe) {
            PhLog.e(TAG, ioe.getLocalizedMessage());
        }
        return ret;
    }

    public static boolean copyFile(FileChannel ic, FileChannel oc) {
        try {
            long size = ic.size();
            // Transfers from position 0 for the source's full size, independent of the channel's
            // current position.
            ic.transferTo(0, size, oc);
            return true;
        } catch (IOException ioe) {
            PhLog.e(TAG, ioe.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Only builds the File; nothing is created at that path. getExternalCacheDir can return null,
     * and File with a null parent then treats filename as a path on its own.
     */
    public static File getTemporaryFile(final Context context, final String filename) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
        File cacheFile = new File(cacheDir, filename);

        return cacheFile;
    }

    public static File getTemporaryFolder(final Context context, final String filename) {
        // The cache directory is not null-checked here; a null parent makes the folder relative to
        // the process working directory. The mkdirs result is only logged.
        File tmpFolder = new File(context.getExternalCacheDir(), filename);
        if (!tmpFolder.exists()) {
            final boolean result = tmpFolder.mkdirs();
            PhLog.d(TAG, "Make TemporaryCache/" + filename + "/ result:" + result);
        }
        return tmpFolder;
    }
}
