package com.samsung.android.wcs.extension.provider.texttemplate

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * Stand-in for the watch's text-template provider (a system app that can't be had here), under
 * the authority the reply picker queries. It holds, in memory, the rows that a run inserts:
 * - "custom_response": settings rows (name, value); the reply picker reads the row named
 *   "custom_response" ("1": the user's template replies are on). A row inserted under a name
 *   already held replaces it.
 * - "get_all_tt_message": the template replies (item_id, sort_id, checked, message), returned in
 *   sort_id order; item_id is given on insert, sort_id defaults to it and checked to 1.
 */
class TextTemplateProvider : ContentProvider() {
    private val settings = LinkedHashMap<String, String?>()
    private val messages = mutableListOf<Array<Any?>>()

    override fun onCreate(): Boolean = true

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? =
        when (uri.lastPathSegment) {
            CUSTOM_RESPONSE -> MatrixCursor(arrayOf("name", "value")).apply {
                settings.forEach { (name, value) -> addRow(arrayOf(name, value)) }
            }
            ALL_MESSAGES -> MatrixCursor(arrayOf("item_id", "sort_id", "checked", "message")).apply {
                messages.sortedBy { it[1] as Int }.forEach { addRow(it) }
            }
            else -> null
        }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values ?: return null
        return when (uri.lastPathSegment) {
            CUSTOM_RESPONSE -> {
                val name = values.getAsString("name") ?: return null
                settings[name] = values.getAsString("value")
                Uri.withAppendedPath(uri, name)
            }
            ALL_MESSAGES -> {
                val id = messages.size + 1
                messages.add(arrayOf(id, values.getAsInteger("sort_id") ?: id,
                    values.getAsInteger("checked") ?: 1, values.getAsString("message")))
                Uri.withAppendedPath(uri, id.toString())
            }
            else -> null
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        const val AUTHORITY = "com.samsung.android.wcs.extension.provider.texttemplate"
        const val CUSTOM_RESPONSE = "custom_response"
        const val ALL_MESSAGES = "get_all_tt_message"
    }
}
