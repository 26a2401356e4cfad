package com.samsung.android.app.sdk.deepsky.contract.suggestion.view

import android.widget.RemoteViews

/**
 * Which views of the list and of its rows show what; listView must inflate to a ListView.
 */
data class SuggestionViewSpec(
    val titleId: Int?,
    val descriptionId: Int?,
    val iconId: Int?,
    val suggestionFromId: Int?,
    val listViewId: Int?,
    val listViewItemId: Int,
    val clickableItemIdList: List<Int>?,
    val listView: RemoteViews?,
    val listItemView: RemoteViews?,
    val maxListItemVisibleCount: Int?,
    val enableSwipeDismiss: Boolean?
)
