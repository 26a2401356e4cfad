/*
 * Carries a set of editor feature flags decoded by Moshi, with one nullable Boolean per JSON key
 * of the same name. The class holds no logic, so callers decide what a null flag means.
 */
package com.wellaro.sdk.auth.model.pojo

import com.squareup.moshi.Json

data class AuthEditorFeaturesPojo(
    @field:Json(name = "plagiarismDisabled")
    val plagiarismDisabled: Boolean?,
    @field:Json(name = "scoreDisabled")
    val scoreDisabled: Boolean?,
    @field:Json(name = "quickReplacement")
    val quickReplacement: Boolean?,
    @field:Json(name = "fullCards")
    val fullCards: Boolean?,
    @field:Json(name = "proofit")
    val proofit: Boolean?,
    @field:Json(name = "msWordEnabled")
    val msWordEnabled: Boolean?,
    @field:Json(name = "msOutlookEnabled")
    val msOutlookEnabled: Boolean?,
    @field:Json(name = "docsDisabled")
    val docsDisabled: Boolean?
)
