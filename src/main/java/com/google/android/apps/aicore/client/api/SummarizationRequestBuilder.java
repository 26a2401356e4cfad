/*
 * Collects summarization settings through chained setters and freezes them into an immutable
 * request. Each setter stores one field and returns the builder. build copies every field into a
 * private Value whose getters return them unchanged. Fields that are never set keep Java defaults:
 * 0 for the numbers and null for the streaming callback.
 */
package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.SummarizationMessage;
import com.google.common.collect.ImmutableList;

import java.util.List;

/** Builder of {@link SummarizationRequest}: the messages are copied, unset they are empty. */
final class SummarizationRequestBuilder extends SummarizationRequest.Builder {
  private ImmutableList<SummarizationMessage> messages = ImmutableList.of();
  private float temperature;
  private int topK;
  private int targetReplyLengthMin;
  private int targetReplyLengthMax;
  private SummarizationStreamingCallback streamingCallback;
  private int safetyClassificationMode;

  @Override
  public SummarizationRequest.Builder setMessages(List<SummarizationMessage> messages) {
    // ImmutableList.copyOf snapshots the caller's list, so later changes to that list do not reach
    // the request. It throws NullPointerException for a null list or a null element.
    this.messages = ImmutableList.copyOf(messages);
    return this;
  }

  @Override
  public SummarizationRequest.Builder setTemperature(float temperature) {
    this.temperature = temperature;
    return this;
  }

  @Override
  public SummarizationRequest.Builder setTopK(int topK) {
    this.topK = topK;
    return this;
  }

  /**
   * No range is checked here or in build: a minimum above the maximum, or a negative value, passes
   * through as given.
   */
  @Override
  public SummarizationRequest.Builder setTargetReplyLengthMin(int targetReplyLengthMin) {
    this.targetReplyLengthMin = targetReplyLengthMin;
    return this;
  }

  @Override
  public SummarizationRequest.Builder setTargetReplyLengthMax(int targetReplyLengthMax) {
    this.targetReplyLengthMax = targetReplyLengthMax;
    return this;
  }

  @Override
  public SummarizationRequest.Builder setStreamingCallback(
      SummarizationStreamingCallback summarizationStreamingCallback) {
    this.streamingCallback = summarizationStreamingCallback;
    return this;
  }

  @Override
  public SummarizationRequest.Builder setSafetyClassificationMode(int safetyClassificationMode) {
    this.safetyClassificationMode = safetyClassificationMode;
    return this;
  }

  @Override
  public SummarizationRequest build() {
    // The Value reads the builder's fields at this moment, so setters called after build affect
    // only later builds. One builder can therefore build several requests.
    return new Value(this);
  }

  private static final class Value extends SummarizationRequest {
    private final ImmutableList<SummarizationMessage> messages;
    private final float temperature;
    private final int topK;
    private final int targetReplyLengthMin;
    private final int targetReplyLengthMax;
    private final SummarizationStreamingCallback streamingCallback;
    private final int safetyClassificationMode;

    Value(SummarizationRequestBuilder builder) {
      messages = builder.messages;
      temperature = builder.temperature;
      topK = builder.topK;
      targetReplyLengthMin = builder.targetReplyLengthMin;
      targetReplyLengthMax = builder.targetReplyLengthMax;
      streamingCallback = builder.streamingCallback;
      safetyClassificationMode = builder.safetyClassificationMode;
    }

    /**
     * The getter returns the raw ImmutableList type. Requests built from the same builder state
     * share one list, which cannot change.
     */
    @Override
    public ImmutableList getMessages() {
      return messages;
    }

    @Override
    public float getTemperature() {
      return temperature;
    }

    @Override
    public int getTopK() {
      return topK;
    }

    @Override
    public int getTargetReplyLengthMin() {
      return targetReplyLengthMin;
    }

    @Override
    public int getTargetReplyLengthMax() {
      return targetReplyLengthMax;
    }

    @Override
    public SummarizationStreamingCallback getStreamingCallback() {
      return streamingCallback;
    }

    @Override
    public int getSafetyClassificationMode() {
      return safetyClassificationMode;
    }
  }
}
