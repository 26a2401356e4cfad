/*
 * Moves the keyboard settings file between app-private storage and the document URIs that a Smart
 * Switch request intent carries. Backup writes the settings into
 * files/backup/honeyboard_settings.json through SettingsHelper, copies that file to the first URI
 * that DocumentCopier finds in the intent, then deletes the folder. Restore copies the documents
 * under a source root into files/restore, reads honeyboard_settings.json back through
 * SettingsHelper, then deletes that folder. A cancel request, and some failures, are reported back
 * through SmartSwitchUtils with an error code. The Boolean each call returns tells whether the
 * settings step succeeded.
 */
package com.samsung.android.honeyboard.backupandrestore.smartswitch

import documentcopy.DocumentCopier
import documentcopy.StreamCopier
import com.samsung.android.honeyboard.common.logging.Logger
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.DocumentsContract
import android.util.Log
import com.samsung.android.honeyboard.backupandrestore.helper.SettingsHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Handles Smart Switch backup and restore requests for the keyboard settings file.
 */
internal object SmartSwitchSettingsBackupRestoreModule {
    private val log = Logger.create(SmartSwitchSettingsBackupRestoreModule::class.java)

    /**
     * Deletes a file or a whole directory tree, depth first. Children go first so that the final
     * delete of the directory itself can succeed. Only the result of that last delete is logged,
     * and a path that does not exist just logs false. Exceptions are logged and swallowed, so
     * callers never see a failure from here.
     */
    private fun clear(file: File) {
        var result = false
        try {
            if(file.exists()) {
                val fileList = file.listFiles()
                if (fileList != null) {
                    for (deleteFile: File in fileList) {
                        if (deleteFile.isDirectory) {
                            clear(deleteFile)
                        } else {
                            deleteFile.delete()
                        }
                    }
                }
                result = file.delete()
            }
            log.info("clear() : file($file), result($result)")
        } catch(e: Exception) {
            log.error("clear() : exception($e)")
        }
    }

    /**
     * Returns files/backup or files/restore under the app's private files directory and creates it
     * if it is absent. result stays false when the folder already existed, so the log shows false
     * both for reuse and for a failed mkdir. The File is returned even when creation fails.
     */
    private fun makeBackupOrRestoreFolder(context: Context, isBackup: Boolean): File {
        val file = File(context.filesDir, if (isBackup) {
            "backup"
        } else {
            "restore"
        })
        var result = false
        try {
            if (!file.exists()) {
                result = file.mkdir()
            }
            log.info("isBackupFolder() : $isBackup directory($file), result($result)")
        } catch (e: Exception) {
            log.error("makeBackOrRestoreFolder() : exception($e)")
        }

        return file
    }

    fun backup(intent: Intent, context: Context, source: String?, exportSessionTime: String?, requestAction: Int): Boolean {
        log.info("backup start")

        // request action 2 means cancel
        if (requestAction == 2) {
            // Cancel answers with error code 3 and returns before any folder is touched.
            SmartSwitchUtils.sendBackupFailResponse(
                context, 3,
                source, exportSessionTime, intent
            )
            log.error("settingBackup - request action cancel")
            return false
        }

        val internalSrcDir = makeBackupOrRestoreFolder(context, true)
        val internalDstFile = File(internalSrcDir, "honeyboard_settings.json")
        log.info("settingBackup dest file =$internalSrcDir/honeyboard_settings.json")
        var success = false

        // Writing and copying only run when no settings file is already in the folder. If one
        // exists, success stays false and the folder is still cleared below.
        if (!internalDstFile.exists()) {
            try {
                // A failed create is only logged, and writeDataFile still gets to write the file.
                if (!internalDstFile.createNewFile()) {
                    log.error("settingBackup - failed to create dest file")
                }

                // success reflects the settings write alone. A later copy failure overrides it
                // through the catch.
                success = SettingsHelper().writeDataFile(internalDstFile)

                val copier = DocumentCopier(context)
                val dstUris = copier.getUriList(intent)
                if (dstUris.isEmpty()) {
                    throw IllegalArgumentException("copy can not find dstUri")
                }
                // Only the first URI from the intent receives the file.
                copier.copyFileToUri(internalDstFile, dstUris[0] as Uri)
            } catch (e: Exception) {
                // Any exception while writing or copying reports error code 1 to the requester and
                // makes the call return false.
                success = false
                SmartSwitchUtils.sendBackupFailResponse(
                    context, 1,
                    source, exportSessionTime, intent
                )
                log.error("settingBackup - unknown error ${e.printStackTrace()}")
            }
        }

        // Runs on every path past the cancel check, so the private copy is gone by the time the
        // result returns.
        clear(internalSrcDir)
        return success
    }

