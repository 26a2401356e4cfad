package com.google.android.apps.aicore.client.api;

/** Callback class to handle updating of summarization response in streaming fashion. */
public interface SummarizationStreamingCallback {

  /**
   * Callback method invoked when a new text is generated as part of streaming response.
   *
   * @param newText The new text newly generated.
   */
  void onNewText(String newText);
}
