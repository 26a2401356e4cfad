/*
 * Shows one offline voice language pack as a settings row with a title, an on/off switch, an
 * update button and a progress bar. The locale is picked by whether the preference key equals the
 * English pack key. Binding wires the update button and a download dialog to
 * SCSPackageDownloadManager. Both paths subscribe on the main thread to its language data, then
 * record status and file path through OfflinePackManager and open a product-detail link. The
 * switch otherwise turns the pack on or off through OfflinePackManager. onBindViewHolder must run
 * before onClick, because the views are only set during binding and are used with !!.
 */
package com.samsung.android.honeyboard.base.honeyvoice.offline

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.samsung.android.honeyboard.base.R
import com.samsung.android.honeyboard.base.network.NetworkStateProvider
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Optional

class HoneyVoiceOfflineLangPackPreference(context: Context, attr: AttributeSet?) : Preference(context, attr), KoinComponent {
    val logger = Logger.create(HoneyVoiceOfflineLangPackPreference::class.java)
    /**
     * The view fields stay null until onBindViewHolder runs, and each bind replaces them with the
     * views of the current holder.
     */
    private var updateButton: ImageButton? = null
    private var switchView: Switch? = null
    private var titleText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var callback: LangPackBindListener? = null

    /**
     * Holds every download subscription made by the button and the dialog, so that onDetached can
     * drop them together.
     */
    private val disposables = CompositeDisposable()
    private val networkStateProvider: NetworkStateProvider by inject()
    /**
     * Reads the preference key at construction, so the key must already come from the XML
     * attributes; any key other than "enus_lang_pack" counts as the non-English pack.
     */
    private val isEnglishPack = "enus_lang_pack" == key
    private val packData = PackData()

    private val localeCodes: Array<String> = context.resources.getStringArray(R.array.locale_code)
    private val localeNames: Array<String> = context.resources.getStringArray(R.array.locale_name)
    // the English pack uses entry 2 of the locale arrays, any other pack entry 6
    val localeCode: String = if (isEnglishPack) localeCodes[2] else localeCodes[6]
    private val downloadManager = SCSPackageDownloadManager(context)
    /**
     * Derived once from localeCode; the download calls and the OfflinePackManager status and
     * file-path writes all use this key.
     */
    val localeKey: String = OfflineLocaleHelper.keyFor(localeCode)
    private val isInstalled: Boolean = OfflineLocaleHelper.isInstalled(context, localeKey)

    /**
     * Copies the chosen array entries into packData; the name index matches the localeCode index,
     * so title and code refer to the same locale.
     */
    init {
        layoutResource = R.layout.lang_pack_preference_layout
        packData.setName(localeNames[if (isEnglishPack) 2 else 6])
        packData.setLocaleCode(localeCode)
        packData.setKey(localeKey)

        logger.debug("LangPackPreference constructor() : localeCode $localeCode")
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        updateButton = holder.findViewById(R.id.update) as ImageButton
        switchView = holder.findViewById(R.id.simpleSwitch) as Switch
        titleText = holder.findViewById(R.id.title_text) as TextView
        progressBar = holder.findViewById(R.id.progress) as ProgressBar

        // The title comes from packData as filled in init.
        titleText!!.text = packData.title()
        updateButton!!.setOnClickListener {
            // With neither network connected, only a toast is shown, and no download starts and no
            // link opens.
            if (!hasNetworkAccess()) {
                Toast.makeText(context, R.string.web_tos_no_network_connection_content, Toast.LENGTH_SHORT).show()
            } else {
                downloadManager.startDownload(key, localeKey)
                // Each click adds a new subscription, so repeated clicks leave several subscribers
                // until the preference is detached.
                disposables.add(downloadManager.languageData().observeOn(AndroidSchedulers.mainThread()).subscribe { languageData ->
                    languageData.localeKey()?.run {
                        val filePath = languageData.fileName()
                        logger.debug("got notification after updated for locale ${languageData.localeKey()}")
                        packData.setStatus(3)
                        Optional.ofNullable(findPreferenceInHierarchy<HoneyVoiceOfflineLangPackPreference>(this)).ifPresent {
                            it.updateButton!!.visibility = View.GONE
                        }
                        OfflinePackManager.setStatus(context, localeKey, 3)
                        OfflinePackManager.setFilePath(context, localeKey, filePath)
                    }
                })

                val intent = Intent()
                // The product id from packData and this app's package name are put into a deep
                // link, which is started as a new task because the context may not be an Activity.
                intent.data = Uri.parse("samsungapps://ProductDetail/" + packData.productId() + "/?source=" + context.packageName)
                intent.putExtra("type", "cover")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        // Removes the old listener before setting isChecked, so the programmatic change on rebind
        // does not trigger a dialog or an enable call.
        switchView!!.setOnCheckedChangeListener(null)
        if (OfflinePackManager.isPackInstalled(context, packData.localeKey())) {
            switchView!!.isChecked = OfflineLocaleHelper.isInstalled(context, OfflineLocaleHelper.keyFor(packData.localeKey()))
        }
        switchView!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !OfflineLocaleHelper.isInstalled(context, localeKey)) {
                showDownloadPrompt(packData.localeKey())
                // Setting the switch back to false calls this listener again with false, so
                // setEnabled(..., false) is recorded for the pack.
                switchView!!.isChecked = false
                return@setOnCheckedChangeListener
            }
            OfflinePackManager.setEnabled(context, packData.localeKey(), isChecked)
        }
        logger.debug("onBindViewHolder")
        Optional.ofNullable(callback).ifPresent { cb -> cb.onChanged() }
    }

