/*
 * Collects replies for one or more RemoteInput requests, or a single text result when launched
 * with the speech recognition action, by offering a list of choices in a RecyclerView beside a
 * text editor. Each onResume that has no pending input reads the launch extras into remoteInputs,
 * pendingIntent, actionType and editorInfo, then shows the choices for the first input. Every
 * answer is stored through addUserInput. continueAfterResult then moves inputIndex forward and
 * loads the next input, and once every slot is filled, sendResult builds and delivers the result
 * intent. The fields inputIndex, userInputs, awaitingInput, isShowingIme and inputType carry this
 * progress between lifecycle callbacks, activity results and adapter events.
 */
package com.samsung.android.honeyboard.remoteinput.ui

import motion.MotionListener

import com.samsung.android.honeyboard.common.logging.Logger

import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.speech.RecognizerIntent
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView

import accessibility.AccessibilityLog
import state.AppState
import bezel.BezelFeedback
import callback.BezelRunnable
import callback.ClickListener
import response.ResponseProvider
import predictor.ReplyPredictor
import filter.MaxLengthFilter
import scroll.MotionScroll
import replymodel.SmartReplyModel
import notifier.ActivityListener
import notifier.RemoteNotifier
import choice.ChoiceAdapter
import choice.GlobalLayoutListener
import choice.ItemSpacing
import choice.ActionLog
import choice.ScrollListener
import choice.ShowImeRunnable
import analytics.Analytics
import analytics.AnalyticsEvents
import bezelsettings.BezelSettings
import reply.ReplyCallback
import task.PredictionTask
import errors.PredictionErrorHandler
import matcher.AccessibilityMatcher
import userinput.UserInput

import com.samsung.android.honeyboard.R

import java.util.Arrays
import java.util.Objects

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.math.roundToInt

class RemoteInputActivity : FragmentActivity(), ActivityListener {
    val logger = Logger.create("[remoteinput] ${RemoteInputActivity::class.java.simpleName}")
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. showIme
     * posts its delayed runnables to this handler, and updateChoices checks the same queue with
     * hasMessages(0).
     */
    val handler = Handler()
    /**
     * onResume subscribes a second ReplyCallback wrapping this one to the smart reply task. When
     * smart replies are off, it calls onResult(null) on this object directly.
     */
    val replyCallback = ReplyCallback(this, 20)

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: ChoiceAdapter
    /**
     * Stays null until onResume finds one of the two remote input extras. While it is null,
     * continueAfterResult logs a warning and stops, and sendResult returns without finishing.
     */
    var remoteInputs: Array<RemoteInput>? = null
    /**
     * Only the remote_inputs_bundle form of the extras sets this. When it is non-null, sendResult
     * delivers the reply by sending this intent instead of calling setResult.
     */
    var pendingIntent: PendingIntent? = null

    /**
     * onResume allocates one slot per remote input, and only outside speech mode. In speech mode
     * the property is never initialized, and reading it would throw, so every use is guarded by an
     * isSpeechRecognition check.
     */
    lateinit var userInputs: Array<UserInput?>
    /**
     * Holds the type code from the most recent addUserInput call. sendResult throws for any value
     * other than 1, 2, 4, 8 or 32, so addUserInput must run before sendResult.
     */
    var inputType: Int = 0
    /**
     * Index of the remote input being answered. It equals remoteInputs.size once every slot is
     * filled.
     */
    var inputIndex = 0

    /**
     * The only value returned in speech mode. sendResult adds it to the result only when it is not
     * empty.
     */
    var speechText: String = ""

    /**
     * Defaults to 2 and is overwritten from the launch extras. configureEditor maps it to the
     * keyboard's action, and showActionButton maps it to the icon on the action button.
     */
    var actionType = 2
    /**
     * Every use goes through a ?. call, so while this is null, configureEditor, showIme and the
     * keyboard-hiding calls do nothing.
     */
    var editText: ImeAwareEditText? = null

    var editorInfo: EditorInfo? = null

    /**
     * When true, onResume reopens the keyboard instead of parsing the extras again.
     * continueAfterResult clears it before loading the next input.
     */
    var isShowingIme = false
    /**
     * onResume checks this first. When it is true, onResume finishes the pending answer through
     * continueAfterResult and does not re-read the extras.
     */
    var awaitingInput = false

    lateinit var replyPredictor: ReplyPredictor

    var inputMethodManager: InputMethodManager? = null
    var actionButtonView: FrameLayout? = null

