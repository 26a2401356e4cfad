/*
 * Serves files under a folder as documents for the backup tests, through Robolectric's shadow
 * package manager and shadow content resolver. The constructor registers the provider and its
 * documents intent filter once. Each uri() call maps one document id to a file and registers
 * streams for it.
 */
package com.samsung.android.honeyboard.backupandrestore

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.provider.DocumentsContract
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The documents a transfer app hands over: files under a folder, the document id being the path,
 * behind an authority the package manager lists as a documents provider.
 */
class TransferDocuments(private val folder: File) {
    private val app = RuntimeEnvironment.getApplication()

    init {
        // The provider entry and the PROVIDER_INTERFACE filter make the package manager resolve
        // AUTHORITY as a documents provider.
        val info = ProviderInfo().apply {
            authority = AUTHORITY
            name = "TransferDocumentsProvider"
            packageName = app.packageName
            exported = true
        }
        val pm = shadowOf(app.packageManager)
        pm.addOrUpdateProvider(info)
        pm.addIntentFilterForProvider(ComponentName(info.packageName, info.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
    }

    fun uri(documentId: String): Uri {
        val uri = DocumentsContract.buildDocumentUri(AUTHORITY, documentId)
        val file = File(folder, documentId)
        // The parent folders are made only when the output stream is opened, so a URI can be
        // handed out before its file or folders exist. Calling uri() again for the same id
        // registers the suppliers again.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { file.parentFile!!.mkdirs(); FileOutputStream(file) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        return uri
    }

    companion object {
        const val AUTHORITY = "com.samsung.android.honeyboard.test.documents"
    }
}
