package gif

import java.util.Collections
import java.util.WeakHashMap
import listdata.ExpressionListData

/**
 * The GIFs on show; the lists showing them are told when a load has replaced them (held weakly, so
 * a closed picker's list is not kept).
 */
class GifListData : ExpressionListData() {
    val observers: MutableSet<() -> Unit> = Collections.newSetFromMap(WeakHashMap())
}