    /**
     * A tap anywhere on the row toggles the switch, which runs the checked-change listener set in
     * onBindViewHolder.
     */
    override fun onClick() {
        logger.debug("LangPackPreference clicked!!")
        super.onClick()
        switchView!!.toggle()
    }

    override fun onDetached() {
        super.onDetached()
        // clear() disposes the current subscriptions but keeps the composite usable if the
        // preference is attached again.
        disposables.clear()
    }

    /**
     * Returns true when either the primary or the secondary network is connected.
     */
    private fun hasNetworkAccess(): Boolean {
        return (networkStateProvider.isPrimaryNetworkConnected() || networkStateProvider.isSecondaryNetworkConnected())
    }

    /**
     * Shows a dialog that cannot be cancelled, with the pack size from OfflinePackManager in its
     * message. Download follows the same path as the update button, and "Not now" only closes the
     * dialog.
     */
    private fun showDownloadPrompt(localeKey: String?) {

        AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(context.resources.getString(R.string.download_offline_language_pack))
                .setMessage(String.format(context.resources.getString(R.string.download_pack_message), OfflinePackManager.sizeOf(context, localeKey)))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(R.string.download_popup_button_download)) { dialog, which ->
                    run {
                        logger.debug("download clicked for locale $localeKey")
                        if (!hasNetworkAccess()) {
                            Toast.makeText(context, R.string.web_tos_no_network_connection_content, Toast.LENGTH_SHORT).show()
                        } else {
                            downloadManager.startDownload(key, this@HoneyVoiceOfflineLangPackPreference.localeKey)
                            disposables.add(downloadManager.languageData().observeOn(AndroidSchedulers.mainThread()).subscribe { languageData ->
                                languageData.localeKey()?.run {
                                    val filePath = languageData.fileName()
                                    logger.debug("got notification after download for locale $this")
                                    packData.setStatus(3)
                                    // After the download completes, the switch of the row found by
                                    // the emitted key is set to checked.
                                    Optional.ofNullable(findPreferenceInHierarchy<HoneyVoiceOfflineLangPackPreference>(this)).ifPresent {
                                        it.switchView!!.isChecked = true
                                    }
                                    OfflinePackManager.setStatus(context, localeKey, 3)
                                    OfflinePackManager.setFilePath(context, localeKey, filePath)
                                }
                            })

                            val intent = Intent()
                            intent.data = Uri.parse("samsungapps://ProductDetail/" + packData.productId() + "/?source=" + context.packageName)
                            intent.putExtra("type", "cover")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                    }
                }
                .setNegativeButton(context.resources.getString(R.string.download_popup_button_not_now)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
    }
}
