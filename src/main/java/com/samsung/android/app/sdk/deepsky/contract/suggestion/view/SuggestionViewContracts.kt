/*
 * Converts suggestion view requests and replies to and from android.os.Message objects, whose data
 * Bundle carries each field under a fixed key. A request Bundle nests the view spec and one Bundle
 * per SuggestionData, and the readers undo that mapping with matching keys. Optional ints are
 * written only when they are non-null and are read back with intOrNull, so null survives the round
 * trip instead of turning into 0. Reading a request always yields a value, while reading a reply
 * yields null for a message without data.
 */
package com.samsung.android.app.sdk.deepsky.contract.suggestion.view

import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.SurfaceControlViewHost.SurfacePackage
import android.widget.RemoteViews
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData

/**
 * Messages between the client and the suggestion view service; what and its fields go in
 * Message.data. Requests: 10 get, 12 relayout, 13 release. Replies: 11 surface package, 14 expired,
 * 15 click, 16 layout, 17 dismissed, 18 motion event, 20 error.
 */
object SuggestionViewContracts {
    /**
     * Keys in the data Bundles. WIDTH and HEIGHT serve both requests and replies, and ACTION_URL
     * serves both replies and suggestion Bundles.
     */
    private const val SURFACE_HASH = "surfaceHash"
    private const val ITEM_ID = "itemId"
    private const val MAX_SUGGESTION_COUNT = "maxSuggestionCount"
    private const val INCLUDED = "includedDataIdList"
    private const val EXCLUDED = "excludedDataIdList"
    private const val HOST_TOKEN = "hostToken"
    private const val DISPLAY_ID = "displayId"
    private const val WIDTH = "width"
    private const val HEIGHT = "height"
    private const val ERROR_MESSAGE = "errorMessage"
    private const val SURFACE_PACKAGE = "surfacePackage"
    private const val VIEW_ID = "viewId"
    private const val DATA_ID = "dataId"
    private const val ACTION_URL = "actionUrl"
    private const val ACTION_ID = "actionId"
    private const val VIEW_SPEC = "viewSpec"
    private const val SUGGESTIONS = "suggestions"

    /**
     * The request carries the view spec and the item's suggestions, which the service draws.
     */
    fun createMessage(what: Int, request: SuggestionViewRequest): Message =
        Message.obtain(null, what).apply {
            data = Bundle().apply {
                putInt(SURFACE_HASH, request.surfaceHash)
                putString(ITEM_ID, request.itemId)
                putInt(MAX_SUGGESTION_COUNT, request.maxSuggestionCount)
                putIntArray(INCLUDED, request.includedDataIdList.toIntArray())
                putIntArray(EXCLUDED, request.excludedDataIdList.toIntArray())
                // The spec is written only when present, so getRequestFromMsg reads a missing spec
                // back as null.
                request.viewSpec?.let { putBundle(VIEW_SPEC, it.toBundle()) }
                // Each SuggestionData becomes a Bundle so the list can travel as a parcelable
                // list.
                putParcelableArrayList(SUGGESTIONS, ArrayList(request.suggestions.map { it.toBundle() }))
                // surfaceViewInfo.surfaceHash is not written. The reader fills it from
                // SURFACE_HASH, so it comes back equal to the request's surfaceHash.
                request.surfaceViewInfo.let { info ->
                    putBinder(HOST_TOKEN, info.hostToken)
                    // For example, a null width writes no WIDTH key. intOrNull then finds no key,
                    // and the rebuilt info has a null width, not 0.
                    info.displayId?.let { putInt(DISPLAY_ID, it) }
                    info.width?.let { putInt(WIDTH, it) }
                    info.height?.let { putInt(HEIGHT, it) }
                }
            }
        }

    @Suppress("DEPRECATION")
    fun getRequestFromMsg(msg: Message): SuggestionViewRequest = msg.data.run {
        // The class loader of RemoteViews is set before any read, so the nested RemoteViews and
        // other framework parcelables can be unparcelled.
        classLoader = RemoteViews::class.java.classLoader
        SuggestionViewRequest(
            surfaceHash = getInt(SURFACE_HASH),
            itemId = getString(ITEM_ID) ?: "",
            suggestions = getParcelableArrayList<Bundle>(SUGGESTIONS)?.map { it.toSuggestionData() } ?: emptyList(),
            viewSpec = getBundle(VIEW_SPEC)?.toViewSpec(),
            maxSuggestionCount = getInt(MAX_SUGGESTION_COUNT),
            includedDataIdList = getIntArray(INCLUDED)?.toList() ?: emptyList(),
            excludedDataIdList = getIntArray(EXCLUDED)?.toList() ?: emptyList(),
            surfaceViewInfo = SurfaceViewInfo(
                getInt(SURFACE_HASH), getBinder(HOST_TOKEN), intOrNull(DISPLAY_ID), intOrNull(WIDTH), intOrNull(HEIGHT)
            )
        )
    }

