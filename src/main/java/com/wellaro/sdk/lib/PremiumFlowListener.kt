package com.wellaro.sdk.lib

import com.wellaro.sdk.WellaroLoginFlowListener

/**
 * Listener for the premium flow that keeps the default callbacks.
 */
private class PremiumFlowListener : WellaroLoginFlowListener
