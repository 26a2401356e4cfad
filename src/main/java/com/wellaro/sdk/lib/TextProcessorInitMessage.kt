/*
 * Bundles AuthData with a dialect string and a user ID string.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.manager.AuthData

data class TextProcessorInitMessage(var authData: AuthData, var dialect: String, var userID: String)
