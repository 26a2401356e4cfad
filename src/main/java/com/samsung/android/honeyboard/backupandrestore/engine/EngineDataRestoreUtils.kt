package com.samsung.android.honeyboard.backupandrestore.engine

import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Restores the prediction engine's language-model data sent by the phone: "<dir>/<name>.enc" is
 * the LM folder zipped and encrypted with AES-GCM (12-byte IV first) under the SHA-256 of the
 * transfer key; it is unpacked into "<dir>/<name>", where the engine reads its LM.
 */
object EngineDataRestoreUtils {
    fun restoreLmData(dir: String, name: String, key: String, mergeMode: Int, flags: Int): Int {
        val encrypted = File(dir, "$name.enc")
        if (!encrypted.exists() || key.isEmpty()) {
            return ResultCode.RESULT_ERROR_SKIP_RESTORE
        }
        val lmDir = File(dir, name)
        if (!lmDir.isDirectory && !lmDir.mkdirs()) {
            return ResultCode.RESULT_ERROR_ZIP_DIR_ERROR
        }
        val zipped = try {
            val bytes = encrypted.readBytes()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
            cipher.init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(128, bytes, 0, 12))
            cipher.doFinal(bytes, 12, bytes.size - 12)
        } catch (e: Exception) {
            return ResultCode.RESULT_ERROR_FAIL_TO_DECRYPT_FILE
        }
        try {
            ZipInputStream(zipped.inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
                    val file = File(lmDir, entry.name)
                    if (!file.canonicalPath.startsWith(lmDir.canonicalPath + File.separator)) {
                        throw IllegalStateException("Zip entry outside LM folder: ${entry.name}")
                    }
                    file.parentFile!!.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        } catch (e: Exception) {
            return ResultCode.RESULT_ERROR_UNZIP_DIR
        }
        return ResultCode.RESULT_OK_RESTORE_LM
    }
}
