/*
 * Builds a settings screen with one switch per listed sticker pack, where a switch shows or hides
 * that pack through the presenter's sticker store. onCreatePreferences creates the presenter and
 * asks it to load packs, and its callback rebuilds the screen through populatePreferences.
 * Toggling a switch logs an analytics event and changes the store in memory. The store is saved in
 * onStop, in onDestroy and before a reload in onResume. Opening the edit activity or the AR emoji
 * sub-screen sets needsRefresh, so the list is cleared and reloaded once when this screen resumes.
 */
package com.samsung.android.honeyboard.icecone.setting.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.preference.Preference
import androidx.preference.SeslwSwitchPreferenceScreen
import androidx.preference.SwitchPreferenceCompat

import analytics.Analytics
import analytics.AnalyticsEvents

import com.samsung.android.honeyboard.settings.common.CommonSettingsFragmentCompat

import com.samsung.android.honeyboard.icecone.sticker.repository.StickerRepository

import info.StickerInfo

import java.io.FileNotFoundException

import model.StickerPack

import packs.UnlistedStickerPack

import presenter.StickerPresenter

import com.samsung.android.honeyboard.R

/**
 * Fragment listing the sticker packs that can be shown or hidden,
 * either for the expression settings or for the AR emoji settings.
 */
class ExpSettingSelectFragment (private val isArEmojiSetting : Boolean = false): CommonSettingsFragmentCompat(),
    StickerRepository.StickerRepositoryListener {

    /**
     * Set only in onCreatePreferences and only when a context is present, so every later use goes
     * through a null-safe call.
     */
    private var presenter : StickerPresenter? = null
    /**
     * Set when another activity is launched from this screen, and cleared by onResume after at
     * most one reload.
     */
    private var needsRefresh = false

    private fun createStickerPreference(
            activityContext : Context,
            sticker: StickerPack,
            needToDepthAremoji: Boolean
    ): SwitchPreferenceCompat {
        // The Sesl screen variant is used only for an AR emoji pack on the main screen, when the
        // AR emoji entries lead to their own sub-screen.
        val switchPreferenceCompat = createSwitchPreference(activityContext,
                needToDepthAremoji && sticker.getInfo().isArEmoji()
        )

        sticker.getInfo().run {
            switchPreferenceCompat.apply {
                // Each key is built from the package name, so every pack has its own preference
                // key.
                key = "IS_SHOWN_${getPackageName()}"
                // The default icon is set first so that it stays when the pack has neither a
                // bitmap nor a URI. A bitmap takes priority over a URI.
                icon = activityContext.getDrawable(R.drawable.sticker_default_icon)
                getIconBitmap()?.let {
                    icon = BitmapDrawable(activityContext.resources, it)
                } ?: run {
                    getIconUri()?.let { icon = loadStickerDrawable(activityContext, it) }
                }
                title = getDisplayName(activityContext)
                // Only update the summary when it differs from the current one
                if (summary != getDescription()) summary = getDescription()
                // Checked means shown, so the hidden flag is inverted.
                isChecked = !sticker.getInfo().isHidden()
                isEnabled = sticker.getInfo().isAvailable()
                // onStickerToggled always returns true, so the switch always accepts the new
                // state.
                setOnPreferenceChangeListener { _, newValue ->
                    onStickerToggled(this@run, newValue)
                }
                // Only these nested AR emoji entries get a click handler, and returning true marks
                // the click as handled.
                if (needToDepthAremoji && isArEmoji()) {
                    setOnPreferenceClickListener {
                        onArEmojiSettingsClicked(it)
                    }
                }
            }
        }
        return switchPreferenceCompat
    }

    private fun onArEmojiSettingsClicked(preference: Preference) : Boolean {
        openArEmojiSettings()
        return true
    }

    private fun createSwitchPreference(context: Context, isSesl: Boolean): SwitchPreferenceCompat =
            if (isSesl) {
                SeslwSwitchPreferenceScreen(context)
            } else {
                SwitchPreferenceCompat(context)
            }

    private fun onStickerToggled(stickerInfo: StickerInfo, newValue: Any?): Boolean {
        logToggleEvent(newValue, stickerInfo.getPackageName())
        // Only false hides the pack, and any other value, including null, shows it. Nothing is
        // saved here; saving happens in persistStickerState.
        presenter?.getRepository()?.getStickerStore()?.apply {
            if (newValue == false) hide(stickerInfo.getPackageName()) else show(stickerInfo.getPackageName())
        }

        return true
    }

    private fun populatePreferences(
            activityContext: Context,
            stickerPacks: List<StickerPack>,
            arEmojiPacks: List<StickerPack>
    ) {
        // Clearing first keeps a second load from adding duplicate switches.
        preferenceScreen.removeAll()
        // For example, with isArEmojiSetting false and two AR emoji packs, this is true, and AR
        // emoji entries become links to the sub-screen. On the AR emoji screen itself it is always
        // false.
        val needToDepthAremoji: Boolean =
                (!isArEmojiSetting && arEmojiPacks.isNotEmpty())
        // Unlisted packs get no switch. arEmojiPacks only sets the flag and adds no entries
        // itself.
        stickerPacks.filter {
            it !is UnlistedStickerPack
        }?.forEach { sticker ->
            preferenceScreen.addPreference(
                    createStickerPreference(activityContext, sticker, needToDepthAremoji)
            )
        }
    }

    /**
     * Falls back to the placeholder when the resolver or the stream is null or the file is
     * missing. Other exceptions are passed to the caller. use closes the stream after decoding.
     */
    private fun loadStickerDrawable(activityContext: Context, uri: Uri): Drawable {
        try {
            return activityContext.contentResolver?.let {
                it.openInputStream(uri)?.use {
                    Drawable.createFromStream(it, uri.toString())
                } ?: resources.getDrawable(R.drawable.sticker_placeholder_background)
            } ?: resources.getDrawable(R.drawable.sticker_placeholder_background)
        } catch (fnf: FileNotFoundException) {
            return resources.getDrawable(R.drawable.sticker_placeholder_background)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.exp_setting_select_menu, menu)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // The XML layout is loaded first, and the presenter's callback then replaces its contents
        // with the pack switches.
        setPreferencesFromResource(R.xml.exp_setting_select_preferences, rootKey)
        context?.let { activityContext ->
            val stickerPresenter = StickerPresenter(activityContext)
            presenter = stickerPresenter
            stickerPresenter.loadStickerPacks(this@ExpSettingSelectFragment,
                    isArEmojiSetting) { stickerPacks, arEmojiPacks ->
                populatePreferences(activityContext, stickerPacks, arEmojiPacks)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        context?.let {
            setToolbarTitle (
                    if (isArEmojiSetting)
                        it.getString(R.string.aremoji_stickers_title)
                    else
                        it.getString(R.string.manage_expression_bar))
        }
        // Relies on super.onCreateView having set rootView; if it is null, this line throws.
        return rootView!!
    }

    /**
     * Does nothing when the fragment is detached or there is no presenter.
     */
    private fun persistStickerState() {
        context?.let {context ->
            presenter?.getRepository()?.getStickerStore()?.save(context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before the final save.
        presenter?.removeListener(this)
        persistStickerState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                context?.run {
                    val intent = Intent(this, ExpSettingEditActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // This extra tells the edit activity which mode the screen is in.
                        putExtra("request_code", if (isArEmojiSetting) "aremoji" else "")
                    }
                    startActivity(intent)
                    // Makes onResume reload the list after editing, because the edit screen may
                    // change packs or their order.
                    needsRefresh = true
                    Analytics.sendEvent(AnalyticsEvents.EXPRESSION_EDIT)
                }
                return false
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun logToggleEvent(newValue: Any?, packageName: String) {
        // Only true is logged as ON, and false or null are logged as OFF. The map holds one entry,
        // with the label as its key and the package as its value.
        val feature = if (newValue == true) {
            "Expression function ON"
        } else {
            "Expression function OFF"
        }
        val map = HashMap<String, String>()
        map[feature] = packageName
        Analytics.sendEvent(AnalyticsEvents.EXPRESSION_TOGGLE, map)
    }

    private fun openArEmojiSettings() {
        context?.let {
            val intent = Intent(it, ArEmojiSettingSelectActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(intent)
            needsRefresh = true
        }
    }

    override fun onResume() {
        if (needsRefresh) {
            preferenceScreen.removeAll()
            // Pending toggles are saved before the reload so the reloaded switches show them. The
            // callback fills the screen only if the fragment still has a context.
            persistStickerState()
            presenter?.loadStickerPacks(this@ExpSettingSelectFragment,
                    isArEmojiSetting) { stickerPacks, arEmojiPacks ->
                context?.let {
                    populatePreferences(it, stickerPacks, arEmojiPacks)
                }
            }
        }
        // Reset on every resume, so each launch causes only one reload.
        needsRefresh = false
        super.onResume()
    }

    override fun onStickerPackChanged(oldSticker: StickerPack, newSticker: StickerPack) {
        super.onStickerPackChanged(oldSticker, newSticker)
    }

    override fun onStop() {
        super.onStop()
        // The presenter is stopped, then the store is saved, so toggles survive when the screen
        // goes to the background.
        presenter?.stop()
        persistStickerState()
    }

    override fun onStickerRepositoryUpdated() {
        // Forwards repository change notifications to the presenter.
        presenter?.onRepositoryUpdated()
    }
}
