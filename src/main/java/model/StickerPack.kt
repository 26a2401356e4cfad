package model

import info.StickerInfo

/** A sticker pack as the settings screen lists it. */
open class StickerPack(private val info: StickerInfo) {
    fun getInfo() = info
}
