package com.google.android.apps.aicore.client.api;

/** Callback class to handle updating of LLM response in streaming fashion. */
public interface LlmStreamingCallback {

  /**
   * Callback method invoked when a new text is generated as part of streaming response.
   *
   * @param token The emitted text token.
   * @param index The current index of tokens in the generated text.
   */
  void onNewText(int index, String token);
}
