/*
 * Carries a summarization request across binder: the messages, temperature and topK, the minimum
 * and maximum reply length, an optional streaming callback and a safety-classification mode. Each
 * is written under a fixed field id from 1 to 7, which SummarizationRequestCreator reads back. The
 * callback is kept typed but crosses the parcel as an IBinder. The create method converts the
 * client's callback to its binder, and the constructor converts a binder back with asInterface.
 */
package com.google.android.apps.aicore.aidl;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

/** What an {@link ISummarizationService} is asked: the texts, the settings and a stream. */
@SafeParcelable.Class(creator = "SummarizationRequestCreator")
public class SummarizationRequest extends AbstractSafeParcelable implements Request {
  /**
   * Field 1 is written as a typed list, so each message uses its own writeToParcel.
   */
  @Field(id = 1, getter = "getMessages")
  private final List<SummarizationMessage> messages;

  @Field(id = 2)
  private final float temperature;

  @Field(id = 3)
  private final int topK;

  @Field(id = 4)
  private final int targetReplyLengthMin;

  @Field(id = 5)
  private final int targetReplyLengthMax;

  /**
   * This is null when no binder was given, because asInterface returns null for null.
   */
  @Field(id = 6, getter = "getStreamingCallback")
  private final ISummarizationStreamingCallback streamingCallback;

  /**
   * The mode travels as a plain int under field 7; the annotation restricts its values at compile
   * time only.
   */
  @Field(id = 7)
  @SafetyClassificationMode
  private final int safetyClassificationMode;

  /**
   * The constructor takes an IBinder so that the creator can pass the binder read from field 6
   * directly.
   */
  @Constructor
  public SummarizationRequest(
      @Param(id = 1) List<SummarizationMessage> messages,
      @Param(id = 2) float temperature,
      @Param(id = 3) int topK,
      @Param(id = 4) int targetReplyLengthMin,
      @Param(id = 5) int targetReplyLengthMax,
      @Param(id = 6) IBinder streamingCallback,
      @Param(id = 7) int safetyClassificationMode) {
    this.messages = messages;
    this.temperature = temperature;
    this.topK = topK;
    this.targetReplyLengthMin = targetReplyLengthMin;
    this.targetReplyLengthMax = targetReplyLengthMax;
    this.streamingCallback = ISummarizationStreamingCallback.Stub.asInterface(streamingCallback);
    this.safetyClassificationMode = safetyClassificationMode;
  }

  /**
   * Client-side factory that accepts the typed callback and hands its binder to the constructor.
   */
  public static SummarizationRequest create(
      List<SummarizationMessage> messages,
      float temperature,
      int topK,
      int targetReplyLengthMin,
      int targetReplyLengthMax,
      ISummarizationStreamingCallback streamingCallback,
      int safetyClassificationMode) {
    // Checking for null keeps a request without a stream from calling asBinder on null.
    return new SummarizationRequest(
        messages,
        temperature,
        topK,
        targetReplyLengthMin,
        targetReplyLengthMax,
        streamingCallback == null ? null : streamingCallback.asBinder(),
        safetyClassificationMode);
  }

  public List<SummarizationMessage> getMessages() {
    return messages;
  }

  /** Returns the stream of the summary's text, or {@code null} if the client wants none. */
  public ISummarizationStreamingCallback getStreamingCallback() {
    return streamingCallback;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // A false last argument omits a null list, which then reads back as null.
    SafeParcelWriter.writeTypedList(parcel, 1, messages, false);
    SafeParcelWriter.writeFloat(parcel, 2, temperature);
    SafeParcelWriter.writeInt(parcel, 3, topK);
    SafeParcelWriter.writeInt(parcel, 4, targetReplyLengthMin);
    SafeParcelWriter.writeInt(parcel, 5, targetReplyLengthMax);
    // The binder is written rather than the interface so that the receiver can call back into the
    // client's process.
    SafeParcelWriter.writeIBinder(
        parcel, 6, streamingCallback == null ? null : streamingCallback.asBinder(), false);
    SafeParcelWriter.writeInt(parcel, 7, safetyClassificationMode);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public static final Creator<SummarizationRequest> CREATOR = new SummarizationRequestCreator();
}
