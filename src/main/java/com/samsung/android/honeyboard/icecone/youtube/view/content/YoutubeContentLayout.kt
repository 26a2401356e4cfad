/*
 * Hosts the YouTube content area, which has a loading view, a grid of videos, a no-network page
 * and a text for empty or error results, and ContentViewHelper shows one of them at a time.
 * Construction inflates the layout and sets the loading, no-network and no-result views to the
 * content height. initRecyclerView must then be called with a repository before videos are shown.
 * showVideos, showEmpty and showError switch the visible view, and showVideos also replaces the
 * shared video list that the adapter reads.
 */
package com.samsung.android.honeyboard.icecone.youtube.view.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import scroll.RecyclerViewScrollListener

import com.samsung.android.honeyboard.icecone.common.view.content.NetworkMsgPage

import com.samsung.android.honeyboard.R

import com.samsung.android.honeyboard.common.logging.Logger

import org.koin.core.component.KoinComponent

import adapter.YoutubeContentAdapter

import contentview.ContentViewHelper
import grid.GridSpanHelper
import repository.YoutubeException
import repository.YoutubeRepository
import textview.TextViewHelper

class YoutubeContentLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {

    private val logger = Logger.create(YoutubeContentLayout::class.java)

    private val loadingViews = mutableListOf<View>()

    private var currentIndex = 0

    private val loadingLayout: RelativeLayout
    val recyclerView: RecyclerView
    private val noNetworkLayout: NetworkMsgPage
    private val noSearchResult: TextView

    /**
     * Backing list handed to the adapter; updateList changes it in place, so the adapter sees new
     * items without being replaced.
     */
    private val videos = mutableListOf<Any>()

    init {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.youtube_content_layout, this)
        loadingLayout = requireViewById(R.id.loading_layout)
        recyclerView = requireViewById(R.id.youtube_recycler_view)
        noNetworkLayout = requireViewById(R.id.youtube_no_network_layout)
        noSearchResult = requireViewById(R.id.no_search_result)
        TextViewHelper.applyStyle(noSearchResult)

        val minHeight = ContentViewHelper.getContentHeight(context)
        loadingLayout.layoutParams.height = minHeight
        noNetworkLayout.layoutParams.height = minHeight
        noSearchResult.layoutParams.height = minHeight

        registerLoadingViews()
    }

    /**
     * List positions are loading 0, videos 1, no-network 2 and no-result 3, and the state numbers
     * passed to ContentViewHelper.showViewByState line up with these, so keep this order.
     */
    private fun registerLoadingViews() {
        loadingViews.add(loadingLayout)
        loadingViews.add(recyclerView)
        loadingViews.add(noNetworkLayout)
        loadingViews.add(noSearchResult)
    }

    fun initRecyclerView(repository: YoutubeRepository) {
        recyclerView.apply {
            adapter = YoutubeContentAdapter(context, videos, repository, false)
            layoutManager = GridLayoutManager(context, GridSpanHelper.getSpanCount(context))
            setHasFixedSize(true)
            // On scroll, the listener passes a flag that is stored in the repository's toggle
            // state.
            val toggleCallback: (Boolean) -> Unit = { isClicked: Boolean ->
                repository.toggleState().set(isClicked)
            }
            RecyclerViewScrollListener(
                this,
                onScrolledToggle = toggleCallback
            )
        }
    }

    fun showVideos(index: Int, videoList: List<Any>) {
        loadingLayout.visibility = View.GONE
        currentIndex = index
        updateList(videoList)
    }

    fun showError(t: Throwable) {
        // A YoutubeException's own message is shown as is; any other Throwable shows the default
        // error string.
        noSearchResult.text = if (t is YoutubeException) t.message else context.getText(R.string.youtube_default_error)
        logger.debug("show error page : " + t.message)
        ContentViewHelper.showViewByState(loadingViews, 3)
    }

    fun showEmpty() {
        ContentViewHelper.showViewByState(loadingViews, 2)
    }

    private fun updateList(videos: List<Any>) {
        ContentViewHelper.showViewByState(loadingViews, 1)
        this.videos.clear()
        this.videos.addAll(videos)

        // Scrolling to the top before notifying makes a new result set start at its first item.
        recyclerView.scrollToPosition(0)
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
