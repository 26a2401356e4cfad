/*
 * Collects the settings for a suggestion list view and turns them into an immutable
 * SuggestionViewConfigImpl. A caller creates the nested Builder with the item, the per-row
 * RemoteViews and a minimum height. The constructor fills in default view ids, the chained setters
 * override them or add limits and filters, and build() copies the current state into a
 * SuggestionViewSpec and the config. The builder stays mutable, and each build() reads whatever
 * was set before it.
 */
package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import androidx.annotation.IdRes
import com.samsung.android.app.sdk.deepsky.R
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewSpec

/**
 * Read-only view of one configuration; the Builder below produces it, always with null extras.
 */
interface SuggestionViewConfig {
    val extras: Bundle?
    val maxSuggestionCount: Int
    val enableLocalOnly: Boolean
    val includedDataId: List<Int>
    val excludedDataId: List<Int>
    val viewSpec: SuggestionViewSpec
    val item: SuggestionItem
    val listMinHeight: Int

    class Builder {
        private val suggestionItem: SuggestionItem
        private val listItemView: RemoteViews
        /**
         * Int.MAX_VALUE puts no cap on the count unless setMaxSuggestionCount is called.
         */
        private var maxSuggestionCount: Int = Int.MAX_VALUE
        private var enableLocalOnly: Boolean = false
        /**
         * Both id lists stay null until set, and build() passes null straight through.
         */
        private var includedDataIdList: List<String>? = null
        private var excludedDataIdList: List<String>? = null
        private val listMinHeight: Int

        /**
         * Cap on distinct ids kept by each of the two data-id setters.
         */
        private val maxIdSize = 10_000

        private var titleId: Int? = null
        private var descriptionId: Int? = null
        private var iconId: Int? = null
        private var suggestionFromId: Int? = null
        private var listViewId: Int? = null
        private var listViewItemId: Int? = null
        private var clickableIdList: List<Int>? = null

        /**
         * These three are left null unless set, and SuggestionViewSpec receives them as null.
         */
        private var listView: RemoteViews? = null
        private var maxListItemVisibleCount: Int? = null
        private var enableSwipeDismiss: Boolean? = null

        /**
         * Every builder starts with the bundled layout's ids and with sss_list_view_item as its
         * one clickable id; later setter calls can override these.
         */
        private fun setDefaultViewId() {
            setTitleId(R.id.sss_list_view_item_title)
            setDescriptionId(R.id.sss_list_view_item_description)
            setIconId(R.id.sss_list_view_item_icon)
            setSuggestionFromId(R.id.sss_list_view_item_suggestion_from)
            setListViewId(R.id.sss_list_view)
            setListViewItemId(R.id.sss_list_view_item)
            addClickableId(listOf(R.id.sss_list_view_item))
        }

        @Deprecated(
            message = "Use Builder(suggestionItem: SuggestionItem, listItemView: RemoteViews, listItemMinHeight: Int)",
            level = DeprecationLevel.WARNING
        )
        /**
         * Uses 0 as the list minimum height.
         */
        constructor(suggestionItem: SuggestionItem, listItemView: RemoteViews) : this(suggestionItem, listItemView, 0)

        constructor(suggestionItem: SuggestionItem, listItemView: RemoteViews, listMinHeight: Int) {
            this.suggestionItem = suggestionItem
            this.listItemView = listItemView
            this.listMinHeight = listMinHeight
            // Runs after the fields are assigned and goes through the public setters, so the
            // defaults behave as if the caller had set them.
            setDefaultViewId()
        }

        fun setTitleId(@IdRes titleId: Int): Builder {
            this.titleId = titleId
            return this
        }

        fun setDescriptionId(@IdRes descriptionId: Int): Builder {
            this.descriptionId = descriptionId
            return this
        }

        fun setIconId(@IdRes iconId: Int): Builder {
            this.iconId = iconId
            return this
        }

