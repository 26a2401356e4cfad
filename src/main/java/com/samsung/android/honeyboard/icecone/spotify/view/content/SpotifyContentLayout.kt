/*
 * Hosts a content panel that switches between four pages: loading, a grid of results, an error
 * message and a stub with a message and an action button. The registration order sets the page
 * indices: loading 0, grid 1, message 2, stub 3. setContentCallback should run before results
 * arrive, because it attaches the adapter to the items list that setTracks refills. handleError
 * turns known error texts into stub pages whose buttons open the install intent or launch the app.
 */
package com.samsung.android.honeyboard.icecone.spotify.view.content

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import theme.TitleColorHelper
import com.samsung.android.honeyboard.R
import callback.SpotifyContentCallback
import errors.SpotifyException
import adapter.SpanCalculator
import adapter.SpotifyContentAdapter
import org.koin.core.component.KoinComponent
import recycler.RecyclerBinder
import util.SpotifyLauncher
import util.ViewStates

class SpotifyContentLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {
    private val contentViews = mutableListOf<View>()

    /**
     * setTracks clears and refills this same instance rather than replacing it, because it is the
     * list handed to the adapter in setContentCallback.
     */
    private val items = ArrayList<Any>()

    private var pageIndex: Int = 0

    /**
     * A fresh Intent is built on each access, and both the download and the update stubs use it.
     */
    private val installIntent: Intent get() {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri
                .parse("https://play.google.com/store/apps/details")
                .buildUpon()
                .appendQueryParameter("id", "com.spotify.music")
                .appendQueryParameter("referrer", "adjust_campaign=com.samsung.android.honeyboard&adjust_tracker=ADJUST_TRACKER_TOKEN&utm_source=adjust_preinstall")
                .build()
            // Limits resolution to the com.android.vending app, so no chooser or browser takes the
            // link.
            setPackage("com.android.vending")
            // NEW_TASK lets the activity start from this view's context, which need not be an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
    }

    private var contentPage: LinearLayout
    private lateinit var loadingLayout: RelativeLayout
    private lateinit var loadingLayoutWithButton: RelativeLayout
    val recyclerView: RecyclerView
    private lateinit var messageView: TextView
    private lateinit var stubPage: SpotifyContentStubPage

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentPage = inflater.inflate(R.layout.spotify_content_layout, this) as LinearLayout
        // The header may be absent from the layout, so a missing view is skipped instead of
        // throwing as requireViewById would.
        contentPage.findViewById<View>(R.id.content_header)?.apply {  visibility = View.GONE }
        loadingLayout = contentPage.requireViewById(R.id.loading_layout)
        loadingLayoutWithButton = contentPage.requireViewById(R.id.loading_layout_with_button)

        recyclerView = contentPage.requireViewById(R.id.spotify_recycler_view)
        messageView = contentPage.requireViewById<TextView>(R.id.spotify_message_view).apply {
            text = context.getString(R.string.spotify_error_message)
            TitleColorHelper.applyTitleColor(this)
        }
        stubPage = contentPage.requireViewById(R.id.spotify_stub_layout)

        // Gives the loading, button-loading and message views one shared fixed height.
        var pageHeight = ViewStates.getPageHeight(context)
        loadingLayout.layoutParams.height = pageHeight
        loadingLayoutWithButton.layoutParams.height = pageHeight
        messageView.layoutParams.height = pageHeight

        registerContentViews()
    }

    // The order here defines the page indices passed to ViewStates.showPage
    private fun registerContentViews() {
        contentViews.apply {
            add(loadingLayout)
            add(recyclerView)
            add(messageView)
            add(stubPage)
        }
    }

    fun setContentCallback(contentCallback: SpotifyContentCallback) {
        // Replaces any earlier adapter. Until this runs, the grid has no adapter, and setTracks
        // shows an empty page.
        recyclerView.adapter = SpotifyContentAdapter(recyclerView.context, items, contentCallback, false)
        recyclerView.layoutManager = GridLayoutManager(
            recyclerView.context,
            SpanCalculator.getSpanCount(recyclerView.context)
        )
        recyclerView.setHasFixedSize(true)
        // The binder is not stored here, and each value it reports goes straight to
        // contentCallback.onResult.
        RecyclerBinder(recyclerView, onReached = { contentCallback.onResult(it) })
    }

    fun showTrackPage(index: Int, trackList: List<Any>) {
        loadingLayout.visibility = View.GONE
        pageIndex = index
        setTracks(trackList)
    }

    fun showDownloadRequired() = showStub(R.string.spotify_download_required_message, R.string.spotify_download_button) {
        SpotifyLauncher.open(
            context,
            installIntent
        )
    }

    fun showErrorMessage(th: Throwable?) {
        // Only a SpotifyException supplies its own text. A null or any other throwable gets the
        // generic message.
        messageView.text = if(th is SpotifyException) th.message else context.getText(R.string.spotify_error_message)
        // message view
        ViewStates.showPage(contentViews, 2)
    }

    fun showLoading() {
        // loading layout
        ViewStates.showPage(contentViews, 0)
    }

    fun showLoginRequired() = showStub(R.string.spotify_login_required_message, R.string.spotify_login_button) {
        SpotifyLauncher.launchApp(context, "com.spotify.music")
    }

    fun handleError(t: Throwable) {
        // Matches the exact message text. Any other message, including null, falls through to the
        // error page.
        when(t.message) {
            "Update Required" -> showUpdateRequired()
            "Login Required" -> showLoginRequired()
            "Download Required" -> showDownloadRequired()
            "Connection Failed" -> showUpdateRequired()
            "Premium Account Required" -> showPremiumRequired()
            else -> showErrorMessage(t)
        }
    }

    fun showStub(msgString: Int, btnString: Int, onClick: () -> Unit) {
        // One stub page serves every required-action state, and each call passes new text and a
        // new button action before index 3 is shown.
        stubPage.show(R.drawable.stub_icon, context.getString(msgString), btnString) { onClick() }
        // stub page
        ViewStates.showPage(contentViews, 3)
    }

    fun showPremiumRequired() = showStub(R.string.spotify_premium_required_message, R.string.spotify_premium_button) {
        SpotifyLauncher.launchApp(context, "com.spotify.music")
    }

    fun setTracks(list: List<Any>) {
        // recycler view
        ViewStates.showPage(contentViews, 1)
        // The grid is refilled after the page switch. An empty list leaves it visible with no
        // items.
        items.clear()
        items.addAll(list)
        // Returns to the top so a new result set is not shown at the old scroll offset.
        recyclerView.scrollToPosition(0)
        // The ?. skips notifying when setContentCallback has not yet set an adapter.
        recyclerView.adapter?.apply { notifyDataSetChanged() }
    }

    fun showUpdateRequired() = showStub(R.string.spotify_update_required_message, R.string.spotify_update_button) {
        SpotifyLauncher.open(
            context,
            installIntent
        )
    }
}
