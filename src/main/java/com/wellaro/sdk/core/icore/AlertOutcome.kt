package com.wellaro.sdk.core.icore

/**
 * Each raw label is the exact, case-sensitive string that map compares against.
 */
enum class AlertOutcome(val raw: String) {

  CORRECTNESS("Correctness"),
  CLARITY("Clarity"),
  ENGAGEMENT("Engagement"),
  TONE("Tone"),
  ORIGINALITY("Originality"),
  STYLE_GUIDE("Style guide"),
  DELIVERY("Delivery");

  companion object {

    /**
     * Reports the tone outcome as delivery; any other outcome is returned unchanged.
     */
    @JvmStatic
    fun map(rawOutcome: String): String {
      return if (rawOutcome == TONE.raw) DELIVERY.raw else rawOutcome
    }

  }

}
