/*
 * Lists the picker's sticker packs for settings, each tagged with whether it is hidden.
 * StickerStore keeps show and hide choices in memory over the stored IS_SHOWN flags, and save
 * writes them back.
 */
package com.samsung.android.honeyboard.icecone.sticker.repository

import android.content.Context
import android.content.SharedPreferences
import info.StickerInfo
import model.StickerPack

/** The sticker packs of the settings screen, read from the picker's packs, with their shown state. */
class StickerRepository(private val packs: stickerdata.StickerRepository, prefs: SharedPreferences) {
    private val store = StickerStore(prefs)
    private val listeners = mutableListOf<StickerRepositoryListener>()

    interface StickerRepositoryListener {
        // Has an empty default, so a listener need only implement onStickerRepositoryUpdated.
        fun onStickerPackChanged(oldSticker: StickerPack, newSticker: StickerPack) {}

        fun onStickerRepositoryUpdated()
    }

    fun getStickerStore() = store

    fun addListener(listener: StickerRepositoryListener) {
        // A listener added twice is kept once.
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: StickerRepositoryListener) {
        listeners.remove(listener)
    }

    fun getStickerPacks(): List<StickerPack> {
        // Reloads the source packs on every call, and each result captures the hidden state at
        // that moment.
        packs.load()
        return packs.packs.map { StickerPack(StickerInfo(it, store.isHidden(it.packageName))) }
    }
}

/** Which packs are hidden: IS_SHOWN_<package> = false, kept until save. */
class StickerStore(private val prefs: SharedPreferences) {
    private val shown = mutableMapOf<String, Boolean>()

    /**
     * The unsaved choice comes first, then the stored flag, which defaults to shown, so an unknown
     * package is not hidden until hide is called.
     */
    fun isHidden(packageName: String) = !(shown[packageName] ?: prefs.getBoolean("IS_SHOWN_$packageName", true))

    fun hide(packageName: String) {
        shown[packageName] = false
    }

    fun show(packageName: String) {
        shown[packageName] = true
    }

    fun save(context: Context) {
        prefs.edit().apply { shown.forEach { (pkg, isShown) -> putBoolean("IS_SHOWN_$pkg", isShown) } }.apply()
    }
}
