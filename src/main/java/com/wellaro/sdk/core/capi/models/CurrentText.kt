/*
 * Pairs a text with its revision id; wordCount splits on whitespace runs.
 */
package com.wellaro.sdk.core.capi.models

data class CurrentText(val text: String, val revisionId: Int) {

  val wordCount get() = text.split(Regex("\\s+")).size

}
