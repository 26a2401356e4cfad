package com.samsung.android.app.sdk.deepsky.textextraction.entity

enum class EntityType(val typeId: String) {
    UNKNOWN(""),
    PHONE("phone"),
    EMAIL("email"),
    URL("url");

    companion object {
        /** "phone_e164" is a phone number too; any other id is UNKNOWN. */
        fun toEntityType(typeId: String): EntityType = when (typeId) {
            "phone_e164", "phone" -> PHONE
            "email" -> EMAIL
            "url" -> URL
            else -> UNKNOWN
        }

        /** Every type the extractor looks for. */
        fun listOfEntityType(): List<EntityType> = listOf(PHONE, EMAIL, URL)
    }
}
