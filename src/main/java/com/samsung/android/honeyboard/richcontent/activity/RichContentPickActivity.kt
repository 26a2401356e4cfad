/*
 * Shows an emoji, sticker and GIF picker on a watch and returns the chosen item to the calling
 * app. onCreate reads the intent extras to decide whether image content and the family-watch GIF
 * and sticker mode apply, loads the repositories, wires rotary input and the finish button, then
 * calls selectCategory with the saved category. selectCategory installs a category-specific
 * adapter and layout manager on the one shared WearableRecyclerView; the adapters share pickState,
 * refresher and itemList with the activity. A pick lands in pickInfo, and commitSelection then
 * either sets a result Intent and finishes, launches a CommitImageTask, or sends the emoji to the
 * expression handler. onDestroy removes the search and settings listeners that onCreate added and
 * empties the shared emoji, GIF and cache lists.
 */
package com.samsung.android.honeyboard.richcontent.activity

import accessibility.ContentAccessibilityDelegate
import ambi.AmbiCache
import ambi.AmbiRepository
import analytics.Analytics
import analytics.AnalyticsEvents
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import async.AppScope
import async.Launcher
import back.BackIntentConfig
import callback.ClickListener
import callback.GenericMotionListener
import callback.HandlerProvider
import callback.ScrollListener
import center.CenterAdapter
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.predictionengine.core.emojihoney.EmojiCore
import compat.ImageCompat
import consumer.ActivityConsumer
import debug.DebugSettings
import dialog.DialogController
import emojiclick.EmojiClickListener
import emojidata.EmojiData
import errors.ErrorHandlers
import familygif.FamilyGifAdapter
import familysticker.FamilyStickerAdapter
import feature.FeatureChecker
import gif.GifListData
import gif.GifRepository
import gifcache.GifCache
import giflist.GifAdapter
import gifstate.GifSelectionStore
import handler.ExpressionHandler
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import listdata.ExpressionListData
import loader.ContentLoader
import com.samsung.android.honeyboard.common.logging.Logger
import mainthread.MainThreadScheduler
import model.PickInfo
import network.NetworkUtil
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import preference.ExpressionPreferences
import reactive.CallableSource
import recent.RecentEmojiStore
import recycler.RecyclerCallback
import refresh.SelectionRefresher
import richcontent.CommitImageTask
import richcontent.ImageCommitter
import richcontent.RichContentState
import rotary.RotaryHaptics
import schedulers.WorkerSchedulers
import scroll.GifScrollListener
import search.SearchController
import search.SearchModule
import settings.DebugConfig
import settings.ObservableSetting
import settings.SettingsObserver
import settings.SystemSettings
import stats.CategoryStats
import stickerdata.StickerListData
import stickerdata.StickerRepository
import stickerlist.ExtraCategoryAdapter
import stickerlist.StickerAdapter
import task.ActivityTask
import util.FamilyWatchUtil
import util.FileUtil
import widget.CurvedLayoutCallback
import widget.EmojiListAdapter
import widget.SelectListener

/**
 * Implements SettingsObserver so that the window setting listener registered in onCreate can call
 * onChanged, and KoinComponent so that the inject and get calls in field initializers resolve
 * through getKoin.
 */
class RichContentPickActivity : FragmentActivity(), KoinComponent, SettingsObserver {

    /**
     * Released in onDestroy, which cancels its timer, dismisses its dialog and clears its click
     * callbacks and load observer callback before dropping the reference.
     */
    private var dialogHolder: DialogController? = null
    private var contentFrame: FrameLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * One list serves every category: selectCategory replaces its adapter and layout manager
     * instead of creating a new view, and dispatchGenericMotionEvent forwards rotary scrolls to
     * it.
     */
    private var recyclerView: WearableRecyclerView? = null
    private var floatingButton: ImageView? = null
    private var emptyView: ConstraintLayout? = null

