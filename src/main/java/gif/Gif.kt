package gif

import listdata.ExpressionListData

/** The GIFs on show; the lists showing them are told when a load has replaced them. */
class GifListData : ExpressionListData() {
    val observers = mutableListOf<() -> Unit>()
}
