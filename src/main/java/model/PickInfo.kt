package model

/**
 * The item picked in the picker: type is the category (1 = emoji text, others an image Uri),
 * section names the list it came from ("recent" for recent items).
 */
data class PickInfo(
    var type: Int = -1,
    var content: Any? = null,
    var section: String = "",
    var mimeType: String? = null
)