        fun setSuggestionFromId(@IdRes suggestionFromId: Int): Builder {
            this.suggestionFromId = suggestionFromId
            return this
        }

        fun setListViewId(@IdRes listViewId: Int): Builder {
            this.listViewId = listViewId
            return this
        }

        fun setListViewItemId(@IdRes listViewItemId: Int): Builder {
            this.listViewItemId = listViewItemId
            return this
        }

        /**
         * Replaces the whole clickable list, default id included, after dropping repeats: [a, b,
         * a] becomes [a, b].
         */
        fun setClickableId(@IdRes clickableIds: List<Int>): Builder {
            this.clickableIdList = clickableIds.distinct()
            return this
        }

        /**
         * Puts the given ids ahead of those already held, so right after construction
         * addClickableId(listOf(x)) yields [x, sss_list_view_item]; repeats are not removed here.
         */
        fun addClickableId(@IdRes clickableIds: List<Int>): Builder {
            this.clickableIdList = clickableIds + (this.clickableIdList ?: emptyList())
            return this
        }

        fun setMaxSuggestionCount(maxSuggestionCount: Int): Builder {
            this.maxSuggestionCount = maxSuggestionCount
            return this
        }

        fun enableDrawLocalOnly(enable: Boolean): Builder {
            this.enableLocalOnly = enable
            return this
        }

        /**
         * Keeps the first occurrence of each id, then the first 10,000 of those, e.g. 12,000
         * distinct ids are cut to 10,000 in their original order.
         */
        fun setIncludedDataId(ids: List<String>): Builder {
            val distinctList = ids.distinct()
            this.includedDataIdList = if (distinctList.size > maxIdSize) {
                distinctList.take(maxIdSize)
            } else {
                distinctList
            }
            return this
        }

        /**
         * Same trimming as setIncludedDataId, applied to the exclusion list.
         */
        fun setExcludedDataId(ids: List<String>): Builder {
            val distinctList = ids.distinct()
            this.excludedDataIdList = if (distinctList.size > maxIdSize) {
                distinctList.take(maxIdSize)
            } else {
                distinctList
            }
            return this
        }

        fun setListView(view: RemoteViews): Builder {
            this.listView = view
            return this
        }

        fun setMaxListItemVisibleCount(count: Int): Builder {
            this.maxListItemVisibleCount = count
            return this
        }

        fun enableSwipeDismiss(enable: Boolean): Builder {
            this.enableSwipeDismiss = enable
            return this
        }

        /**
         * Each call makes a new config from the builder's current state and logs the item's id and
         * valid flag.
         */
        fun build(): SuggestionViewConfig {
            Log.i("SSS:SuggestionViewConfig@Builder", "item: ${suggestionItem.id}, valid: ${suggestionItem.valid}")
            // String ids are handed over as their String.hashCode values, so the config holds
            // ints; checkNotNull cannot fail for listViewItemId because the constructor sets it
            // and its setter takes only a non-null Int.
            return SuggestionViewConfigImpl(
                itemParam = suggestionItem,
                extrasParam = null,
                maxSuggestionCountParam = maxSuggestionCount,
                enableLocalOnlyParam = enableLocalOnly,
                includedIdParam = includedDataIdList?.map { it.hashCode() }?.toList(),
                excludedIdParam = excludedDataIdList?.map { it.hashCode() }?.toList(),
                viewSpecParam = SuggestionViewSpec(
                    titleId = titleId,
                    descriptionId = descriptionId,
                    iconId = iconId,
                    suggestionFromId = suggestionFromId,
                    listViewId = listViewId,
                    listViewItemId = checkNotNull(listViewItemId),
                    clickableItemIdList = clickableIdList,
                    listView = listView,
                    listItemView = listItemView,
                    maxListItemVisibleCount = maxListItemVisibleCount,
                    enableSwipeDismiss = enableSwipeDismiss
                ),
                listMinHeightParam = listMinHeight
            )
        }
    }
}
