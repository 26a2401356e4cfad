/*
 * Wraps one generated text and writes it as a safe-parcel, with the text under field id 1;
 * LLMReplyCreator, reached through CREATOR, reads it back.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** One reply of an inference: the text that the model generated. */
@SafeParcelable.Class(creator = "LLMReplyCreator")
public class LLMReply extends AbstractSafeParcelable {
  @Field(id = 1, getter = "getText")
  private final String text;

  @Constructor
  public LLMReply(@Param(id = 1) String text) {
    this.text = text;
  }

  public static LLMReply create(String text) {
    return new LLMReply(text);
  }

  public String getText() {
    return text;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // Because the last argument is false, a null text is not written at all, and the reader then
    // leaves it null.
    SafeParcelWriter.writeString(parcel, 1, getText(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  /**
   * Android looks up this static CREATOR field to rebuild the class from a parcel.
   */
  public static final Creator<LLMReply> CREATOR = new LLMReplyCreator();
}
