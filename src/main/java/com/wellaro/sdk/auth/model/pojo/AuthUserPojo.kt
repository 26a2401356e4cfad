package com.wellaro.sdk.auth.model.pojo

import mo0.e_2

/**
 * Every property is nullable, so a key missing from the data leaves null rather than failing, and
 * callers must handle null for each one. The name in each annotation matches its property name.
 * settings is typed Any?, so its shape is not fixed here. registrationDate and freemiumRegDate
 * stay unparsed strings.
 */
internal data class AuthUserPojo(
    @field:e_2(name = "id") val id: Long?,
    @field:e_2(name = "type") val type: String?,
    @field:e_2(name = "firstName") val firstName: String?,
    @field:e_2(name = "name") val name: String?,
    @field:e_2(name = "email") val email: String?,
    @field:e_2(name = "loginType") val loginType: String?,
    @field:e_2(name = "subscriptionFree") val subscriptionFree: Boolean?,
    @field:e_2(name = "confirmed") val confirmed: Boolean?,
    @field:e_2(name = "disabled") val disabled: Boolean?,
    @field:e_2(name = "free") val free: Boolean?,
    @field:e_2(name = "anonymous") val anonymous: Boolean?,
    @field:e_2(name = "freemium") val freemium: Boolean?,
    @field:e_2(name = "isTest") val isTest: Boolean?,
    @field:e_2(name = "trusted") val trusted: Boolean?,
    @field:e_2(name = "groups") val groups: List<String>?,
    @field:e_2(name = "settings") val settings: Any?,
    @field:e_2(name = "registrationDate") val registrationDate: String?,
    @field:e_2(name = "freemiumRegDate") val freemiumRegDate: String?,
    @field:e_2(name = "plagiarismOn") val plagiarismOn: Boolean?,
    @field:e_2(name = "institutionPlagiarismDisabled") val institutionPlagiarismDisabled: Boolean?,
    @field:e_2(name = "institutionScoreDisabled") val institutionScoreDisabled: Boolean?,
    @field:e_2(name = "institutionQuickReplacement") val institutionQuickReplacement: Boolean?,
    @field:e_2(name = "institutionFullCards") val institutionFullCards: Boolean?,
    @field:e_2(name = "institutionProofit") val institutionProofit: Boolean?,
    @field:e_2(name = "wellaroEdu") val wellaroEdu: Boolean?,
    @field:e_2(name = "institutionAdmin") val institutionAdmin: Boolean?,
    @field:e_2(name = "customFields") val customFields: AuthCustomFieldsPojo?,
    @field:e_2(name = "editorFeatures") val editorFeatures: AuthEditorFeaturesPojo?,
)
