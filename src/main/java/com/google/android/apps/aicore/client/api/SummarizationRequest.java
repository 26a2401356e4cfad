package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.SummarizationMessage;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Wrapper object for all request information to interact with the summarization service. */
public abstract class SummarizationRequest {

  /**
   * Represents a set of {@link SummarizationMessage} that should be used to generate a
   * content-based response.
   */
  public abstract ImmutableList getMessages();

  /** Controls the randomness of the output. */
  public abstract float getTemperature();

  /** Represents the allowable set of possible output tokens to sample from. */
  public abstract int getTopK();

  /** Returns the minimum target output length. */
  public abstract int getTargetReplyLengthMin();

  /** Returns the maximum target output length. */
  public abstract int getTargetReplyLengthMax();

  /** Returns the streaming callback, or {@code null} if none is set. */
  public abstract SummarizationStreamingCallback getStreamingCallback();

  /** Returns the safety classification mode; the builder defaults it to 1. */
  public abstract int getSafetyClassificationMode();

  /**
   * Safety classification mode starts at 1, so a request built without setting it carries 1 rather
   * than the int default of 0.
   */
  public static Builder builder() {

    SummarizationRequestBuilder builder = new SummarizationRequestBuilder();
    builder.setSafetyClassificationMode(1); // Default to 1.
    return builder;
  }

  /** Builder for {@link SummarizationRequest} class. */
  public abstract static class Builder {

    /**
     * Setters accept java.util.List, while getMessages is declared to return ImmutableList.
     */
    public abstract Builder setMessages(List<SummarizationMessage> messages);

    public abstract Builder setTemperature(float temperature);

    public abstract Builder setTopK(int topK);

    public abstract Builder setTargetReplyLengthMin(int targetReplyLengthMin);

    public abstract Builder setTargetReplyLengthMax(int targetReplyLengthMax);

    /**
     * This is optional. When unset, SummarizationService passes null in place of a streaming
     * wrapper.
     */
    public abstract Builder setStreamingCallback(
        SummarizationStreamingCallback summarizationStreamingCallback);

    public abstract Builder setSafetyClassificationMode(int safetyClassificationMode);

    public abstract SummarizationRequest build();
  }
}