    /**
     * Template responses cached by updateChoices. A null or empty value makes the next
     * updateChoices call query the provider again.
     */
    var responses: Array<CharSequence>? = null
    var bezelFeedback: BezelFeedback? = null
    /**
     * Defaults to true, so the template responses join the choices only when the launch extra
     * explicitly sets this to false.
     */
    var disallowCustomResponses = true

    companion object {
        const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logger.debug("onCreate")

        super.onCreate(savedInstanceState)

        setContentView(R.layout.hb_ria_main_activity)

        AppState.isActive = true

        // This must be created before onResume, which reads replyPredictor.settings and its model.
        replyPredictor = ReplyPredictor(applicationContext)

        recyclerView = requireViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacing(this))

        // The adapter is told whether this is speech mode and gets this activity as its listener.
        // onDestroy clears that listener again.
        adapter = ChoiceAdapter(this, isSpeechRecognition()).also {
            it.listener = this
        }

        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(ScrollListener(this, 0))
        recyclerView.setOnGenericMotionListener(MotionListener(this, 2))

        val viewHolder = adapter.createViewHolder(recyclerView, 0)
        adapter.bindViewHolder(viewHolder, 0)

        // Speech mode shows no choice spacing. The decoration is removed only when exactly one is
        // present, which is the ItemSpacing added above.
        if (isSpeechRecognition()) {
            if (recyclerView.itemDecorationCount == 1) {
                recyclerView.removeItemDecorationAt(0)
            }
        }

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        bezelFeedback = BezelFeedback(this)

        // Speech mode listens for the "closeRia" notification. onDestroy unregisters the same key,
        // so the two calls must stay paired.
        if (isSpeechRecognition()) {
            RemoteNotifier.instance.register(this, "closeRia")

            // The flag is ORed in only when it is missing, which keeps the other soft input bits
            // already in the window attributes.
            if (window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION == 0) {
                window.setSoftInputMode(
                    window.attributes.softInputMode or WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION)
            }

            // The core-ktx edit block applies the change asynchronously, because it does not
            // commit by default.
            applicationContext.getSharedPreferences("current_input_range", Context.MODE_PRIVATE).edit {
                putInt("current_input_range", 18)
            }
        } else {
            window.setSoftInputMode(4144)
        }

        // callingPackage is null when the activity was not started for a result. Kotlin's toString
        // on null gives the text "null", so both this field and the analytics event receive that
        // string.
        AppState.callingPackage = callingPackage.toString()

        Analytics.sendEvent(AnalyticsEvents.RIA_EVENT, hashMapOf("Caller" to callingPackage.toString()))
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        val view = window.decorView.rootView
        // While the keyboard inset is visible, the event is consumed, with no scrolling and no
        // hiding of the action button.
        ViewCompat.getRootWindowInsets(view)?.apply {
            if (isVisible(WindowInsetsCompat.Type.ime())) {
                return true
            }
        }
        // Any other generic motion dismisses the action button before the scroll check, even when
        // the event is not a scroll.
        hideActionButton()

        if (event.action == MotionEvent.ACTION_SCROLL && MotionScroll.isScroll(event)) {
            onUserInteraction()
            // The axis value is negated and scaled before scrolling. For example, an axis value of
            // 1.5 with a scale factor of 40 gives -60, so the list scrolls 60 pixels toward its
            // top.
            val delta = -MotionScroll.getAxisValue(event)
            val scaledDelta = delta * MotionScroll.getScaleFactor(this)
            recyclerView.scrollBy(0, scaledDelta.roundToInt())
            bezelFeedback?.let { feedback ->
                // Bezel scroll vibrates only when enabled in the global settings
                synchronized(feedback) {
                    // A missing setting reads as 0, which counts as off. Locking on the feedback
                    // object serializes this read and post with any other code that locks the same
                    // object.
                    val bezelVibration = Settings.Global.getInt(feedback.context.contentResolver,
                        "setting_touch_bezel_vib_feedback_on", 0)
                    BezelSettings.logger.debug("bezelVibration = $bezelVibration")
                    if (bezelVibration == 1) {
                        feedback.handler.post(BezelRunnable(feedback, 12))
                    } else {
                        feedback.logger.info("bezel vib is off")
                    }
                }
            }
            // Returning true stops the superclass from also handling a scroll that was already
            // applied.
            return true
        }

