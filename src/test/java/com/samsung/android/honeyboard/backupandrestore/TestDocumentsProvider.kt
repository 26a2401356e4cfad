package com.samsung.android.honeyboard.backupandrestore

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The documents a transfer app hands over: files under a folder, the document id being the path. */
class TestDocumentsProvider : DocumentsProvider() {
    override fun onCreate() = true

    override fun queryRoots(projection: Array<out String>?) = MatrixCursor(projection ?: arrayOf())

    override fun queryDocument(documentId: String?, projection: Array<out String>?) = MatrixCursor(projection ?: arrayOf())

    override fun queryChildDocuments(parentDocumentId: String?, projection: Array<out String>?, sortOrder: String?) =
        MatrixCursor(projection ?: arrayOf())

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor {
        val file = File(folder, documentId).apply { parentFile!!.mkdirs() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    companion object {
        const val AUTHORITY = "com.samsung.android.honeyboard.test.documents"
        lateinit var folder: File

        fun install(folder: File) {
            this.folder = folder
            val info = ProviderInfo().apply {
                authority = AUTHORITY
                exported = true
                grantUriPermissions = true
                readPermission = android.Manifest.permission.MANAGE_DOCUMENTS
                writePermission = android.Manifest.permission.MANAGE_DOCUMENTS
                name = TestDocumentsProvider::class.java.name
                packageName = RuntimeEnvironment.getApplication().packageName
            }
            Robolectric.buildContentProvider(TestDocumentsProvider::class.java).create(info)
            val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            pm.addOrUpdateProvider(info)
            pm.addIntentFilterForProvider(ComponentName(info.packageName, info.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        }

        fun uri(documentId: String): Uri = DocumentsContract.buildDocumentUri(AUTHORITY, documentId)
    }
}
