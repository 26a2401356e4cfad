package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.LLMMessage;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Wrapper object for all request information to interact with the LLM service. */
public abstract class LlmRequest {

  /** Returns the messages in this request. */
  public abstract ImmutableList getMessages();

  /** Returns the value controlling the randomness of the output. */
  public abstract float getTemperature();

  /** Returns the number of highest-probability tokens to keep for top-k sampling. */
  public abstract int getTopK();

  /** Returns the list of tokens that terminate the response. */
  public abstract ImmutableList getStopTokensList();

  /** Returns the minimum target length of the reply. */
  public abstract int getTargetReplyLengthMin();

  /** Returns the maximum target length of the reply. */
  public abstract int getTargetReplyLengthMax();

  /** Returns the streaming callback, or {@code null} if none is set. */
  public abstract LlmStreamingCallback getStreamingCallback();

  /** Returns if the request should apply safety filter or not. */
  public abstract boolean getShouldApplySafetyFilter();

  /**
   * The safety filter starts on, so a caller must set it to false explicitly to send a request
   * without it.
   */
  public static Builder builder() {

    LlmRequestBuilder builder = new LlmRequestBuilder();
    builder.setShouldApplySafetyFilter(true); // Default to true.
    return builder;
  }

  /** Builder for {@link LlmRequest} class. */
  public abstract static class Builder {
    /**
     * Setters accept java.util.List, while the matching getters are declared to return ImmutableList.
     */
    public abstract Builder setMessages(List<LLMMessage> messages);

    public abstract Builder setTemperature(float temperature);

    public abstract Builder setTopK(int topK);

    public abstract Builder setStopTokensList(List<String> list);

    public abstract Builder setTargetReplyLengthMin(int targetReplyLengthMin);

    public abstract Builder setTargetReplyLengthMax(int targetReplyLengthMax);

    /**
     * This may stay unset. LlmService then passes null in place of a streaming wrapper.
     */
    public abstract Builder setStreamingCallback(LlmStreamingCallback llmStreamingCallback);

    public abstract Builder setShouldApplySafetyFilter(boolean shouldApplySafetyFilter);

    public abstract LlmRequest build();
  }
}
