/*
 * Implements LlmRequest.Builder with mutable fields. Each setter stores its value and returns this
 * so calls can be chained. build snapshots the current fields into an immutable Value, so setter
 * calls made afterwards do not change a request already built. Fields never set default to empty
 * lists, zero numbers, a null callback and false.
 */
package com.google.android.apps.aicore.client.api;

import com.google.android.apps.aicore.aidl.LLMMessage;
import com.google.common.collect.ImmutableList;

import java.util.List;

/** Builder of {@link LlmRequest}: the lists are copied, unset lists are empty. */
final class LlmRequestBuilder extends LlmRequest.Builder {
  /**
   * Starting with an empty list means a request built without setMessages has no messages rather
   * than a null list.
   */
  private ImmutableList<LLMMessage> messages = ImmutableList.of();
  private float temperature;
  private int topK;
  private ImmutableList<String> stopTokensList = ImmutableList.of();
  private int targetReplyLengthMin;
  private int targetReplyLengthMax;
  private LlmStreamingCallback streamingCallback;
  private boolean shouldApplySafetyFilter;

  @Override
  public LlmRequest.Builder setMessages(List<LLMMessage> messages) {
    // copyOf throws NullPointerException for a null list or a null element. Copying means later
    // changes to the caller's list do not reach the request.
    this.messages = ImmutableList.copyOf(messages);
    return this;
  }

  @Override
  public LlmRequest.Builder setTemperature(float temperature) {
    this.temperature = temperature;
    return this;
  }

  @Override
  public LlmRequest.Builder setTopK(int topK) {
    this.topK = topK;
    return this;
  }

  @Override
  public LlmRequest.Builder setStopTokensList(List<String> list) {
    // The same copy and null rules as setMessages apply here.
    this.stopTokensList = ImmutableList.copyOf(list);
    return this;
  }

  @Override
  public LlmRequest.Builder setTargetReplyLengthMin(int targetReplyLengthMin) {
    this.targetReplyLengthMin = targetReplyLengthMin;
    return this;
  }

  @Override
  public LlmRequest.Builder setTargetReplyLengthMax(int targetReplyLengthMax) {
    this.targetReplyLengthMax = targetReplyLengthMax;
    return this;
  }

  @Override
  public LlmRequest.Builder setStreamingCallback(LlmStreamingCallback llmStreamingCallback) {
    this.streamingCallback = llmStreamingCallback;
    return this;
  }

  @Override
  public LlmRequest.Builder setShouldApplySafetyFilter(boolean shouldApplySafetyFilter) {
    this.shouldApplySafetyFilter = shouldApplySafetyFilter;
    return this;
  }

  @Override
  public LlmRequest build() {
    // Each call makes a new Value, so one builder can produce several independent requests.
    return new Value(this);
  }

  /**
   * Immutable snapshot of the builder; its lists are ImmutableList, so they cannot change after
   * build.
   */
  private static final class Value extends LlmRequest {
    private final ImmutableList<LLMMessage> messages;
    private final float temperature;
    private final int topK;
    private final ImmutableList<String> stopTokensList;
    private final int targetReplyLengthMin;
    private final int targetReplyLengthMax;
    private final LlmStreamingCallback streamingCallback;
    private final boolean shouldApplySafetyFilter;

    /**
     * Fields are read directly from the builder at construction time, which is why later setter
     * calls do not affect this Value.
     */
    Value(LlmRequestBuilder builder) {
      messages = builder.messages;
      temperature = builder.temperature;
      topK = builder.topK;
      stopTokensList = builder.stopTokensList;
      targetReplyLengthMin = builder.targetReplyLengthMin;
      targetReplyLengthMax = builder.targetReplyLengthMax;
      streamingCallback = builder.streamingCallback;
      shouldApplySafetyFilter = builder.shouldApplySafetyFilter;
    }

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
    public ImmutableList getStopTokensList() {
      return stopTokensList;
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
    public LlmStreamingCallback getStreamingCallback() {
      return streamingCallback;
    }

    @Override
    public boolean getShouldApplySafetyFilter() {
      return shouldApplySafetyFilter;
    }
  }
}