    fun restore(intent: Intent, context: Context, source: String?, requestAction: Int): Boolean {
        log.info("restore start")
        // request action 2 means cancel
        if (requestAction == 2) {
            SmartSwitchUtils.sendRestoreFailResponse(
                context, 3,
                source, intent
            )
            log.error("settingRestore - request action cancel")
            return false
        }

        val internalDstDir = makeBackupOrRestoreFolder(context, false)
        val copier = DocumentCopier(context)
        val srcUris = copier.getUriList(intent)
        // These checks throw to the caller instead of sending a fail response. A single URI would
        // be only the root with no files, so fewer than two is rejected.
        if (srcUris.isEmpty()) {
            throw IllegalArgumentException("copy can not find srcUris")
        }
        if (srcUris.size < 2) {
            throw IllegalArgumentException("copyUrisToDir unexpected srcUris : $srcUris")
        }
        if (internalDstDir.exists() && internalDstDir.isFile) {
            throw IllegalArgumentException("copyUrisToDir is already exist as file dstDir : $internalDstDir")
        }
        val copyStartTime = SystemClock.elapsedRealtime()
        // The first uri is the source root, the others are the files to copy
        val rootUri = srcUris[0] as Uri
        @Suppress("UNCHECKED_CAST")
        val fileUris = srcUris.subList(1, srcUris.size) as List<Uri>
        // The root may be a document URI or a tree URI. Either way, its id is the prefix that gets
        // replaced in each file's document id.
        val rootDocumentId = if (DocumentsContract.isDocumentUri(context, rootUri)) {
            DocumentsContract.getDocumentId(rootUri)
        } else {
            DocumentsContract.getTreeDocumentId(rootUri)
        }
        val dstDirPath = internalDstDir.absolutePath
        val copierTag = copier.tag as String
        Log.i(copierTag, "copyUrisToDir src[$rootDocumentId] > dst[$dstDirPath], needDelSrc[false]")
        var copiedCount = 0
        // URIs that are not document URIs are skipped without being counted or logged.
        for (fileUri in fileUris) {
            if (DocumentsContract.isDocumentUri(context, fileUri)) {
                // Map the document path under the source root into the destination folder
                val dstFile = File(DocumentsContract.getDocumentId(fileUri).replaceFirst(Regex(Regex.escape(rootDocumentId)), dstDirPath))
                // Canonical paths resolve any .. segments, so a mapped path that lands outside the
                // restore folder is rejected. The trailing separator also rules out sibling
                // folders whose names merely start with restore.
                if (!dstFile.canonicalPath.startsWith(internalDstDir.canonicalPath + File.separator)) {
                    throw IllegalArgumentException("copyUriToFile dstFile is outside of dstDir : $dstFile")
                }
                val fileStartTime = SystemClock.elapsedRealtime()
                if (dstFile.exists() && dstFile.isDirectory) {
                    throw IllegalArgumentException("copyUriToFile is already exist as directory dstDir : $dstFile")
                }
                if (!DocumentsContract.isDocumentUri(context, fileUri)) {
                    throw IllegalArgumentException("copyUriToFile srcUri is not a DocumentUri : $fileUri")
                }
                // Nested document ids get their subfolders created here.
                val parentFile = dstFile.parentFile!!
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                val streamCopier = copier.streamCopier as StreamCopier
                val streamTag = streamCopier.tag as String
                var copied = false
                try {
                    // use closes both streams even when copyStream throws. copied is set only
                    // after copyStream returns.
                    BufferedInputStream((streamCopier.contentResolver as ContentResolver).openInputStream(fileUri)).use { input ->
                        BufferedOutputStream(FileOutputStream(dstFile)).use { output ->
                            streamCopier.copyStream(input, output)
                            copied = true
                        }
                    }
                } catch (e: Exception) {
                    Log.w(streamTag, String.format("cpUriToFile srcUri[%s], dstFile[%s]", fileUri, dstFile), e)
                } finally {
                    // An empty target left after a failed copy is deleted. A failed copy that
                    // wrote some bytes keeps its partial file.
                    if (!copied && dstFile.length() <= 0L) {
                        dstFile.delete()
                        Log.w(streamTag, String.format(Locale.ENGLISH, "cpUriToFile seems not a files srcUri[%s]", fileUri))
                    }
                }
                Log.v(streamTag, String.format(Locale.ENGLISH, "cpUriToFile result[%s], srcUri[%s], dstFile[%s][%s]",
                    copied, fileUri, dstFile, dstFile.length()))
                Log.i(copierTag, String.format(Locale.ENGLISH,
                    "copyUriToFile file srcUri[%s] > dstFile[%s], copyRes[%b], delRes[%b], time[%d]",
                    fileUri, dstFile, copied, false, SystemClock.elapsedRealtime() - fileStartTime))
                // Only successful copies are counted for the summary log below.
                if (copied) {
                    copiedCount++
                }
            }
        }
        Log.i(copierTag, "copyUrisToDir done copied[$copiedCount], deleted[0], time[" +
            "${SystemClock.elapsedRealtime() - copyStartTime}]")

        var success = false
        val internalSrcFile = File(
            internalDstDir.toString() +
            "/honeyboard_settings.json"
        )
        // Restore needs honeyboard_settings.json directly under the source root. If it is absent,
        // error code 1 is sent and the call returns false.
        if (!internalSrcFile.exists()) {
            log.error("settingRestore - backup file doesn't exist")
            SmartSwitchUtils.sendRestoreFailResponse(context,
                1, source, intent)
        } else {
            log.info("settingRestore src file =" +
                "$internalDstDir/honeyboard_settings.json")
            // success is whatever readDataFile reports. No fail response is sent here when it
            // returns false.
            success = SettingsHelper().readDataFile(internalSrcFile)
        }

        // Cleared on both branches. The early throws above skip this step.
        clear(internalDstDir)
        return success
    }
}
