package packs

import info.StickerInfo
import model.StickerPack

/** A pack that is not listed in the settings screen. */
class UnlistedStickerPack(info: StickerInfo) : StickerPack(info)
