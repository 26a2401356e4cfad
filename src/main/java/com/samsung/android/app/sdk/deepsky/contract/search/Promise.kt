package com.samsung.android.app.sdk.deepsky.contract.search

import org.json.JSONObject

/**
 * The provider's receipt for a search: raw is its JSON text, sent back as is to fetch the result
 * once notifyUri has changed.
 */
class Promise(val raw: String) {
    private val json = JSONObject(raw)
    val id: String = json.getString(KEY_ID)
    val notifyUri: String = json.getString(KEY_NOTIFY_URI)

    companion object {
        const val KEY_ID = "id"
        const val KEY_NOTIFY_URI = "notifyUri"
    }
}
