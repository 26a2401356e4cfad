/*
 * Declares the contract for a stored user: read-only token, profile and flag properties, plus
 * calls that wipe the store, set or conditionally update the dialect, replace the tokens, and save
 * a whole UserInfo at once.
 */
package com.wellaro.sdk.auth.user

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.manager.AuthData

interface UserRepository {
    val authData: AuthData?
    val csrfToken: String
    val dialect: String
    val email: String
    val firstName: String?
    val grauth: String
    val id: Long
    val lastOperationWasLogout: Boolean
    val lastSaveTime: Long
    val name: String
    val refreshTokenTime: Long
    val tdiToken: String
    val type: String
    val userInfo: UserInfo?
    val isAnonymous: Boolean
    val isSkip: Boolean
    val isTest: Boolean
    val isTokenRefreshRequired: Boolean
    fun clear()
    fun setDialect(dialect: WellaroSession.Dialect)
    fun refreshDialect(dialect: String?)
    fun refreshToken(authData: AuthData)
    fun storeUserInfo(userInfo: UserInfo)
}