    fun createMessage(what: Int, response: SuggestionViewResponse): Message =
        Message.obtain(null, what).apply {
            data = Bundle().apply {
                // A null errorMessage is stored as null and read back as null, so the reply stays
                // valid.
                putString(ERROR_MESSAGE, response.errorMessage)
                putParcelable(SURFACE_PACKAGE, response.surfacePackage)
                response.width?.let { putInt(WIDTH, it) }
                response.height?.let { putInt(HEIGHT, it) }
                response.viewId?.let { putInt(VIEW_ID, it) }
                putString(DATA_ID, response.dataId)
                putString(ACTION_URL, response.actionUrl)
                response.actionId?.let { putInt(ACTION_ID, it) }
            }
        }

    @Suppress("DEPRECATION")
    fun getResponseFromMsg(msg: Message): SuggestionViewResponse? = msg.peekData()?.run {
        classLoader = SurfacePackage::class.java.classLoader
        SuggestionViewResponse(
            errorMessage = getString(ERROR_MESSAGE),
            surfacePackage = getParcelable<SurfacePackage>(SURFACE_PACKAGE),
            width = intOrNull(WIDTH),
            height = intOrNull(HEIGHT),
            viewId = intOrNull(VIEW_ID),
            dataId = getString(DATA_ID),
            actionUrl = getString(ACTION_URL),
            actionId = intOrNull(ACTION_ID)
        )
    }

    /**
     * containsKey separates an absent key from a stored 0; getInt alone would report both as 0.
     */
    private fun Bundle.intOrNull(key: String): Int? = if (containsKey(key)) getInt(key) else null

    private fun SuggestionViewSpec.toBundle() = Bundle().apply {
        titleId?.let { putInt("titleId", it) }
        descriptionId?.let { putInt("descriptionId", it) }
        iconId?.let { putInt("iconId", it) }
        suggestionFromId?.let { putInt("suggestionFromId", it) }
        listViewId?.let { putInt("listViewId", it) }
        // listViewItemId is not nullable, so it is always written. A Bundle without it reads back
        // as 0.
        putInt("listViewItemId", listViewItemId)
        clickableItemIdList?.let { putIntArray("clickableItemIdList", it.toIntArray()) }
        putParcelable("listView", listView)
        putParcelable("listItemView", listItemView)
        maxListItemVisibleCount?.let { putInt("maxListItemVisibleCount", it) }
        // The reader checks containsKey for this key as well, because getBoolean would turn an
        // absent flag into false.
        enableSwipeDismiss?.let { putBoolean("enableSwipeDismiss", it) }
    }

    @Suppress("DEPRECATION")
    private fun Bundle.toViewSpec() = SuggestionViewSpec(
        intOrNull("titleId"), intOrNull("descriptionId"), intOrNull("iconId"), intOrNull("suggestionFromId"),
        intOrNull("listViewId"), getInt("listViewItemId"), getIntArray("clickableItemIdList")?.toList(),
        getParcelable("listView"), getParcelable("listItemView"), intOrNull("maxListItemVisibleCount"),
        if (containsKey("enableSwipeDismiss")) getBoolean("enableSwipeDismiss") else null
    )

    private fun SuggestionData.toBundle() = Bundle().apply {
        putString("id", id)
        putString("title", title)
        putString("description", description)
        putParcelable("icon", icon)
        putString("suggestionFrom", suggestionFrom)
        putBundle("extras", extras)
        putString(ACTION_URL, actionUrl)
    }

    /**
     * Missing or null strings come back as empty strings, while icon, extras and actionUrl keep
     * null.
     */
    @Suppress("DEPRECATION")
    private fun Bundle.toSuggestionData() = SuggestionData(
        getString("id") ?: "", getString("title") ?: "", getString("description") ?: "", getParcelable<Uri>("icon"),
        getString("suggestionFrom") ?: "", getBundle("extras"), getString(ACTION_URL)
    )
}

/**
 * A reply of the service; it is valid unless it carries an error message.
 */
data class SuggestionViewResponse(
    val errorMessage: String? = null,
    val surfacePackage: SurfacePackage? = null,
    val width: Int? = null,
    val height: Int? = null,
    val viewId: Int? = null,
    val dataId: String? = null,
    val actionUrl: String? = null,
    val actionId: Int? = null
) {
    fun isValid(): Boolean = errorMessage == null
}
