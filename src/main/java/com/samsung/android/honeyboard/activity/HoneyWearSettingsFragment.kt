/*
 * Builds the wearable keyboard settings screen from R.xml.honey_wear_settings. It wires each row
 * to a PreferenceHandler listener or a launcher intent, then keeps the rows' enabled state,
 * checked state and summaries in step with shared preferences and the selected languages.
 * invalidateAllPrefs is the one refresh path: onResume calls it, and while the fragment is resumed
 * every shared-preference change calls it again. The row fields and settingsNotifier are filled in
 * onCreatePreferences, which must run before any refresh. Update streams subscribed there deliver
 * on the main thread until onDestroy disposes them.
 */
package com.samsung.android.honeyboard.activity

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.language.LanguagesActivity
import consumers.SettingsConsumer
import dialogs.DialogShowListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import inputmethod.InputMethodUtils
import inputtype.InputTypeResolver
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerImpl
import com.samsung.android.honeyboard.common.logging.Logger
import notifiers.NotifyRunnable
import platform.PlatformSupportFeaturesImpl
import prediction.PredictionManagerImpl
import providers.ComponentProvider
import settingshandlers.DialogButtonHandler
import settingshandlers.PreferenceHandler
import settingshandlers.SyncEventConsumer
import settingshandlers.UpdateEventConsumer
import settingsnotify.SettingsChangeNotifier
import settingsvalues.SettingsValues
import systemsettings.ShortcutAvailability
import kotlin.LazyThreadSafetyMode

class HoneyWearSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, KoinComponent {
    val logger: Logger = Logger.create(HoneyWearSettingsFragment::class.java)
    /**
     * Each row field stays null until onCreatePreferences looks it up, and stays null if the XML
     * has no row with that key. Every later use goes through ?. or ?.let, so a missing row is
     * skipped rather than failing.
     */
    var switchAutoCapitalize: SwitchPreferenceCompat? = null
    var switchAutoPunctuate: SwitchPreferenceCompat? = null
    var switchAutoReplace: Preference? = null
    var switchAutoSpacing: Preference? = null
    var switchContinuousInput: Preference? = null
    var switchKeyTouch: Preference? = null
    var switchPredictiveText: SwitchPreferenceCompat? = null
    var switchResetKeyboardSettings: Preference? = null
    var switchErasePredictions: Preference? = null
    var switchTextShortcuts: Preference? = null
    /**
     * Once disposed, a CompositeDisposable disposes anything added to it immediately, so a
     * subscription added after onDestroy would not stay live.
     */
    val settingsNotifier = CompositeDisposable()
    /**
     * Each of these three holds whatever ComponentProvider yields for its number. The value is
     * computed on first read under a lock, then reused for the fragment's lifetime.
     */
    val languagesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentProvider(this, 8))
    val predictionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentProvider(this, 9))
    val settingsState by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentProvider(this, 10))

    /**
     * Both arguments are ignored, so a change to any key rebuilds every row. This only fires
     * between onResume and onPause, where the listener is registered.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        invalidateAllPrefs()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be inflated first; before that, every findPreference below would return
        // null.
        addPreferencesFromResource(R.xml.honey_wear_settings)
        switchPredictiveText = findPreference("SETTINGS_PREDICTIVE_TEXT")
        switchAutoCapitalize = findPreference("SETTINGS_AUTO_CAPITALIZE")
        switchAutoPunctuate = findPreference("SETTINGS_AUTO_PUNCTUATE")
        switchAutoReplace = findPreference("SETTINGS_AUTO_REPLACE")
        switchAutoSpacing = findPreference("SETTINGS_AUTO_SPACING")
        switchContinuousInput = findPreference("SETTINGS_CONTINUOUS_INPUT")
        // findPreference matches the exact key string, so this lower-case key must match the XML
        // as written.
        switchKeyTouch = findPreference("settings_key_tap_feedback")
        switchTextShortcuts = findPreference("SETTINGS_TEXT_SHORTCUTS")
        switchResetKeyboardSettings = findPreference("SETTINGS_RESET_KEYBOARD_SETTINGS")
        switchErasePredictions = findPreference("SETTINGS_ERASE_PERSONALIZED_PREDICTIONS")
        (predictionManager as PredictionManagerImpl).importDataForErase(15)
        switchPredictiveText?.onPreferenceChangeListener = PreferenceHandler(3, this)

        switchAutoCapitalize?.onPreferenceChangeListener = PreferenceHandler(4, this)

        switchAutoPunctuate?.onPreferenceChangeListener = PreferenceHandler(5, this)

        // These two rows get an intent instead of a click listener, so tapping them starts the
        // activity through the preference's default click handling.
        switchContinuousInput?.let {
            attachActivityIntent(it, requireContext(), ContinuousInputSettingsActivity::class.java)
        }

        switchKeyTouch?.let {
            attachActivityIntent(it, requireContext(), KeyTouchSettingsActivity::class.java)
        }

        switchResetKeyboardSettings?.onPreferenceClickListener = PreferenceHandler(6, this)

        switchErasePredictions?.onPreferenceClickListener = PreferenceHandler(7, this)

        // Every stream is observed on the main thread because its consumer updates preference
        // rows; each disposable goes into settingsNotifier so onDestroy can dispose them all at once.
        val onError = Functions.ON_ERROR_MISSING
        // An error on a stream ends only that stream's subscription and is handed to
        // ON_ERROR_MISSING; the other subscriptions keep running.
        settingsNotifier.add(InputMethodUtils.keyboardSettingsUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(SyncEventConsumer(0, this), onError))
        settingsNotifier.add(InputMethodUtils.keyboardLayoutUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(UpdateEventConsumer(0, this), onError))
        settingsNotifier.add((getLanguagePackManager() as LanguagePackManagerImpl).languageChanges.observeOn(AndroidSchedulers.mainThread()).subscribe(NotifyRunnable(this, 16), onError))
        settingsNotifier.add(InputMethodUtils.predictionUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(SettingsConsumer(this, 17), onError))
        settingsNotifier.add(InputMethodUtils.autoReplaceUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(SyncEventConsumer(1, this), onError))
        settingsNotifier.add(InputMethodUtils.autoSpacingUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(UpdateEventConsumer(1, this), onError))
    }

    /**
     * Type 0 selects one message and also sets a title; any other type gets the other message and
     * no title. Returns null when context is null, so callers must handle a missing dialog.
     */
    fun createConfirmDialog(type: Int): AlertDialog? {
        val dialogText = if (type == 0) {
            resources.getString(R.string.hub_reset_settings_confirm)
        } else {
            resources.getString(R.string.hub_erase_predictions_confirm)
        }

        val context = context
        var dialog: AlertDialog? = null
        if (context != null) {
            val builder = AlertDialog.Builder(context, R.style.HubConfirmDialog)
            // The same DialogButtonHandler class serves both dialogs and is told which one by
            // type. The negative button has an icon but no listener, so it only closes the dialog.
            builder.setPositiveButton(null, DialogButtonHandler(type, this))
            val icon = context.getDrawable(R.drawable.hub_dialog_confirm)
            builder.setPositiveButtonIcon(icon)
            builder.setNegativeButtonIcon(context.getDrawable(R.drawable.hub_dialog_cancel))
            builder.setMessage(dialogText)
            dialog = builder.create()
        }
        if (dialog != null) {
            // The show listener and the optional title are applied after create() but before the
            // caller shows the dialog.
            dialog.setOnShowListener(DialogShowListener(dialog, this, 2))
            if (type == 0) {
                dialog.setTitle(R.string.hub_reset_settings_title)
            }
        }
        return dialog
    }

    /**
     * The cast is unchecked until runtime, so every caller fails with ClassCastException if
     * languagesManager is not a LanguagePackManager.
     */
    fun getLanguagePackManager(): LanguagePackManager = languagesManager as LanguagePackManager

    fun updateAutoSpacingPref() {
        switchAutoSpacing?.let {
            // The row is enabled when predictive text is on or continuous input is on. Predictive
            // text counts as on if the key is absent or the prefs are null. For example,
            // predictive off with continuous on still enables it.
            it.setEnabled((preferenceManager.sharedPreferences?.getBoolean("SETTINGS_PREDICTIVE_TEXT", true) ?: true) || isContinuousInputEnabled())

            val spacingEnabled = it.isEnabled
            val enabledLanguages = ArrayList<String>()
            for (language in ((getLanguagePackManager() as LanguagePackManagerImpl).languageManager as LanguageManagerImpl).getSelectedLanguages()) {
                if (language.checkActiveOption().hasAutoSpacing()) {
                    enabledLanguages.add(language.name)
                }
            }

            // Disabled wins over every other case. When enabled, the names follow
            // getSelectedLanguages order: with two selected languages where only the first has
            // auto spacing, the summary is just that first name.
            val autoSpacingText = when {
                !spacingEnabled -> requireContext().getString(R.string.hub_summary_disabled)
                enabledLanguages.isEmpty() -> requireContext().getString(R.string.hub_summary_no_language)
                else -> enabledLanguages.joinToString(", ")
            }

            it.setSummary(autoSpacingText)
            // The intent and click listener are set again on every refresh, each replacing the
            // previous one.
            attachActivityIntent(it, requireContext(), AutoSpacingSettingsActivity::class.java)
            it.onPreferenceClickListener = PreferenceHandler(0, this)
        }
    }

    fun updateKeyboardLanguagePref() {
        // Lists every selected language's name separated by ", "; an empty selection gives an
        // empty summary.
        val text = ((getLanguagePackManager() as LanguagePackManagerImpl).languageManager as LanguageManagerImpl).getSelectedLanguages().joinToString(", ") { it.name }
        val keyboardLanguage: Preference? = findPreference("SETTINGS_KEYBOARD_LANGUAGE")

        keyboardLanguage?.let {
            it.setSummary(text)
            attachActivityIntent(it, requireContext(), LanguagesActivity::class.java)
            it.onPreferenceClickListener = PreferenceHandler(2, this)
        }
    }

    fun isContinuousInputEnabled(): Boolean {
        // A null prefs object and a missing key both fall back to
        // SettingsValues.continuousInputDefault.
        return preferenceManager.sharedPreferences?.getBoolean("SETTINGS_CONTINUOUS_INPUT", SettingsValues.continuousInputDefault) ?: SettingsValues.continuousInputDefault
    }

    fun updateAutoReplacePref() {
        switchAutoReplace?.let {
            // Unlike auto spacing, this row depends only on predictive text; continuous input does
            // not enable it.
            it.setEnabled(preferenceManager.sharedPreferences?.getBoolean("SETTINGS_PREDICTIVE_TEXT", true) ?: true)

            val replacementEnabled = it.isEnabled
            val enabledLanguages = ArrayList<String>()
            for (language in ((getLanguagePackManager() as LanguagePackManagerImpl).languageManager as LanguageManagerImpl).getSelectedLanguages()) {
                if (language.checkActiveOption().hasAutoReplace()) {
                    // A language is listed only if both hold: its active option has auto replace,
                    // and its resolved keyboard input type supports it.
                    if (InputTypeResolver.resolve(language.inputType, language.id, false).keyboardInputType.supportsAutoReplace()) {
                        enabledLanguages.add(language.name)
                    }
                }
            }

            val autoReplaceText = when {
                // The disabled text needs both conditions: the row is disabled and no selected
                // language supports standalone auto replace. If the row is disabled but one
                // language does, the summary falls through to the language list or the no-language
                // text.
                !replacementEnabled && ((getLanguagePackManager() as LanguagePackManagerImpl).languageManager as LanguageManagerImpl).getSelectedLanguages()
                    .none { language -> language.checkLanguage().supportsStandaloneAutoReplace() } -> requireContext().getString(R.string.hub_summary_disabled)
                enabledLanguages.isEmpty() -> requireContext().getString(R.string.hub_summary_no_language)
                else -> enabledLanguages.joinToString(", ")
            }

            it.setSummary(autoReplaceText)
            attachActivityIntent(it, requireContext(), AutoReplaceSettingsActivity::class.java)
            it.onPreferenceClickListener = PreferenceHandler(1, this)
        }
    }

    /**
     * Refreshes before registering again, so changes made while the listener was removed in onPause
     * still show up.
     */
    override fun onResume() {
        super.onResume()
        invalidateAllPrefs()
        logger.debug("registerPrefChangeListener")
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        // Uses the switch's checked state, which refreshSwitchPrefs has just set from storage,
        // rather than reading the stored value directly.
        switchPredictiveText?.let { predictive ->
            switchAutoSpacing?.setEnabled(predictive.isChecked || isContinuousInputEnabled())
        }

        // listView can be null before the view exists, in which case no focus is requested.
        listView?.requestFocus()
    }

    /**
     * Pairs with the registration in onResume; after this, preference edits no longer refresh this
     * screen.
     */
    override fun onPause() {
        super.onPause()
        logger.debug("unregisterPrefChangeListener")
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Disposes the subscriptions made in onCreatePreferences before the superclass call, so no further updates
     * reach the rows.
     */
    override fun onDestroy() {
        settingsNotifier.dispose()
        super.onDestroy()
    }

    /**
     * Order: summaries and enabled states first, then refreshSwitchPrefs last, so checked states
     * come straight from storage after the other rows are rebuilt.
     */
    fun invalidateAllPrefs() {
        logger.debug("invalidate all prefs")
        updateKeyboardLanguagePref()
        updateAutoReplacePref()
        updateAutoSpacingPref()
        switchPredictiveText?.let { predPreference ->
            val hasPredictionLanguage = ((getLanguagePackManager() as LanguagePackManagerImpl).languageManager as LanguageManagerImpl).getSelectedLanguages().any {
                !it.checkLanguage().isPredictionUnsupported()
            }
            predPreference.setEnabled(hasPredictionLanguage)
        }

        switchContinuousInput?.let { cPreference ->
            val platformFeatures = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentProvider(this, 11))
            val restricted = (platformFeatures.value as PlatformSupportFeaturesImpl).isRestrictedMode()
            val context = cPreference.context
            // The row is enabled only when the platform is neither restricted nor limited and
            // continuous input is available. Only then does the summary follow the stored setting;
            // otherwise it always shows the off text.
            if (!restricted && !(platformFeatures.value as PlatformSupportFeaturesImpl).isLimitedMode() && InputMethodUtils.continuousInputSupport.isAvailable()) {
                cPreference.setEnabled(true)
                cPreference.setSummary(context.getString(if (isContinuousInputEnabled()) R.string.hub_on else R.string.hub_off))
            } else {
                cPreference.setEnabled(false)
                cPreference.setSummary(context.getString(R.string.hub_off))
            }
        }

        switchTextShortcuts?.let { textShortcuts ->
            SettingsChangeNotifier.notifyKey(textShortcuts.key)
            // The row is touched only when "shortcuts_supported" is true and ShortcutAvailability
            // reports no restriction; otherwise it is left as it is and only a log line is
            // written.
            val isSupported = preferenceManager.sharedPreferences?.getBoolean("shortcuts_supported", false) ?: false
            if (isSupported) {
                if (!ShortcutAvailability.isRestricted(requireContext())) {
                    // Update shortcuts visibility
                    preferenceManager.sharedPreferences?.edit()?.putBoolean("shortcuts_visiblity", true)?.apply()

                    // Show the preference and have its adapter resync the list
                    textShortcuts.isVisible = true

                    // The value is read from the row's own SharedPreferences, defaulting to
                    // enabled when the key is absent.
                    val shortcutPrefs = textShortcuts.sharedPreferences
                    val shortcutsOn: Boolean? = shortcutPrefs?.getBoolean("SETTINGS_TEXT_SHORTCUTS", true)
                    val shortcutsText = if (shortcutsOn!!) {
                        context?.getString(R.string.settings_text_shortcut_enabled)
                    } else {
                        context?.getString(R.string.settings_text_shortcut_disabled)
                    }
                    textShortcuts.setSummary(shortcutsText)
                    attachActivityIntent(textShortcuts, requireContext(), TextShortcutSettingsActivity::class.java)
                } else {
                    logger.debug("TextShortcut Supported: false")
                }
            } else {
                logger.debug("TextShortcut Supported: false")
            }
        }
        refreshSwitchPrefs()
    }

    // Sets every switch on the screen to its stored value, falling back to the default value.
    fun refreshSwitchPrefs() {
        // Walks every preference on the screen and skips entries that are not switches.
        val count = preferenceManager.preferenceScreen.preferenceCount
        // getPreference walks only direct children of the screen, so switches nested inside a
        // category are not refreshed here.
        for (index in 0 until count) {
            val preference = preferenceManager.preferenceScreen.getPreference(index)
            if (preference is SwitchPreferenceCompat) {
                val prefName = preference.key!!
                val defaults = SettingsValues.defaultValues
                // For example, a key whose default is true and has no stored value ends up
                // checked, while a key with no default and no stored value ends up unchecked.
                val stored = if (defaults.containsKey(prefName)) defaults[prefName] else null
                // A default that is missing or not a Boolean becomes false; a stored value
                // overrides it only when preferenceManager.sharedPreferences is non-null.
                var prefValue = stored as? Boolean ?: false
                val prefs = preferenceManager.sharedPreferences
                if (prefs != null) {
                    prefValue = prefs.getBoolean(prefName, prefValue)
                }
                preference.isChecked = prefValue
            }
        }
    }

    /**
     * Koin lookups in this fragment go to the globally started Koin instance, which must exist
     * before the lazies are first read.
     */
    override fun getKoin(): Koin = GlobalContext.get()
    companion object {
        @JvmStatic
        fun HoneyWearSettingsFragment.logSwitchEvent(event: AnalyticsEvent, isOn: Boolean) {
            val details = HashMap<String, String>()
            details["Switch"] = if (isOn) "On" else "Off"
            Analytics.logEvent(event, details)
        }

        @JvmStatic
        fun attachActivityIntent(preference: Preference?, context: Context, activity: Class<*>) {
            if (preference != null) {
                val prefIntent = Intent().setClass(context, activity)
                prefIntent.flags = 872415232
                preference.intent = prefIntent
            }
        }
    }
}
