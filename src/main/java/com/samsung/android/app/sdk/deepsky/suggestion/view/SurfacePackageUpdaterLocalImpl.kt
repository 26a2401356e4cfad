/*
 * Builds a suggestion list in this process and hosts it in a SurfaceControlViewHost, so a
 * SurfaceView elsewhere can embed it through the returned SurfacePackage. getSurfacePackage
 * creates a swipe-dismissable root frame and fills a ListView from the config's items, filtered by
 * included and excluded id hashes and capped by count. It attaches the frame to a new host and
 * stores the host and package. After the first global layout it reports the package with the
 * measured width and height. The setters store callbacks in nullable fields that the views read
 * when a click, dismiss or touch happens, while relayout and onSurfacePackageReleased act on the
 * stored host.
 */
package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display
import android.view.MotionEvent
import android.view.SurfaceControlViewHost
import android.view.SurfaceControlViewHost.SurfacePackage
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.samsung.android.app.sdk.deepsky.R
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewSpec
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SurfaceViewInfo
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.widget.SwipeDismissFrameLayout
import kotlin.math.min

internal class SurfacePackageUpdaterLocalImpl(
    private val context: Context,
    private val viewConfig: SuggestionViewConfig,
) : SurfacePackageUpdater {

    companion object {
        private const val TAG = "SSS:SurfacePackageUpdaterLocalImpl"
    }

    /**
     * Keeps the host together with the package it produced so both can be released at once.
     */
    private data class HostContainer(
        val host: SurfaceControlViewHost,
        val pkg: SurfacePackage,
    )

    private val item: SuggestionItem = viewConfig.item
    private val viewSpec: SuggestionViewSpec = viewConfig.viewSpec
    private val maxSuggestionCount: Int = viewConfig.maxSuggestionCount
    /**
     * An empty included list means no inclusion filter; entries in both lists are compared with
     * the hashCode of each SuggestionData id.
     */
    private val includedIdList: List<Int> = viewConfig.includedDataId
    private val excludedIdList: List<Int> = viewConfig.excludedDataId
    /**
     * Null until getSurfacePackage runs, and replaced on every call to it.
     */
    private var hostContainer: HostContainer? = null
    /**
     * Read when a click happens, not when a row is bound, so a consumer set after
     * getSurfacePackage still receives clicks.
     */
    private var clickConsumer: ((SuggestionData, Int) -> Unit)? = null
    private var disconnectedConsumer: ((String) -> Unit)? = null
    private var dismissedConsumer: (() -> Unit)? = null
    private var motionEventConsumer: ((Int) -> Unit)? = null

    /**
     * Each field is written only when the spec gives an id and that view exists in the row, and
     * missing views are skipped silently.
     */
    private fun assignText(view: View, data: SuggestionData, viewSpec: SuggestionViewSpec) {
        viewSpec.titleId?.let { id ->
            view.findViewById<TextView>(id)?.run {
                text = data.title
            }
        }
        viewSpec.descriptionId?.let { id ->
            view.findViewById<TextView>(id)?.run {
                text = data.description
            }
        }
        viewSpec.iconId?.let { id ->
            data.icon?.takeIf { it.toString().isNotEmpty() }?.let {
                runCatching {
                    view.findViewById<ImageView>(id)?.run {
                        setImageURI(it)
                    }
                }
            } ?: run {
                view.findViewById<ImageView>(id)?.run {
                    setImageResource(R.drawable.sss_ic_suggestion)
                }
            }
        }
        // Uses suggestionFrom when it is non-empty, otherwise formats the app label of the extras
        // "source" package into sss_suggestion_from, and uses an empty string when there are no
        // extras, no source or no label.
        viewSpec.suggestionFromId?.let { id ->
            val string = data.suggestionFrom
                .takeIf(String::isNotEmpty)
                ?: data.extras
                    ?.getString("source")
                    ?.let {
                        PackageAppName(context).getAppNameOrNull(it)
                            ?.let {
                                context.getString(R.string.sss_suggestion_from, it)
                            } ?: ""
                    }
                    ?: ""
            view.findViewById<TextView>(id)?.run {
                text = string
            }
        }
        // The clicked child's own id is passed, so the consumer can tell which element was tapped.
        // Rebinding a recycled row replaces the earlier listener with one bound to the new data.
        viewSpec.clickableItemIdList?.forEach {
            view.findViewById<View>(it)?.run {
                setOnClickListener { item ->
                    clickConsumer?.invoke(data, item.id)
                }
            }
        }
    }

    private fun createView(
        rootView: ViewGroup,
        item: SuggestionItem,
        viewSpec: SuggestionViewSpec,
        suggestionCount: Int,
        includedIds: List<Int>,
        excludedIds: List<Int>,
    ): ListView {
        Log.d(TAG, "createView, item: ${item.id}")
        // A spec-supplied view that is not a ListView throws IllegalArgumentException. The
        // fallback ListView gets a transparent selector.
        val listView = viewSpec.listView
            ?.apply(context, rootView)
            ?.let { requireNotNull(it as? ListView) { "viewSpec.listView is not ListView" } }
            ?: ListView(context).apply {
                setSelector(R.color.transparent)
            }
        rootView.addView(listView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Example: with excluded [hash("a")] and an empty included list, every item except "a" is
        // kept; with included [hash("b")], only "b" is kept.
        val listData = item.items
            .filterNot { excludedIds.contains(it.id.hashCode()) }
            .filter { data ->
                includedIds.takeIf(List<Int>::isNotEmpty)?.contains(data.id.hashCode()) ?: true
            }
            .toList()
        // Throws when the spec has no row layout, after the list has already been added to
        // rootView.
        val listItemView = requireNotNull(viewSpec.listItemView)
        listView.adapter = object : BaseAdapter() {
            // Example: 5 filtered items with suggestionCount 3 give 3 rows. suggestionCount is
            // computed from the unfiltered list, so filtering can only lower the count further.
            override fun getCount(): Int = min(listData.size, suggestionCount)
            override fun getItem(position: Int): Any = listData[position]
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
                (convertView ?: listItemView.apply(context, null)).also {
                    val data = listData[position]
                    assignText(it, data, viewSpec)
                }
        }
        return listView
    }

    /**
     * Removes itself on the first layout so it runs once. Example: rows 100px high with a cap of 3
     * and a 500px list give 300; with a 250px list, 250 is kept. A null cap or no first child
     * keeps the list height, and an exception is logged without calling consumer.
     */
    private fun measureView(listView: ListView, maxListItemVisibleCount: Int?, consumer: (Int, Int) -> Unit) {
        listView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                runCatching {
                    val listMeasuredWidth = listView.width
                    val listMeasuredHeight = listView.height
                    Log.d(TAG, "listMeasured: $listMeasuredWidth, $listMeasuredHeight")
                    val lastMeasuredHeight = maxListItemVisibleCount?.let {
                        listView.getChildAt(0)?.let {
                            val itemHeightMeasured = it.height
                            Log.d(TAG, "itemHeightMeasured: $itemHeightMeasured")
                            val height = itemHeightMeasured * maxListItemVisibleCount
                            if (height < listMeasuredHeight)
                                height
                            else
                                listMeasuredHeight
                        }
                    } ?: listMeasuredHeight
                    consumer.invoke(listMeasuredWidth, lastMeasuredHeight)
                }.onFailure {
                    Log.e(TAG, "runnable", it)
                }
            }
        })
    }

    private fun waitForLayout(view: View, runnable: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                runCatching {
                    runnable.invoke()
                }.onFailure {
                    Log.e(TAG, "runnable", it)
                }
            }
        })
    }

    /**
     * Throws IllegalStateException for an invalid item and IllegalArgumentException for any null
     * field in info. consumer is called later, from the layout pass, not before this method
     * returns.
     */
    override fun getSurfacePackage(info: SurfaceViewInfo, consumer: (SurfacePackage, Int, Int) -> Unit) {
        Log.d(TAG, "getSurfacePackage, info: $info, item: ${item.id}")
        check(item.valid) { "getSurfacePackage, item is not valid" }
        val hostToken = requireNotNull(info.hostToken)
        val displayId = requireNotNull(info.displayId)
        val width = requireNotNull(info.width)
        val height = requireNotNull(info.height)
        val display: Display = context.getSystemService(DisplayManager::class.java)!!.getDisplay(displayId)
        val suggestionCount = minOf(item.items.size, maxSuggestionCount)
        val rootView = SwipeDismissFrameLayout(context).apply {
            isSwipeable = viewSpec.enableSwipeDismiss ?: false
            addCallback(object : SwipeDismissFrameLayout.Callback() {
                override fun onDismissed(layout: SwipeDismissFrameLayout?) {
                    // Hides the content before notifying, so the dismissed surface shows nothing
                    // even if the consumer does not release it.
                    visibility = View.INVISIBLE
                    dismissedConsumer?.invoke()
                }
            })
            // Only these four action codes are forwarded, and moves and other actions are dropped.
            setDispatchTouchEventListener {
                when (it) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_OUTSIDE -> {
                        motionEventConsumer?.invoke(it)
                    }
                }
            }
        }
        val listView = createView(rootView, item, viewSpec, suggestionCount, includedIdList, excludedIdList)
        val host = SurfaceControlViewHost(context, display, hostToken)
        // The view is attached before surfacePackage is read, and the list is measured only after
        // this triggers a layout.
        host.setView(rootView, width, height)
        val viewPackage = checkNotNull(host.surfacePackage)
        // Stored so that relayout and onSurfacePackageReleased can reach the host later.
        hostContainer = HostContainer(host, viewPackage)
        measureView(listView, viewSpec.maxListItemVisibleCount) { measuredWidth, measuredHeight ->
            consumer.invoke(viewPackage, measuredWidth, measuredHeight)
        }
    }

    /**
     * Uses ==, so the result follows SuggestionViewConfig's equals.
     */
    override fun isAlreadyConnected(config: SuggestionViewConfig): Boolean =
        this.viewConfig == config

    override fun onSurfacePackageReleased(info: SurfaceViewInfo) {
        Log.d(TAG, "onSurfacePackageReleased, info: $info")
        // Releases both the host and the package; of the callbacks, only the click consumer is
        // cleared.
        hostContainer?.run {
            host.release()
            pkg.release()
        }
        clickConsumer = null
    }

    override fun relayout(info: SurfaceViewInfo) {
        Log.d(TAG, "relayout, info: $info")
        val width = requireNotNull(info.width)
        val height = requireNotNull(info.height)
        // Does nothing when getSurfacePackage has not run yet.
        hostContainer?.host?.relayout(width, height)
    }

    override fun setOnClickListener(consumer: (SuggestionData, Int) -> Unit) {
        this.clickConsumer = consumer
    }

    override fun setOnDisconnectedListener(consumer: (String) -> Unit) {
        this.disconnectedConsumer = consumer
    }

    override fun setOnDismissedListener(consumer: () -> Unit) {
        this.dismissedConsumer = consumer
    }

    override fun setOnMotionEventListener(consumer: (Int) -> Unit) {
        this.motionEventConsumer = consumer
    }

    /**
     * Size is reported only once, through the getSurfacePackage consumer, and later layout changes
     * are not reported.
     */
    override fun setOnLayoutChangedListener(consumer: (Int, Int) -> Unit) {
        // do nothing
    }

    /**
     * Returns null when the package is not found or its label is not a String, because the cast
     * runs inside runCatching.
     */
    internal class PackageAppName(private val context: Context) {
        fun getAppNameOrNull(packageName: String): String? =
            context.applicationContext.packageManager.run {
                runCatching {
                    getApplicationLabel(getApplicationInfo(packageName, PackageManager.GET_META_DATA)) as String
                }.getOrNull()
            }
    }
}  // class SurfacePackageUpdaterLocalImpl