    private val dataLoader by inject<ContentLoader>()
    private val featureFlags by inject<FeatureChecker>()
    private val rotaryHaptics by inject<RotaryHaptics>()
    /**
     * Passed to every adapter that selectCategory builds, and its flags are filled in onCreate;
     * the select listener is attached at construction, so it is present before any adapter reads
     * the state.
     */
    val pickState = RichContentState().also { it.setSelectListener(SelectListener(this, 3)) }
    private val preferences by inject<ExpressionPreferences>()
    /**
     * Category ids from preferences. The same list instance is handed to each adapter, so the
     * adapters and the activity see one list.
     */
    private val itemList = ArrayList<Int>()
    private val logger = Logger.create(RichContentPickActivity::class.java)
    private val searchModule by inject<SearchModule>()
    private val suggestionStore by inject<RecentEmojiStore>()
    private val windowHelper: SystemSettings = get()
    private val ambiHolder = inject<AmbiRepository>()
    /**
     * These are Lazy objects rather than delegates; updateEmptyState reads value, which resolves
     * the dependency on first use.
     */
    private val gifHolder = inject<GifListData>()
    private val stickerHolder = inject<StickerListData>()
    /**
     * Reading preferences here resolves the injected preferences while the activity is being
     * constructed, so GlobalContext must already be started; onCreate reads the value again before
     * the first selectCategory.
     */
    private var currentCategory = preferences.getLastCategory()
    /**
     * Used only by the emoji list adapter for category 1.
     */
    private val spanCount = 1
    private val refresher = SelectionRefresher(this, 3)
    /**
     * Created on first use, which comes from the category 0 adapters, the emoji list for category
     * 1, or the emoji branch of commitSelection.
     */
    private val messageHandler: Lazy<ExpressionHandler> = lazy(HandlerProvider(this, 12))
    private var rootLayout: FrameLayout? = null
    private val mBackIntentConfig: BackIntentConfig = BackIntentConfig(this, 29)
    var pickInfo = PickInfo()

