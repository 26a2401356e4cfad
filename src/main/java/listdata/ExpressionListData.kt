package listdata

/** Items of one list of the picker (GIFs, stickers); empty while loading. */
open class ExpressionListData {
    val items = mutableListOf<Any>()
}
