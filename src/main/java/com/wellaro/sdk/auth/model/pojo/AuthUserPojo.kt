/*
 * Holds a user record decoded by Moshi, with each property bound through its Json annotation to
 * the JSON key of the same name. Flags, group names, dates and the nested custom-field and
 * editor-feature objects are kept as they arrive, so the registration dates stay plain strings and
 * are never parsed here.
 */
package com.wellaro.sdk.auth.model.pojo

import com.squareup.moshi.Json

/**
 * Every property is nullable, so a JSON null under any key fits without a type error, and callers
 * must check each flag for null instead of reading it as false. The settings property is typed
 * Any?, so Moshi fills it with its generic maps, lists, strings, doubles or booleans in whatever
 * shape the JSON holds.
 */
internal data class AuthUserPojo(
    @field:Json(name = "id") val id: Long?,
    @field:Json(name = "type") val type: String?,
    @field:Json(name = "firstName") val firstName: String?,
    @field:Json(name = "name") val name: String?,
    @field:Json(name = "email") val email: String?,
    @field:Json(name = "loginType") val loginType: String?,
    @field:Json(name = "subscriptionFree") val subscriptionFree: Boolean?,
    @field:Json(name = "confirmed") val confirmed: Boolean?,
    @field:Json(name = "disabled") val disabled: Boolean?,
    @field:Json(name = "free") val free: Boolean?,
    @field:Json(name = "anonymous") val anonymous: Boolean?,
    @field:Json(name = "freemium") val freemium: Boolean?,
    @field:Json(name = "isTest") val isTest: Boolean?,
    @field:Json(name = "trusted") val trusted: Boolean?,
    @field:Json(name = "groups") val groups: List<String>?,
    @field:Json(name = "settings") val settings: Any?,
    @field:Json(name = "registrationDate") val registrationDate: String?,
    @field:Json(name = "freemiumRegDate") val freemiumRegDate: String?,
    @field:Json(name = "plagiarismOn") val plagiarismOn: Boolean?,
    @field:Json(name = "institutionPlagiarismDisabled") val institutionPlagiarismDisabled: Boolean?,
    @field:Json(name = "institutionScoreDisabled") val institutionScoreDisabled: Boolean?,
    @field:Json(name = "institutionQuickReplacement") val institutionQuickReplacement: Boolean?,
    @field:Json(name = "institutionFullCards") val institutionFullCards: Boolean?,
    @field:Json(name = "institutionProofit") val institutionProofit: Boolean?,
    @field:Json(name = "wellaroEdu") val wellaroEdu: Boolean?,
    @field:Json(name = "institutionAdmin") val institutionAdmin: Boolean?,
    @field:Json(name = "customFields") val customFields: AuthCustomFieldsPojo?,
    @field:Json(name = "editorFeatures") val editorFeatures: AuthEditorFeaturesPojo?,
)
