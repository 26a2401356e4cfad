package com.wellaro.sdk.lib

import com.wellaro.sdk.WellaroLoginFlowListener

/**
 * Listener for the account management flow that keeps the default callbacks.
 */
private class AccountManagementFlowListener : WellaroLoginFlowListener
