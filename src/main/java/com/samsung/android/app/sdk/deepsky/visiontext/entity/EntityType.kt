/*
 * Maps entity type ids to a fixed set of kinds.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.entity

enum class EntityType(val typeId: String) {
    UNKNOWN(""),
    EMAIL("email"),
    PHONE("phone");

    companion object {
        /**
         * Both "phone_e164" and "phone" give PHONE, whose typeId is "phone", so "phone_e164" does
         * not round-trip; any other id gives UNKNOWN.
         */
        fun toEntityType(typeId: String): EntityType {
            return when (typeId) {
                "email" -> EMAIL
                "phone_e164", "phone" -> PHONE
                else -> UNKNOWN
            }
        }
    }
}
