package com.samsung.phoebus.res.data.impl;

import android.content.Context;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.FileUtil;
import com.samsung.phoebus.utils.PhLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Supplier;
import java.util.zip.ZipFile;

/**
 * ZIP 파일형태의 배포파일을 사용하기 위한 ZipResData 클래스 (예. 음성인식 파일)<br>
 * 인덱싱 방법별 Size를 가져오기 위해서, ZipFile로 관리합니다<br>
 *
 * @see ZipFile
 */
public class ZipResData<VersionType> implements PhResData<ZipFile, VersionType> {
    /**
     * ZipResData wraps an archive copied into a cache folder; getRes and getResPath expose it.
     */
    private static final String TAG = "ZipResData";

    private ZipFile mZipFile;
    private PhResVersion<VersionType> mVersion;

    public ZipResData(ZipFile zipFile, PhResVersion<VersionType> version) {
        this.mZipFile = zipFile;
        this.mVersion = version;
    }

    /**
     * Caller Service의 개인 Cache 영역에 ZipFile을 복사합니다<br>
     * 복사가 끝나면 Cache 디렉터리는 삭제됩니다<br>
     *
     * @return 배포파일 ZipFile을 담은 ZipResData 객체를 반환합니다 (실패 시 null)<br>
     */
    public static <V> ZipResData<V> getZipResData(Context context, String path, Supplier<InputStream> supplier,
                                                  PhResVersion<V> phResVersion) {
        // The folder name is the current time in ms plus the version's hash code. For example,
        // 5000 + 42 gives "5042". A folder that already exists with that name is reused.
        File cache = new File(context.getCacheDir(), String.valueOf(System.currentTimeMillis() + phResVersion.hashCode()));

        if (!cache.exists() && !cache.mkdir()) {
            PhLog.e(TAG, "(copyToCache) mkdir failed :: " + cache.getName());
            return null;
        }

        File cacheFile = new File(cache, path);
        ZipResData<V> zipResData = null;

        // If the supplier gives a null stream, try-with-resources skips closing it. The empty
        // output file already exists and is removed with the folder in finally.
        try (InputStream inputStream = supplier.get();
             OutputStream fos = new FileOutputStream(cacheFile)) {
            if (inputStream == null) {
                PhLog.e(TAG, "Failed to get inputstream");
                return null;
            }

            // Any non-negative available() count, including 0, leads to a copy. The
            // loop itself reads until end of stream, not up to this count.
            int copySize = inputStream.available();
            PhLog.d(TAG, "available : " + copySize);
            if (copySize >= 0) {
                int totalWriteLength = 0;
                int writeSize;

                int bufferSize = 1024 * 5; // 5KB
                byte[] bufferBytes = new byte[bufferSize];

                while ((writeSize = inputStream.read(bufferBytes)) != -1) {
                    fos.write(bufferBytes, 0, writeSize);
                    totalWriteLength = totalWriteLength + writeSize;
                }

                // The ZipFile is opened here, before finally deletes the cache folder.
                zipResData = new ZipResData<V>(new ZipFile(cacheFile), phResVersion);
                PhLog.d(TAG, "Total Write Size : " + totalWriteLength);
            }
        } catch (IOException e) {
            // Any IOException, including one from opening the archive, leaves the result null.
            e.printStackTrace();
        } finally {
            if (cache.exists()) {
                FileUtil.deleteFile(cache);
                PhLog.d(TAG, "Delete Cache");
            }
        }
        return zipResData;
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return mVersion;
    }

    @Override
    public String getResPath() {
        return mZipFile.getName();
    }

    @Override
    public boolean isValid() {
        // True when the archive holds at least one entry.
        return mZipFile.size() > 0;
    }

    @Override
    public ZipFile getRes() {
        // Returns the shared ZipFile, not a copy; closing it affects this object too.
        return mZipFile;
    }
}