        return super.dispatchGenericMotionEvent(event)
    }

    override fun onDestroy() {
        hideActionButton()
        // Clearing the listener and the model drops the references held by the adapter and the
        // predictor. onResume recreates the model on demand the next time smart replies are
        // requested.
        adapter.listener = null
        replyPredictor.model = null

        if (isSpeechRecognition()) {
            RemoteNotifier.instance.unregister(listOf("closeRia"), this)
        }
        AppState.isStarted = false
        AppState.isActive = false
        super.onDestroy()
    }

    override fun onPause() {
        logger.debug("onPause")
        super.onPause()
        // The keyboard is hidden whenever the activity leaves the foreground, whatever
        // isShowingIme says.
        inputMethodManager?.hideSoftInputFromWindow(editText?.windowToken, 0)
    }

    override fun onResume() {
        with(logger) {
            debug("onResume")
        }
        super.onResume()

        // Three cases are checked in order: an answer is pending, the keyboard was showing, or
        // this is a fresh start that parses the extras.
        if (awaitingInput) {
            if (isSpeechRecognition()) {
                // In speech mode, the editor text is recorded as a voice input (type 8) before the
                // result is sent.
                addUserInput(8, editText?.text, null)
            }
            continueAfterResult()
        } else if (isShowingIme) {
            showIme()
        } else {
            hideActionButton()
            val extras = intent.extras
            // With no extras, speech mode waits for input and returns to the pending-answer case
            // on the next resume. Any other caller receives RESULT_CANCELED.
            if (extras == null || extras.isEmpty) {
                if (isSpeechRecognition()) {
                    logger.debug("onResume editText focused : ${editText?.isFocused}")
                    awaitingInput = true
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            } else {
                val remoteInputsHiddenKey = "android.support.wearable.input.extra.REMOTE_INPUTS"
                // This form carries each input as a Bundle with resultKey, label, choices,
                // allowFreeFormInput and extras. The parcelables can arrive as a plain Parcelable
                // array. In that case Arrays.copyOf makes a Bundle array and puts it back into
                // extras, so later reads get the typed array.
                if (extras.containsKey("remote_inputs_bundle")) {
                    val parcelables = extras.getParcelableArray("remote_inputs_bundle")
                    val bundles: Array<Bundle>? =
                        if (parcelables != null && parcelables.isNotEmpty() && !parcelables.isArrayOf<Bundle>()) {
                            Arrays.copyOf(parcelables, parcelables.size, Array<Bundle>::class.java).also {
                                extras.putParcelableArray("remote_inputs_bundle", it)
                            }
                        } else {
                            // A null array, an empty array or one that is already Bundle-typed is
                            // cast as it is.
                            parcelables as Array<Bundle>?
                        }
                    remoteInputs = bundles?.let { array ->
                        Array(array.size) { index ->
                            val bundle = array[index]
                            val resultKey = bundle.getString("resultKey")
                            // A bundle without resultKey or extras throws here, which ends this
                            // onResume with an exception.
                            Objects.requireNonNull(resultKey)
                            val remoteExtras = bundle.getBundle("extras")
                            Objects.requireNonNull(remoteExtras)
                            RemoteInput.Builder(resultKey!!)
                                .setLabel(bundle.getCharSequence("label"))
                                .setChoices(bundle.getCharSequenceArray("choices"))
                                .setAllowFreeFormInput(bundle.getBoolean("allowFreeFormInput"))
                                .addExtras(remoteExtras!!)
                                .build()
                        }
                    }
                    pendingIntent = extras.getParcelable("pending_intent")
                } else if (extras.containsKey(remoteInputsHiddenKey)) {
                    // This form carries real RemoteInput objects. Rebuilding them also copies the
                    // allowed data types, which the bundle form does not carry.
                    remoteInputs = extras.getParcelableArray(remoteInputsHiddenKey)?.let { parcelables ->
                        Array(parcelables.size) { index ->
                            val remoteInput = parcelables[index] as RemoteInput
                            RemoteInput.Builder(remoteInput.resultKey)
                                .setLabel(remoteInput.label)
                                .setChoices(remoteInput.choices)
                                .setAllowFreeFormInput(remoteInput.allowFreeFormInput)
                                .addExtras(remoteInput.extras)
                                .also {
                                    remoteInput.allowedDataTypes.forEach { s ->
                                        it.setAllowDataType(s, true)
                                    }
                                }
                                .build()
                        }
                    }
                }
                actionType = extras.getInt("android.support.wearable.input.extra.INPUT_ACTION_TYPE", 2)
                editorInfo = extras.getParcelable("com.samsung.android.honeyboard.remoteinput.extra.EXTRA_INPUT_EDITOR_INFO")

                // Speech mode only sets up the editor. remoteInputs and the choice list are not
                // used.
                if (isSpeechRecognition()) {
                    configureEditor(actionType, editorInfo)
                } else {
                    val remoteInputs = remoteInputs
                    if (remoteInputs == null || remoteInputs.isEmpty()) {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    } else {
                        // Resetting inputIndex means every fresh parse starts again from the first
                        // input with empty slots.
                        userInputs = arrayOfNulls(remoteInputs.size)
                        inputIndex = ZERO
                        val remoteInput: RemoteInput = remoteInputs[0]
                        val label = remoteInput.label
                        // Emoji stay allowed unless the input's extras set DISALLOW_EMOJI to true.
                        // Null extras count as allowed.
                        val allowEmoji = !(remoteInput.extras?.getBoolean(
                            "android.support.wearable.input.extra.DISALLOW_EMOJI", false) ?: false)
                        val enabledServices =
                            Settings.Secure.getString(contentResolver, "enabled_accessibility_services") ?: ""
                        AccessibilityLog.logger.debug("enabledServices = $enabledServices")
                        // The match result is not used here
                        AccessibilityMatcher.SPEAK_SELECTION_EXPLORE_BY_TOUCH.matches(enabledServices)
                        adapter.label = label
                        adapter.allowEmoji = allowEmoji
                        adapter.actionType = actionType
                        // Row 0 is redrawn so it shows the new label, emoji flag and action type.
                        adapter.notifyItemChanged(0)
                        disallowCustomResponses = extras.getBoolean(
                            "com.samsung.android.honeyboard.remoteinput.extra.DISALLOW_CUSTOM_RESPONSES", true)

                        val replyContext: Array<CharSequence>? =
                            extras.getCharSequenceArray("android.support.wearable.input.extra.SMART_REPLY_CONTEXT")
                        // Smart replies are requested only for a non-empty conversation context.
                        // The task runs on the io scheduler, and its result is delivered on the
                        // main thread, so it arrives after this onResume has already called
                        // updateChoices with no smart replies.
                        if (replyContext != null && replyContext.isNotEmpty()) {
                            val predictor = replyPredictor
                            val settings = predictor.settings
                            val smartRepliesEnabled = Settings.Global.getInt(settings.context.contentResolver,
                                "smart_replies_enabled", 0) == 1
                            settings.logger.debug("smart replies enabled from settings = $smartRepliesEnabled")
                            val callback = replyCallback
                            if (smartRepliesEnabled) {
                                if (predictor.model == null) {
                                    predictor.model = SmartReplyModel(predictor.context)
                                }
                                predictor.logger.debug("requested")
                                val task = PredictionTask(1, predictor, replyContext)
                                Single.fromCallable(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(ReplyCallback(callback, 18), PredictionErrorHandler(predictor, 19))
                            } else {
                                callback.onResult(null)
                            }
                        }
                        // This setup happens in the reverse order from continueAfterResult, which
                        // updates the choices before configuring the editor.
                        configureEditor(actionType, editorInfo)
                        updateChoices(remoteInput, null)
                    }
                }
            }
        }
    }

    override fun onStop() {
        logger.debug("onStop")
        super.onStop()
    }

    /**
     * Builds the choices in this order: the input's own choices, at most the first four smart
     * replies, then the template responses if they are allowed. Duplicates are removed, keeping
     * the first occurrence. For example, choices [Yes, No], smart replies [No, Sure] and allowed
     * responses [Yes, Later] give [Yes, No, Sure, Later].
     */
    fun updateChoices(remoteInput: RemoteInput, smartReplies: List<CharSequence>?) {
        val choices = mutableListOf<CharSequence>()
        remoteInput.choices?.let { if (it.isNotEmpty()) choices.addAll(it) }
        smartReplies?.let { if (it.isNotEmpty()) choices.addAll(it.take(4)) }

        if (responses.isNullOrEmpty()) {
            val context = applicationContext
            val responseLogger = Logger.create("[remoteinput] " + ResponseProvider::class.java.simpleName)
            // Maps message keys returned by the provider to localized string resources. A message
            // that is not a key here is shown as it is.
            val templateIds = mapOf(
                "WDS_IME_MBODY_YES_M_TEMPLATE_ABB" to R.string.WDS_IME_MBODY_YES_M_TEMPLATE_ABB,
                "WDS_IME_NPBODY_YES_PLEASE" to R.string.WDS_IME_NPBODY_YES_PLEASE,
                "WDS_IME_MBODY_OK_M_TEMPLATE_ABB" to R.string.WDS_IME_MBODY_OK_M_TEMPLATE_ABB,
                "WDS_IME_MBODY_NO_M_TEMPLATE_ABB" to R.string.WDS_IME_MBODY_NO_M_TEMPLATE_ABB,
                "WDS_IME_NPBODY_NO_THANKS" to R.string.WDS_IME_NPBODY_NO_THANKS,
                "WDS_IME_MBODY_NOPE_M_TEMPLATE_ABB" to R.string.WDS_IME_MBODY_NOPE_M_TEMPLATE_ABB,
                "WDS_IME_MBODY_THANKS_M_TEMPLATE_ABB" to R.string.WDS_IME_MBODY_THANKS_M_TEMPLATE_ABB,
                "WDS_IME_TMBODY_MUCH_APPRECIATED" to R.string.WDS_IME_TMBODY_MUCH_APPRECIATED,
                "WDS_WMGR_MBODY_ON_MY_WAY_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_ON_MY_WAY_M_TEXT_TEMPLATE_ABB,
                "WDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE_ABB,
                "WDS_IME_NPBODY_LATER" to R.string.WDS_IME_NPBODY_LATER,
                "WDS_WMGR_MBODY_NICE_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_NICE_M_TEXT_TEMPLATE_ABB,
                "WDS_WMGR_MBODY_I_AGREE_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_I_AGREE_M_TEXT_TEMPLATE_ABB,
                "WDS_WMGR_MBODY_GREAT_E_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_GREAT_E_M_TEXT_TEMPLATE_ABB,
                "WDS_WMGR_MBODY_WHAT_Q_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_WHAT_Q_M_TEXT_TEMPLATE_ABB,
                "WDS_WMGR_MBODY_OMG_E_M_TEXT_TEMPLATE_ABB" to R.string.WDS_WMGR_MBODY_OMG_E_M_TEXT_TEMPLATE_ABB)
            // Both URIs use the same provider authority. The first reports whether custom
            // responses are on, and the second lists the messages.
            val customResponseUri = Uri.Builder().scheme("content")
                .authority("com.samsung.android.wcs.extension.provider.texttemplate").path("custom_response")
                .build()
            val allMessagesUri = Uri.Builder().scheme("content")
                .authority("com.samsung.android.wcs.extension.provider.texttemplate").path("get_all_tt_message")
                .build()
            val startTime = System.currentTimeMillis()
            val responseList = ArrayList<CharSequence>()
            // Custom responses are read only when the provider reports them as enabled
            val isCustomResponse = context.contentResolver.query(customResponseUri, null, null, null, null)
                ?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // The first row with "custom_response" in column 0 and a non-null column 1
                        // decides the result, which is true only when that value is "1". A null
                        // cursor or no such row gives false.
                        if ("custom_response" == cursor.getString(0)) {
                            val value = cursor.getString(1)
                            if (value != null) {
                                responseLogger.debug("custom response : $value")
                                return@use value == "1"
                            }
                        }
                    }
                    false
                } ?: false
            if (isCustomResponse) {
                context.contentResolver.query(allMessagesUri, null, null, null, null)?.use { cursor ->
                    val idIndex = cursor.getColumnIndex("item_id")
                    val sortIndex = cursor.getColumnIndex("sort_id")
                    val checkedIndex = cursor.getColumnIndex("checked")
                    val messageIndex = cursor.getColumnIndex("message")
                    while (cursor.moveToNext()) {
                        var message: String? = cursor.getString(messageIndex)
                        // Rows with a null message are skipped but still logged. Each kept message
                        // is replaced by its localized text when its key is in templateIds.
                        if (message != null) {
                            val resId = templateIds[message]
                            if (resId != null) {
                                message = context.getString(resId)
                            }
                            responseList.add(message)
                        }
                        responseLogger.debug("id " + cursor.getInt(idIndex) + " sortid " + cursor.getInt(sortIndex)
                            + " checked " + cursor.getInt(checkedIndex) + " message "
                            + cursor.getString(messageIndex) + " ")
                    }
                }
            }
            val completedMessage = "getResponses - completed ${responseList.size}"
            responseLogger.debug("$completedMessage ${System.currentTimeMillis() - startTime} ms")
            // The array is stored even when it is empty. An empty result is fetched again on the
            // next call.
            responses = responseList.toTypedArray()
        }

        responses?.let {
            if (!disallowCustomResponses && it.isNotEmpty()) {
                choices.addAll(it)
            }
        }

        if (choices.isEmpty()) {
            // Keeps exactly one spacing decoration while there are choices and none when the list
            // is empty.
            if (recyclerView.itemDecorationCount == 1) {
                recyclerView.removeItemDecorationAt(0)
            }
        } else {
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(ItemSpacing(this))
            }
        }

        // Kotlin's toSet keeps insertion order, so the first occurrence of each choice keeps its
        // place in the list.
        val uniqueChoices = choices.toSet().toTypedArray()
        adapter.actionType = actionType
        adapter.choices = uniqueChoices
        adapter.notifyDataSetChanged()

        // With nothing to pick from, the keyboard opens directly. The layout listener is then
        // registered with mode 0, while a non-empty list registers mode 1.
        if (choices.isEmpty()) {
            logger.info("showInputDirectly - isShowingIme : $isShowingIme")
            // Runnables posted with postDelayed travel as messages whose what is 0, so
            // hasMessages(0) is true while a ShowImeRunnable from showIme is still pending. This
            // check keeps the keyboard from being scheduled twice.
            if (!isShowingIme && !handler.hasMessages(0)) {
                showIme()
                val rootView = window.decorView.rootView
                rootView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(rootView, this, 0))
            }
        } else {
            val rootView = window.decorView.rootView
            rootView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(rootView, this, 1))
        }
    }

    fun hideActionButton() {
        logger.debug("hideActionButton")

        // A visible button also dismisses the adapter's picked row and clears it. The reference is
        // dropped in every case, so showActionButton must look the view up again.
        actionButtonView?.let {
            if (it.visibility == View.VISIBLE) {
                (recyclerView.adapter as? ChoiceAdapter)?.let { choiceAdapter ->
                    choiceAdapter.dismiss(choiceAdapter.pickedRow)
                    choiceAdapter.pickedRow = null
                }
                it.visibility = View.GONE
            }
        }
        actionButtonView = null
    }

    /**
     * iconId receives actionType. Fields from the remote EditorInfo are copied only when it is
     * non-null, and the text, the length limit and the caret position are set only when its extras
     * are non-null.
     */
    fun configureEditor(iconId: Int, remoteEditorInfo: EditorInfo?) {
        editText?.apply {
            remoteEditorInfo?.let {
                inputType = it.inputType
                setPrivateImeOptions(it.privateImeOptions)
                hint = it.hintText
                it.extras?.apply {
                    // A maxLength of -1 (also the value when the key is missing) means no limit.
                    // Otherwise the filter replaces all existing filters, and the toast text falls
                    // back to the built-in length message.
                    val maxLength = getInt("maxLength", -1)
                    if (maxLength != -1) {
                        val toastMsg = getString("toastMessage", getString(R.string.ria_max_text_length_toast))
                        filters = arrayOf<InputFilter>(MaxLengthFilter(this@RemoteInputActivity, toastMsg, maxLength))
                    }
                    setText(getString("text", ""))
                    // The caret is placed after the restored text.
                    setSelection(text.length)
                }
            }
            // For example, 0 maps to SEND and 3 maps to GO. Any value outside 0 to 3 logs a
            // warning and falls back to DONE.
            when (iconId) {
                0 -> {
                    imeOptions = EditorInfo.IME_ACTION_SEND
                }

                1 -> {
                    imeOptions = EditorInfo.IME_ACTION_SEARCH
                }

                2 -> {
                    imeOptions = EditorInfo.IME_ACTION_DONE
                }

                3 -> {
                    imeOptions = EditorInfo.IME_ACTION_GO
                }

                else -> {
                    logger.warning("Invalid icon id received. Using default value.")
                    imeOptions = EditorInfo.IME_ACTION_DONE
                }
            }
        }
    }

    fun showActionButton(text: CharSequence?, position: Int, layout: View?, isScrollable: Boolean) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing) {
            return
        }
        if (isScrollable) {
            val enabledServices = Settings.Secure.getString(contentResolver, "enabled_accessibility_services") ?: ""
            AccessibilityLog.logger.debug("enabledServices = $enabledServices")
            // When the matcher accepts the enabled accessibility services, the choice is committed
            // at once, with no action button.
            if (AccessibilityMatcher.SPEAK_SELECTION_EXPLORE_BY_TOUCH.matches(enabledServices)) {
                commitSuggestion(text)
                return
            }

            // This scrolls so the picked row is centered. For example, a list 400 pixels high and
            // a row 80 pixels high give an offset of 40, so the row's top lands at 160 and the row
            // spans 160 to 240.
            val offset = if (layout == null) ZERO else layout.height / 2
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position,
                recyclerView.height / 2 - offset)

            logger.debug("showActionButton")
            actionButtonView = findViewById<FrameLayout>(R.id.action_button)?.also {
                it.setOnClickListener(ClickListener(9, this, text))
                it.findViewById<ImageView>(R.id.action_icon)?.apply {
                    // The icon follows actionType: 1 shows the forward arrow, 0 shows done, and
                    // any other value shows the check mark.
                    when (actionType) {
                        1 -> {
                            setImageDrawable(context.getDrawable(R.drawable.ic_arrow_forward))
                            contentDescription = getString(R.string.ria_continue)
                        }
                        0 -> {
                            setImageDrawable(context.getDrawable(R.drawable.ic_done))
                            contentDescription = getString(R.string.ria_done)
                        }
                        else -> {
                            setImageDrawable(context.getDrawable(R.drawable.ic_check))
                            contentDescription = getString(R.string.ria_ok)
                        }
                    }
                }
                it.visibility = View.VISIBLE
            }
        } else {
            hideActionButton()
        }
    }

    fun commitSuggestion(text: CharSequence?) {
        Analytics.sendEvent(AnalyticsEvents.RIA_EVENT, hashMapOf("Action" to "SuggestionList"))
        // A list choice is recorded as a canned response (type 1) and then immediately moves the
        // flow to the next input or to sendResult.
        addUserInput(1, text, null)
        continueAfterResult()
    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // A null intent is ignored for every request code, including unknown ones.
        if (intent == null) {
            return
        }
        // Each case only records the answer. Nothing here moves inputIndex forward or calls
        // continueAfterResult.
        when (requestCode) {
            1 -> {
                val resultText = intent.getCharSequenceExtra("result_text")
                if (resultText != null && responseCode == Activity.RESULT_OK) {
                    addUserInput(1, resultText, null)
                }
            }
            2 -> {
                if (responseCode == Activity.RESULT_OK) {
                    val results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // Only the first recognizer result is kept, and it is recorded as voice input
                    // (type 8).
                    addUserInput(8, results?.get(0), null)
                }
            }
            3 -> {
                if (responseCode == Activity.RESULT_OK) {
                    val emojiResult = intent.getCharSequenceExtra("result_text")
                    if (emojiResult != null) {
                        addUserInput(2, emojiResult, null)
                    } else {
                        val data = intent.data
                        if (data != null) {
                            addUserInput(32, null, hashMapOf("image/*" to data))
                        }
                    }
                }
            }
            else -> {
                throw IllegalArgumentException("unexpected request code: $requestCode")
            }
        }
    }

    /**
     * Type codes are single bits (1 canned, 2 emoji, 4 keyboard, 8 voice, 32 URI), and sendResult
     * ORs them together. In speech mode only the text is kept, and a null data becomes an empty
     * string. Otherwise a write past the last slot is dropped.
     */
    fun addUserInput(type: Int, data: CharSequence?, uriMap: Map<String, Uri>?) {
        inputType = type
        if (isSpeechRecognition()) {
            awaitingInput = true
            speechText = data?.toString() ?: ""
        } else if (inputIndex < userInputs.size) {
            // The slot at the current index is overwritten, so answering the same input again
            // keeps only the last answer.
            userInputs[inputIndex] = UserInput(type, data, uriMap)
        }
    }

    /**
     * This checks the action of the current intent on every call rather than caching the result.
     */
    fun isSpeechRecognition(): Boolean = intent.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH

    fun continueAfterResult() {
        // Speech mode has no per-input slots, so any answer goes straight to sendResult.
        if (isSpeechRecognition()) {
            sendResult()
            return
        }
        if (inputIndex >= userInputs.size) {
            awaitingInput = false
            return
        }
        // The index moves forward only when the current slot holds an answer. A call without one
        // reloads the same input.
        if (userInputs[inputIndex] != null) {
            inputIndex++
            awaitingInput = false
        }
        val remoteInputs = remoteInputs
        if (remoteInputs == null) {
            logger.warning("continueAfterResult() has remoteInputs==null")
            return
        }
        // With 2 inputs, the first answer moves the index to 1 and loads input 1. The second
        // answer moves it to 2, which equals the size, so the result is sent.
        if (inputIndex == remoteInputs.size) {
            sendResult()
        } else {
            // The keyboard is closed and focus goes back to the list, so the next input starts
            // from its choices.
            if (isShowingIme) {
                isShowingIme = false
                inputMethodManager?.hideSoftInputFromWindow(editText?.windowToken, 0)
                recyclerView.requestFocus()
            }
            recyclerView.scrollToPosition(ZERO)
            val remoteInput: RemoteInput = remoteInputs[inputIndex]
            val label = remoteInput.label
            val allowEmoji = !(remoteInput.extras?.getBoolean(
                "android.support.wearable.input.extra.DISALLOW_EMOJI", false) ?: false)
            val enabledServices = Settings.Secure.getString(contentResolver, "enabled_accessibility_services") ?: ""
            AccessibilityLog.logger.debug("enabledServices = $enabledServices")
            // The match result is not used here
            AccessibilityMatcher.SPEAK_SELECTION_EXPLORE_BY_TOUCH.matches(enabledServices)
            adapter.label = label
            adapter.allowEmoji = allowEmoji
            adapter.actionType = actionType
            adapter.notifyItemChanged(0)
            updateChoices(remoteInput, null)
            configureEditor(actionType, editorInfo)
        }
    }

    fun sendResult() {
        // An unexpected type throws here, before any result is built or the activity finishes.
        when (inputType) {
            1 -> ActionLog.logger.debug("logEvent USER_INPUT_TYPE_CANNED_RESPONSE")
            2 -> ActionLog.logger.debug("logEvent USER_INPUT_TYPE_EMOJI")
            4 -> ActionLog.logger.debug("logEvent USER_INPUT_TYPE_KEYBOARD")
            32 -> ActionLog.logger.debug("logEvent USER_INPUT_TYPE_URI")
            8 -> ActionLog.logger.debug("logEvent USER_INPUT_TYPE_VOICE")
            else -> throw IllegalArgumentException("unexpected input type: $inputType")
        }
        try {
            var requestedDataTypes = 0
            val resultIntent = Intent()

            if (isSpeechRecognition()) {
                // RESULT_OK is returned even when speechText is empty. In that case the intent has
                // no EXTRA_RESULTS.
                if (speechText.isNotEmpty()) {
                    val results = ArrayList<CharSequence>()
                    results.add(speechText)
                    resultIntent.putCharSequenceArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } else {
                val remoteInputs = remoteInputs ?: return
                val results = Bundle()
                for (i in remoteInputs.indices) {
                    // For URI answers, each MIME-type entry grants read access to the calling
                    // package and adds its own one-entry data result. Text answers are stored
                    // under the input's resultKey in the shared bundle.
                    if (userInputs[i]!!.type == 32) {
                        userInputs[i]!!.uriMap?.let {
                            for (entry in it.entries) {
                                val mimeType = entry.key
                                val uri = entry.value
                                val uriMap = mutableMapOf<String, Uri>()
                                uriMap[mimeType] = uri

                                callingPackage?.let { pkg ->
                                    grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                                resultIntent.apply {
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    RemoteInput.addDataResultToIntent(remoteInputs[i], resultIntent, uriMap)
                                }
                            }
                        }
                    } else {
                        results.putCharSequence(remoteInputs[i].resultKey, userInputs[i]!!.data)
                    }
                    // The types are ORed into one bitmask. For example, a canned answer (1) and a
                    // voice answer (8) give 9.
                    requestedDataTypes = requestedDataTypes or userInputs[i]!!.type
                }
                // The text results for all inputs are attached in one call after the loop.
                RemoteInput.addResultsToIntent(remoteInputs, resultIntent, results)
                resultIntent.putExtra("remote_input_types", requestedDataTypes)
                val pendingIntent = pendingIntent
                if (pendingIntent != null) {
                    // When a reply PendingIntent exists, the result goes through it, and the
                    // caller's result is left unset.
                    pendingIntent.send(this, 0, resultIntent)
                    finish()
                } else {
                    setResult(Activity.RESULT_OK, resultIntent)
                    logger.debug("finish")
                    finish()
                    // The finish transition animation is turned off only on the setResult path.
                    overridePendingTransition(0, 0)
                }
            }
        } catch (e: PendingIntent.CanceledException) {
            logger.warning("reply pending intent was cancelled")
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    fun showIme() {
        logger.info("showIme() call")

        // Focus moves to the editor first. The keyboard request then runs 250 ms later through the
        // handler.
        editText?.requestFocus()
        handler.postDelayed(ShowImeRunnable(this, 0), 250L)
    }
}
