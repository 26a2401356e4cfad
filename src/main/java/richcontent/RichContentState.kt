package richcontent

import model.PickInfo
import widget.SelectListener

/** What the picker may show and where a pick goes. */
class RichContentState {
    var isSupportStickerAndGif = false
    var allowGifStickerForFamilyWatch = false
    var isStickerEmpty = true
    var isGifEmpty = true
    private var selectListener: SelectListener? = null

    fun setSelectListener(listener: SelectListener) {
        selectListener = listener
    }

    fun select(info: PickInfo) {
        selectListener?.onSelect(info)
    }
}
