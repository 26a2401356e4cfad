/*
 * Carries an Alert together with a replacement text and current text.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.core.icore.Alert

data class TextProcessorAlertMessage(
    var replaceText: String,
    val currentText: String,
    var alert: Alert
)
