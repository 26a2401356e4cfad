/*
 * Carries an inference request across binder: the messages, temperature and topK, stop tokens, the
 * minimum and maximum reply length, an optional streaming callback and a safety-filter flag. Each
 * of these is written under a fixed field id from 1 to 8, which LLMRequestCreator reads back. The
 * callback is kept as the typed interface but crosses the parcel as an IBinder. The create method
 * turns the client's callback into its binder, and the constructor, which the creator also calls,
 * turns a binder back into an interface through asInterface. That gives the same object in-process
 * or a Proxy across processes.
 */
package com.google.android.apps.aicore.aidl;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

/** What an {@link ILlmService} is asked: the messages, the sampling settings and a stream. */
@SafeParcelable.Class(creator = "LLMRequestCreator")
public class LLMRequest extends AbstractSafeParcelable implements Request {
  /**
   * Field 1 is written as a typed list, so each message is parceled by its own writeToParcel.
   */
  @Field(id = 1, getter = "getMessages")
  private final List<LLMMessage> messages;

  @Field(id = 2)
  private final float temperature;

  @Field(id = 3)
  private final int topK;

  /**
   * Field 4 is written as a string list; when it is null it is omitted and reads back as null.
   */
  @Field(id = 4, getter = "getStopTokensList")
  private final List<String> stopTokensList;

  @Field(id = 5)
  private final int targetReplyLengthMin;

  @Field(id = 6)
  private final int targetReplyLengthMax;

  /**
   * This is null when no binder was given, because asInterface returns null for a null binder.
   */
  @Field(id = 7, getter = "getStreamingCallback")
  private final ILlmStreamingCallback streamingCallback;

  @Field(id = 8)
  private final boolean shouldApplySafetyFilter;

  /**
   * The constructor takes an IBinder rather than the interface so that the creator can pass the
   * binder it reads from the parcel straight in.
   */
  @Constructor
  public LLMRequest(
      @Param(id = 1) List<LLMMessage> messages,
      @Param(id = 2) float temperature,
      @Param(id = 3) int topK,
      @Param(id = 4) List<String> stopTokensList,
      @Param(id = 5) int targetReplyLengthMin,
      @Param(id = 6) int targetReplyLengthMax,
      @Param(id = 7) IBinder streamingCallback,
      @Param(id = 8) boolean shouldApplySafetyFilter) {
    this.messages = messages;
    this.temperature = temperature;
    this.topK = topK;
    this.stopTokensList = stopTokensList;
    this.targetReplyLengthMin = targetReplyLengthMin;
    this.targetReplyLengthMax = targetReplyLengthMax;
    this.streamingCallback = ILlmStreamingCallback.Stub.asInterface(streamingCallback);
    this.shouldApplySafetyFilter = shouldApplySafetyFilter;
  }

  /**
   * Client-side factory that accepts the typed callback and converts it to the binder the
   * constructor expects.
   */
  public static LLMRequest create(
      List<LLMMessage> messages,
      float temperature,
      int topK,
      List<String> stopTokensList,
      int targetReplyLengthMin,
      int targetReplyLengthMax,
      ILlmStreamingCallback streamingCallback,
      boolean shouldApplySafetyFilter) {
    // Checking for null lets a request without a stream avoid calling asBinder on null.
    return new LLMRequest(
        messages,
        temperature,
        topK,
        stopTokensList,
        targetReplyLengthMin,
        targetReplyLengthMax,
        streamingCallback == null ? null : streamingCallback.asBinder(),
        shouldApplySafetyFilter);
  }

  public List<LLMMessage> getMessages() {
    return messages;
  }

  public List<String> getStopTokensList() {
    return stopTokensList;
  }

  /** Returns the stream of the reply's text, or {@code null} if the client wants none. */
  public ILlmStreamingCallback getStreamingCallback() {
    return streamingCallback;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // A false last argument omits a null list instead of writing a null marker.
    SafeParcelWriter.writeTypedList(parcel, 1, messages, false);
    SafeParcelWriter.writeFloat(parcel, 2, temperature);
    SafeParcelWriter.writeInt(parcel, 3, topK);
    SafeParcelWriter.writeStringList(parcel, 4, stopTokensList, false);
    SafeParcelWriter.writeInt(parcel, 5, targetReplyLengthMin);
    SafeParcelWriter.writeInt(parcel, 6, targetReplyLengthMax);
    // The binder, not the interface, is written so that the receiving process gets a reference it
    // can call back through.
    SafeParcelWriter.writeIBinder(
        parcel, 7, streamingCallback == null ? null : streamingCallback.asBinder(), false);
    SafeParcelWriter.writeBoolean(parcel, 8, shouldApplySafetyFilter);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public static final Creator<LLMRequest> CREATOR = new LLMRequestCreator();
}
