package com.samsung.android.honeyboard.base.honeyvoice.offline

/** One offline language pack as a preference row shows it. Status 3: downloaded. */
class PackData {
    private var name: String = ""
    private var localeCode: String = ""
    private var key: String = ""
    private var status: Int = 0

    fun setName(name: String) {
        this.name = name
    }

    fun setLocaleCode(localeCode: String) {
        this.localeCode = localeCode
    }

    fun setKey(key: String) {
        this.key = key
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun title(): String = name

    fun localeKey(): String = key

    /** The pack's product in the store: one per locale. */
    fun productId(): String = "honeyvoice.langpack." + localeCode.lowercase()
}