    /**
     * Resolves every inject and get from the application-wide Koin container instead of a scoped
     * one.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Rotary scroll events are forwarded to the list and followed by a haptic tick. The event
     * still goes to super, so the default dispatch also runs.
     */
    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_SCROLL && ev.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            recyclerView?.dispatchGenericMotionEvent(ev)
            rotaryHaptics.perform()
        }
        return super.dispatchGenericMotionEvent(ev)
    }

    /**
     * Order matters: views are looked up and the support flags are set before selectCategory
     * builds an adapter that reads them, and setContentView comes only after the list has its
     * first adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootLayout = LayoutInflater.from(this).inflate(R.layout.layout_rich_content_main, null) as? FrameLayout
        contentFrame = rootLayout?.findViewById(R.id.content_frame)
        progressBar = rootLayout?.findViewById(R.id.progress_indicator)
        emptyView = rootLayout?.findViewById(R.id.empty_view)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pickState.isSupportStickerAndGif = this.intent?.getStringArrayListExtra("allowed_data_types")?.contains("image/*") == true && ImageCompat.supportLevel(this) != 0
        val allowFamilyWatchGifSticker = intent?.getBooleanExtra("allow_gif_sticker_for_family_watch", false)
        if (allowFamilyWatchGifSticker != null) {
            pickState.allowGifStickerForFamilyWatch = allowFamilyWatchGifSticker
            preferences.familyWatchGifEnabled = allowFamilyWatchGifSticker
        }
        // The repositories are loaded synchronously before their emptiness is read. Without image
        // support, isStickerEmpty and isGifEmpty keep the defaults that RichContentState gives
        // them.
        if (pickState.isSupportStickerAndGif) {
            get<StickerRepository>().load()
            pickState.isStickerEmpty = get<StickerRepository>().isEmpty()
            get<GifRepository>().load()
            pickState.isGifEmpty = get<GifRepository>().isEmpty()
        }
        preferences.familyWatchGifEnabled = pickState.allowGifStickerForFamilyWatch
        preferences.stickerGifSupported = pickState.isSupportStickerAndGif
        logger.info("isSupportStickerAndGif=${pickState.isSupportStickerAndGif}, isStickerEmpty=${pickState.isStickerEmpty}, isGifEmpty=${pickState.isGifEmpty}, isFamilyWatch=${FamilyWatchUtil.isFamilyWatch(this@RichContentPickActivity)}" + "gif&sticker support for family watch=$allowFamilyWatchGifSticker")
        currentCategory = preferences.getLastCategory()
        // When accessibility is on, the content frame is exposed with a custom delegate; otherwise
        // the frame is excluded from accessibility entirely.
        if (windowHelper.isAccessibilityEnabled()) {
            contentFrame?.run {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                accessibilityDelegate = ContentAccessibilityDelegate(this@RichContentPickActivity, 0)
            }
        } else contentFrame?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        recyclerView = rootLayout?.findViewById<WearableRecyclerView>(R.id.rv_view)?.apply {
            // The side padding dimension is used for both left and right, with separate top and
            // bottom values.
            setPadding(context.resources.getDimensionPixelSize(R.dimen.setup_scroll_side_padding), context.resources.getDimensionPixelSize(R.dimen.setup_scroll_top_padding), context.resources.getDimensionPixelSize(R.dimen.setup_scroll_side_padding), context.resources.getDimensionPixelSize(R.dimen.setup_scroll_bottom_padding))
            addOnScrollListener(ScrollListener(this@RichContentPickActivity, this, 2))
            setOnGenericMotionListener(GenericMotionListener(this@RichContentPickActivity, 3))
        }
        floatingButton = rootLayout?.findViewById<ImageView>(R.id.floating_action_button)?.apply { setImageDrawable(RippleDrawable(ColorStateList.valueOf(getColor(R.color.expression_floating_ripple_color)), getDrawable(R.drawable.expr_bt_finish_button), null)) }
        floatingButton?.setOnClickListener(ClickListener(this, 13))
        // Clearing first means the list holds exactly the stored categories, with no leftovers.
        itemList.clear()
        itemList.addAll(preferences.getCategories())
        FamilyWatchUtil.isFamilyWatch(applicationContext)
        // Outside family-watch mode the loader starts, and an ActivityTask runs on the io
        // scheduler; its result is delivered to ActivityConsumer on the main thread, and any error
        // goes to the default handler.
        if (!FamilyWatchUtil.isFamilyWatch(this)) {
            dataLoader.load()
            CallableSource(ActivityTask(this, 1), 0).subscribeOn(WorkerSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe(ActivityConsumer(this, 25), ErrorHandlers.defaultHandler)
        }
        // The App field carries the overridden package when the debug override is set, otherwise
        // the caller's package.
        Analytics.sendEvent(AnalyticsEvents.ACCESS, hashMapOf("App" to if (DebugSettings.isPackageOverridden) DebugSettings.overriddenPackage else callingPackage.toString(), "AccessPoint" to "Direct Access"))
        CategoryStats.logCategory(currentCategory)
        // Passing force as true is needed here: currentCategory already equals the saved index, so
        // an unforced call would return before installing any adapter.
        selectCategory(currentCategory, true)
        setContentView(rootLayout)
        // This is a hard cast, so a binding of SearchModule to another implementation throws
        // ClassCastException here.
        val searchController = searchModule as SearchController
        searchController.context = this
        searchController.keywordSettings.addListener(searchController, "searchKeyword")
        searchController.languageSettings.register(arrayListOf("currentLang"), searchController)
        // The flag keeps EmojiCore.initCore from running twice; onDestroy resets it, so the next
        // activity instance initializes the core again.
        if (!searchController.isCoreInitialized) {
            searchController.isCoreInitialized = true
            SearchController.logger.debug("init nativeInitCore")
            EmojiCore.initCore()
        }
        // An empty recent store is seeded with a mutable copy of its defaults, so later picks can
        // add to it.
        if (suggestionStore.items.isEmpty()) {
            suggestionStore.items = suggestionStore.defaults.toMutableList()
        }
        // Paired with removeListener in onDestroy; the changes then arrive in onChanged.
        windowHelper.addListener(24, this)
    }

    override fun onChanged(sender: ObservableSetting, oldValue: Any, newValue: Any) {
        // The new value is cast to Boolean. A true value rebuilds the activity through recreate,
        // and false is ignored.
        if (newValue as Boolean) {
            recreate()
        }
    }

    /**
     * Both conditions must hold: the device is a family watch and the caller allowed GIFs and
     * stickers for it.
     */
    fun isFamilyWatchGifAllowed() = FamilyWatchUtil.isFamilyWatch(this) && pickState.allowGifStickerForFamilyWatch

    /**
     * The view references and the dialog callbacks are dropped so that nothing kept by the
     * controller points back into this activity after it is destroyed.
     */
    override fun onDestroy() {
        rootLayout = null
        recyclerView = null
        dialogHolder?.run {
            timer?.cancel()
            timer = null
            dialog?.dismiss()
            dialog = null
            onConfirmClick = null
            onCancelClick = null
            loadObserver.callback = null
        }
        dialogHolder = null
        // Shared static stores are emptied, so the next launch starts without the previous
        // session's emoji and GIF selections.
        EmojiData.clear()
        GifSelectionStore.items.clear()
        val searchController = searchModule as SearchController
        searchController.languageSettings.unregister(arrayListOf("currentLang"), searchController)
        searchController.isCoreInitialized = false
        searchController.keywordSettings.removeListener(searchController)
        windowHelper.removeListener(this)
        // The GIF and cache lists resolved from Koin are also cleared before super.onDestroy runs.
        get<GifCache>().items.clear()
        get<AmbiCache>().items.clear()
        super.onDestroy()
    }

    /**
     * Both indicators are hidden before the early return, so even a repeated, unforced selection
     * of the same category hides them. For example, calling with 2 while already on 2 and force
     * false only hides the indicators.
     */
    fun selectCategory(index: Int, force: Boolean) {
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        if (!force && currentCategory == index) return
        currentCategory = index
        // The index is persisted under last_expression_category. apply writes asynchronously, and
        // onCreate reads this value on the next launch.
        val editor = preferences.getPrefs().edit()
        editor.putInt("last_expression_category", currentCategory)
        editor.apply()
        refresher.refresh()
        val category = CategoryStats.categoryName(currentCategory)
        // Only categories 0 and 2 to 6 report the selection.
        if (currentCategory != 1 && category.isNotEmpty()) Analytics.sendEvent(AnalyticsEvents.SELECT_CATEGORY, hashMapOf("FirstAccess" to category, "Selected" to category))

        // The dispatch goes as follows: 0 and 3 to 6 go to setupMainList in family mode and to
        // setupSecondaryList otherwise, 1 builds the emoji list, 2 builds a GIF grid, 7 builds the
        // extra category list, and any other index is only logged.
        when (index) {
            0 -> if (isFamilyWatchGifAllowed()) setupMainList(currentCategory) else setupSecondaryList(currentCategory)
            1 -> (recyclerView as RecyclerView).apply {
                setNestedScrollingEnabled(false)
                setAdapter(EmojiListAdapter(this@RichContentPickActivity, pickState, spanCount, messageHandler.value, EmojiClickListener(this@RichContentPickActivity, 27), itemList))
                layoutManager = WearableLinearLayoutManager(this@RichContentPickActivity, CurvedLayoutCallback(this@RichContentPickActivity))
                J0(false)
                L0(true)
                K0(true)
                if (featureFlags.isEnabled()) G0(false) else G0(true)
            }
            2 -> {
                if (isFamilyWatchGifAllowed()) {
                    // The empty or loading indicator is set from the current GIF list before the
                    // adapter is attached.
                    updateEmptyState(gifHolder.value)
                    (recyclerView as RecyclerView).apply {
                        setNestedScrollingEnabled(false)
                        adapter = FamilyGifAdapter(this@RichContentPickActivity, pickState, refresher, itemList, this@RichContentPickActivity)
                        // A two-column vertical staggered grid, used in both GIF branches.
                        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        resetRecyclerView(this)
                        addOnScrollListener(GifScrollListener(this@RichContentPickActivity, 2))
                    }
                } else {
                    (recyclerView as RecyclerView).apply {
                        setNestedScrollingEnabled(false)
                        adapter = GifAdapter(this@RichContentPickActivity, pickState, refresher, itemList)
                        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        resetRecyclerView(this)
                    }
                }
            }
            3, 4, 5, 6 -> if (isFamilyWatchGifAllowed()) setupMainList(currentCategory) else setupSecondaryList(currentCategory)
            7 -> {
                // This event is sent every time category 7 is installed, before either branch
                // runs.
                Analytics.sendEvent(AnalyticsEvents.SHOW_EXTRA_CATEGORY)

                if (isFamilyWatchGifAllowed()) {
                    (recyclerView as RecyclerView).apply {
                        setNestedScrollingEnabled(false)
                        adapter = ExtraCategoryAdapter(this@RichContentPickActivity, pickState, refresher, itemList)
                        layoutManager = WearableLinearLayoutManager(this@RichContentPickActivity, CurvedLayoutCallback(this@RichContentPickActivity))
                        resetRecyclerView(this)
                    }
                } else {
                    (recyclerView as RecyclerView).apply {
                        setNestedScrollingEnabled(false)
                        adapter = ExtraCategoryAdapter(this@RichContentPickActivity, pickState, refresher, itemList)
                        layoutManager = WearableLinearLayoutManager(this@RichContentPickActivity, CurvedLayoutCallback(this@RichContentPickActivity))
                        resetRecyclerView(this)
                    }
                }
            }
            else -> logger.debug("updateRecyclerView: Invalid Index - $index")
        }
    }

    /**
     * Index 0 gets a CenterAdapter with last argument 0 plus a RecyclerCallback; every other index
     * gets a StickerAdapter for that index. Both use the curved watch layout.
     */
    fun setupSecondaryList(index: Int) {
        when (index) {
            0 -> (recyclerView as RecyclerView).apply {
                setNestedScrollingEnabled(false)
                adapter = CenterAdapter(this@RichContentPickActivity, pickState, refresher, messageHandler.value, itemList, 0)
                layoutManager = WearableLinearLayoutManager(this@RichContentPickActivity, CurvedLayoutCallback(this@RichContentPickActivity))
                Y0 = RecyclerCallback(8)
                resetRecyclerView(this)
            }
            else -> (recyclerView as RecyclerView).apply {
                setNestedScrollingEnabled(false)
                adapter = StickerAdapter(this@RichContentPickActivity, pickState, refresher, itemList, index)
                layoutManager = WearableLinearLayoutManager(this@RichContentPickActivity, CurvedLayoutCallback(this@RichContentPickActivity))
                resetRecyclerView(this)
            }
        }
    }

    /**
     * Used in family-watch mode. Index 0 gets a CenterAdapter with last argument 1; any other
     * index first updates the indicators from the sticker list and then gets a
     * FamilyStickerAdapter.
     */
    fun setupMainList(index: Int) {
        (recyclerView as RecyclerView).apply {
            setNestedScrollingEnabled(false)
            adapter = when (index) {
                0 -> CenterAdapter(this@RichContentPickActivity, pickState, refresher, messageHandler.value, itemList, 1)
                else -> {
                    updateEmptyState(stickerHolder.value)
                    FamilyStickerAdapter(this@RichContentPickActivity, pickState, refresher, itemList, index, this@RichContentPickActivity)
                }
            }
            layoutManager = WearableLinearLayoutManager(this@RichContentPickActivity, CurvedLayoutCallback(this@RichContentPickActivity))
            if (index == 0) {
                Y0 = RecyclerCallback(7)
            }
            resetRecyclerView(this)
        }
    }

    /**
     * There are three outcomes. Offline with no items shows the empty view. Online with no items
     * shows the progress bar, as content is still expected. Any items hide both.
     */
    fun updateEmptyState(data: ExpressionListData) {
        if (NetworkUtil.isOffline(applicationContext) && data.items.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
        } else if (data.items.isEmpty()) {
            progressBar?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Branches on pickInfo.type: 0 and 2 to 7 return image content, 1 sends an emoji, and other
     * types do nothing. refresher.refresh runs at the end in every case, including after finish.
     */
    fun commitSelection() {
        when (pickInfo.type) {
            0, 2, 3, 4, 5, 6, 7 -> {
                // Recent means the section is exactly "recent".
                val isRecent = pickInfo.section == "recent"
                if (FamilyWatchUtil.isFamilyWatch(this)) {
                    val info = pickInfo
                    var filePrefix = "mojitok"
                    val directoryPath: String
                    // The file name is built from the type and the section. For example, type 2
                    // with section "s" gives gif_recent_s_recent.gif under
                    // rich_content/family_gif, while other types use the default prefix under
                    // rich_content/family_sticker.
                    if (info.type == 2) {
                        filePrefix = "gif"
                        directoryPath = "rich_content/family_gif"
                    } else {
                        directoryPath = "rich_content/family_sticker"
                    }
                    val fileName = "${filePrefix}_recent_${info.section}_recent.gif"
                    // This is a hard cast, so content that is not a Uri throws here.
                    val expression = info.content as Uri
                    // The copy runs only when the target file is missing, so picking the same item
                    // again reuses the existing file.
                    if (!File(FileUtil.getDirectory(this, directoryPath), fileName).exists()) {
                        FileUtil.createFile(this, directoryPath, fileName)?.let { targetFilePath ->
                            try {
                                // If the resolver returns null, the copy loop is skipped and the
                                // created file stays as it is.
                                contentResolver.openInputStream(expression).use { inputStream ->
                                    FileOutputStream(targetFilePath).use { output ->
                                        val buffer = ByteArray(4096)
                                        if (inputStream != null) {
                                            // Copies in 4096-byte chunks until read returns 0 or
                                            // -1 at end of stream; both streams are closed by use.
                                            while (true) {
                                                val read = inputStream.read(buffer)
                                                if (read <= 0) break
                                                output.write(buffer, 0, read)
                                            }
                                        }
                                    }
                                }
                            } catch (ignore: IOException) {
                                // A failed copy is not reported; the path is only read in debug mode.
                                if (DebugConfig.isDebugEnabled) {
                                    targetFilePath.path
                                }
                            }
                        }
                    }

                    // The returned data is the original content Uri, not the copied file.
                    Intent().apply {
                        setDataAndType(expression, info.mimeType)
                        // Read permission is granted only when the caller is another package; the
                        // result is set before finish so the caller receives it.
                        if (!callingPackage.equals(packageName)) {
                            grantUriPermission(callingPackage, expression, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        setResult(Activity.RESULT_OK, this)
                        finish()
                    }
                } else {
                    // A safe cast is used here. If content is not a Uri, nothing is returned and
                    // the activity stays open.
                    val uri = pickInfo.content as? Uri
                    if (uri != null) {
                        val callerPackage = callingPackage.toString()
                        val expressionInputId = pickInfo.section
                        // These two events follow whether the Uri text contains "recent", which
                        // can differ from isRecent, since isRecent is taken from the section.
                        if (uri.toString().contains("recent")) {
                            Analytics.sendEvent(AnalyticsEvents.SEND_RECENT, "App", callerPackage)
                        } else {
                            Analytics.sendEvent(AnalyticsEvents.SEND_PRESET, "App", callerPackage)
                        }

                        if (uri.toString().contains("recent")) {
                            Analytics.sendEvent(AnalyticsEvents.SEND_RECENT, "SentType", expressionInputId)
                        } else {
                            Analytics.sendEvent(AnalyticsEvents.SEND_PRESET, "SentType", expressionInputId)
                        }
                        CategoryStats.logSend(currentCategory, isRecent, section = pickInfo.section)
                        val mimeType = pickInfo.mimeType
                        // Content whose text contains neither of the two markers is returned
                        // directly. Anything else goes to a CommitImageTask launched in the global
                        // app scope, which is not tied to this activity's lifetime.
                        if (!pickInfo.content.toString().contains("mojitok") && !pickInfo.content.toString().contains("ambi")) {
                            Intent().apply {
                                setDataAndType(uri, mimeType)
                                ImageCommitter.logger.debug("process image commit data -$data mimeType : $mimeType")
                                if (!callingPackage.equals(packageName)) {
                                    grantUriPermission(callingPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                                setResult(Activity.RESULT_OK, this)
                                finish()
                            }
                        } else {
                            Launcher.launch(AppScope.global, null, CommitImageTask(uri, mimeType, this, null), 3)
                        }
                    }
                }
            }

            // For an emoji, the analytics come first and the emoji is then dispatched to the
            // expression handler.
            1 -> {
                val message = Message()
                val selectedEmoji = pickInfo.content.toString()
                val subSections = EmojiData.sectionSource.getSections().toMutableList()
                // Find the section holding the emoji.
                var subSectionIndex = 0
                // If no section contains the emoji, the index stays 0. For example, an emoji found
                // only in the third section gives index 2, and the tag at position 2 is then used,
                // so the tag list is assumed to follow the same order as the sections.
                for (index in subSections.indices) {
                    if (subSections[index].contains(selectedEmoji)) {
                        subSectionIndex = index
                        break
                    }
                }
                val subSection = EmojiData.tagLoader.loadSaTags()[subSectionIndex]
                val isRecent = pickInfo.section == "recent"
                // stickerGifSupported was written in onCreate from pickState, so this follows
                // whether the caller accepts images.
                if (preferences.stickerGifSupported) {
                    CategoryStats.logSend(currentCategory, isRecent, subSection)
                } else {
                    val category = CategoryStats.categoryName(currentCategory)
                    if (category.isNotEmpty()) {
                        Analytics.sendEvent(AnalyticsEvents.SEND_CATEGORY, hashMapOf("Type" to category, "Subsection" to "Preset"))
                    }
                }
                CategoryStats.logCategory(currentCategory)
                val callerPackage = callingPackage.toString()
                if (isRecent) {
                    Analytics.sendEvent(AnalyticsEvents.SEND_RECENT, "App", callerPackage)
                } else {
                    Analytics.sendEvent(AnalyticsEvents.SEND_PRESET, "App", callerPackage)
                }

                if (isRecent) {
                    Analytics.sendEvent(AnalyticsEvents.SEND_EMOJI, "Type", subSection)
                } else {
                    Analytics.sendEvent(AnalyticsEvents.SEND_EMOJI, "Type", subSection)
                }
                CategoryStats.logSend(currentCategory, isRecent, subSection)
                if (CategoryStats.categoryName(currentCategory).isNotEmpty()) {
                    Analytics.sendEvent(AnalyticsEvents.SEND_EMOJI, hashMapOf("Subsection" to if (isRecent) "Recent" else "Preset"))
                }
                val handler = messageHandler.value
                // The handler receives what equal to 4 with the emoji string as obj. The cast to
                // String? throws if content is a non-null value of another type.
                message.what = 4
                val content = pickInfo.content as String?
                if (content != null) {
                    message.obj = content
                }
                handler.dispatch(message)
            }

            else -> {
            }
        }
        refresher.refresh()
    }

    /**
     * Two analytics events are sent before the default back handling runs.
     */
    override fun onBackPressed() {
        Analytics.sendEvent(AnalyticsEvents.BACK_PRESSED, "Type", "BackButton")
        Analytics.sendEvent(AnalyticsEvents.BACK_PRESSED, "Input", "Emoji")
        super.onBackPressed()
    }

    companion object {
        const val DEFAULT_CATEGORY = 0

        // Applies the scrolling options shared by the category lists.
        fun resetRecyclerView(recyclerView: RecyclerView) {
            recyclerView.run {
                J0(false)
                L0(false)
                K0(false)
                G0(false)
            }
        }
    }
}
