// Stand-in for the device maker's search content provider, which can't be had. It answers the
// "request_search" call with a promise (or an error for a query it can't read), works the answer
// out from the query text on a thread of its own, notifies the promise's uri, and hands the answer
// out on "response_search". It reads flat queries like `query { echo(text: "hi") size(text: $v) }`:
// each top-level field answers its text argument (a literal or a variable) run through the field:
// echo gives it back, upper upper-cases it, size counts its characters; a field without argument
// answers null.
package com.samsung.android.app.deepsky.service.search

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.samsung.android.app.sdk.deepsky.contract.search.Promise
import com.samsung.android.app.sdk.deepsky.contract.search.RequestData
import com.samsung.android.app.sdk.deepsky.contract.search.ResponseData
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

class SearchProvider : ContentProvider() {

    private val answers = ConcurrentHashMap<String, String>()

    private var authority = ""

    override fun attachInfo(context: Context, info: ProviderInfo) {
        authority = info.authority
        super.attachInfo(context, info)
    }

    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val request = extras ?: Bundle()
        return when (method) {
            "request_search" -> requestSearch(
                request.getString(RequestData.KEY_QUERY) ?: "",
                request.getString(RequestData.KEY_VARIABLE)?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) } ?: JSONObject()
            )
            "response_search" -> Bundle().apply {
                val id = Promise(request.getString(RequestData.KEY_PROMISE) ?: return null).id
                putString(ResponseData.KEY_RESPONSE, answers.remove(id) ?: errors("unknown promise $id"))
            }
            else -> null
        }
    }

    private fun requestSearch(query: String, variables: JSONObject): Bundle {
        val body = QUERY.matchEntire(query)?.groupValues?.get(1)
            ?: return error("Syntax Error: cannot read query \"$query\"")
        val fields = FIELD.findAll(body).toList()
        if (fields.isEmpty() || fields.joinToString("") { it.value }.filterNot(Char::isWhitespace) != body.filterNot(Char::isWhitespace)) {
            return error("Syntax Error: cannot read selection \"${body.trim()}\"")
        }
        val id = UUID.randomUUID().toString()
        val notifyUri = Uri.parse("content://$authority/promise/$id")
        // Answered a moment later, as a search would be, so the caller is watching notifyUri by then.
        thread {
            Thread.sleep(100)
            answers[id] = JSONObject().put("data", JSONObject().apply {
                fields.forEach { field ->
                    val (name, literal, variable) = field.destructured
                    val text = if (variable.isNotEmpty()) variables.optString(variable, null) else literal.takeIf { field.groups[2] != null }
                    put(name, text?.let { answer(name, it) } ?: JSONObject.NULL)
                }
            }).toString()
            context!!.contentResolver.notifyChange(notifyUri, null)
        }
        return Bundle().apply {
            putString(ResponseData.KEY_PROMISE, JSONObject().put(Promise.KEY_ID, id).put(Promise.KEY_NOTIFY_URI, notifyUri.toString()).toString())
        }
    }

    private fun answer(field: String, text: String): Any = when (field) {
        "upper" -> text.uppercase()
        "size" -> text.length
        else -> text
    }

    private fun error(message: String) = Bundle().apply {
        putBoolean(ResponseData.KEY_HAS_ERROR, true)
        putString(ResponseData.KEY_RESPONSE, errors(message))
    }

    private fun errors(message: String) =
        JSONObject().put("errors", JSONArray().put(JSONObject().put("message", message))).toString()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        private val QUERY = Regex("""\s*(?:query\s*\w*\s*)?\{(.*)}\s*""", RegexOption.DOT_MATCHES_ALL)
        private val FIELD = Regex("""\s*(\w+)\s*(?:\(\s*text\s*:\s*(?:"([^"]*)"|\$(\w+))\s*\))?\s*""")
    }
}
