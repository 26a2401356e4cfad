package com.samsung.android.sdk.handwriting.resources.impl;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the first existing preload root, caches it for the process, and lists locales from .dat
 * files in its data* subdirectories.
 */
public class HWRPreloadLanguageManager {
    // Constants
    private static final String TAG                                      = "HWRPreloadLanguageManager";
    private static final String RM_PRELOAD_ROOT_DIR_PRISM_PATH           = "/prism/HWRDB/";
    private static final String RM_PRELOAD_ROOT_DIR_PRODUCT_PATH         = "/product/HWRDB/";
    private static final String RM_PRELOAD_ROOT_DIR_ODM_PATH             = "/odm/HWRDB/";
    private static final String RM_PRELOAD_ROOT_DIR_OMC_PATH             = "/system/omc/HWRDB/";
    private static final String RM_PRELOAD_ROOT_DIR_PATH                 = "/system/HWRDB/";
    private static final String RM_RES_DATA_DIRNAME                      = "data";
    /**
     * The first existing directory wins, so later entries are used only when all earlier ones are
     * absent.
     */
    private static final String [] PRELOAD_PATHS             = {         // Searching order related with priority.
            RM_PRELOAD_ROOT_DIR_PRISM_PATH,     // /prism/HWRDB/
            RM_PRELOAD_ROOT_DIR_PRODUCT_PATH,   // /product/HWRDB/
            RM_PRELOAD_ROOT_DIR_ODM_PATH,       // /odm/HWRDB/
            RM_PRELOAD_ROOT_DIR_OMC_PATH,       // /system/omc/HWRDB/
            RM_PRELOAD_ROOT_DIR_PATH,           // /system/HWRDB/
    };
    // For mPreloadRootDirPath, refer to {@link #PRELOAD_PATHS}
    private static String mPreloadRootDirPath  = "";


    // Private methods

    // Strips the 4-character prefix and the 4-character ".dat" suffix; the old sr_Latn_RS code maps to sr_RS.
    private static String getLocaleFromFileName(String fileName) {
        // isEmpty also covers null, so null and "" both give an empty locale.
        if (fileName == null || TextUtils.isEmpty(fileName)) return "";
        // e.g. "xxxxen_US.dat" has length 13, and substring(4, 9) gives "en_US".
        String locale = fileName.substring(4, fileName.length() - 4);
        return ("sr_Latn_RS".equals(locale)) ? "sr_RS" : locale;
    }

    private static boolean isDatFile(File f, String filename) {
        // The match is case-sensitive, so ".DAT" files are not listed.
        return filename.endsWith(".dat");
    }

    private static boolean isDataDirName(File f, String filename) {
        // Any name starting with "data" matches, e.g. "data" or "data_v2"; plain files are dropped
        // later by isDirectory().
        return filename.startsWith(RM_RES_DATA_DIRNAME);
    }

    /**
     * <p>Read preloaded locales from default preloaded root dir path along with its file list.<p>
     * @return list of preloaded language IDs
     */
    public static List<String> getPreloadedLanguages() {
        // Resolves the root once; if none exists the returned list is empty, never null.
        setPreloadRootDirectoryPath();
        List<String> preloadLanguageList = new ArrayList<String>();
        if (TextUtils.isEmpty(mPreloadRootDirPath)) {
            Log.e(TAG, "getPreloadedLanguages : mPreloadRootDirPath is empty!");
        } else if (!HWRPreloadLanguageManager.readExistingPreloadedResList(new File(mPreloadRootDirPath), preloadLanguageList)) {
            Log.e(TAG, "getPreloadedLanguages : Cannot read preload languages!");
        }
        return preloadLanguageList;
    }

    /**
     * <p>Read preloaded locales from mPreloadRootDirPath along with list of files</p>
     * @param preloadRootDir    root directory of preloaded resources
     * @param preloadLanguageList contains fetched preloaded languages from internal storage
     * @return {@code true} on successful execution, {@code false} otherwise
     */
    private static boolean readExistingPreloadedResList(File preloadRootDir, List<String> preloadLanguageList) {
/**
 * <pre>
 *     data.../
 *          <PREFIX><LOCALE_ID>.dat
 *          <PREFIX><LOCALE_ID_2>.dat
 *          ...
 *
 * If there is no preloaded Resource, preloadLanguageList should be not null with zero length.
 * The list has in-memory copy of file names from preloaded root directory.
 */
        if (!preloadRootDir.isDirectory()) {
            return false;
        }

        // Find Language related directories.
        String [] preloadedResDirs = preloadRootDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return HWRPreloadLanguageManager.isDataDirName(dir, name);
            }
        });
        // No data directories is not an error: true is returned with the list left empty.
        if (preloadedResDirs == null || preloadedResDirs.length <= 0) {
            return true;
        }

        // Find language related dat files in datDirs.
        for (String bundledResDir:preloadedResDirs) {
            File datDir = new File(preloadRootDir, bundledResDir);
            if (!datDir.isDirectory()) {
                continue;
            }
            String [] datFiles = datDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return HWRPreloadLanguageManager.isDatFile(dir, name);
                }
            });
            // list() gives null on an I/O error; that directory is skipped.
            if (datFiles == null || datFiles.length <= 0) continue;
            for (String datFile:datFiles) {
                // add the dat file to the preloaded list.
                preloadLanguageList.add(getLocaleFromFileName(datFile));
            }
        }
        return true;
    }

    /**
     * <p>Pre-defined preload path is set to mPreloadRootDirPath</p>
     */
    private static void setPreloadRootDirectoryPath() {
        // Once set, the static path is reused for the life of the process.
        if (!TextUtils.isEmpty(mPreloadRootDirPath)) {
            Log.i(TAG, "setPreloadRootDirectoryPath : mPreloadRootDirPath is " + mPreloadRootDirPath);
            return;
        }

        if (PRELOAD_PATHS == null) {
            Log.e(TAG, "setPreloadRootDirectoryPath : predefined path list is not set!");
            return;
        }
        for (String preloadPath:PRELOAD_PATHS) {
            Log.i(TAG, "setPreloadRootDirectoryPath : checking preload path : " + preloadPath);
            File pathDir = new File(preloadPath);
            if (pathDir.isDirectory() && pathDir.exists()) {
                mPreloadRootDirPath = preloadPath;
                Log.i(TAG, "setPreloadRootDirectoryPath : mPreloadRootDirPath is set with " + mPreloadRootDirPath);
                return;
            }
        }
        // The path stays empty, so the next call searches all candidates again.
        Log.e(TAG, "setPreloadRootDirectoryPath : There are no preload paths in anywhere!");
    }
}
