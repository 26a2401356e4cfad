/*
 * Wraps the one text to be summarized as a single-field SafeParcelable. create is the public
 * factory, and the annotated constructor is the one the creator calls.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** The summarization message for the request. */
@SafeParcelable.Class(creator = "SummarizationMessageParcelableCreator")
public class SummarizationMessage extends AbstractSafeParcelable {
  @Field(id = 1, getter = "getMessage")
  private final String message;

  @Constructor
  public SummarizationMessage(@Param(id = 1) String message) {
    this.message = message;
  }

  public static SummarizationMessage create(String message) {
    return new SummarizationMessage(message);
  }

  public String getMessage() {
    return message;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // Field id 1 matches the @Field annotation; a null message is skipped, so the reading side
    // gets no value for it.
    SafeParcelWriter.writeString(parcel, 1, getMessage(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  /**
   * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
   */
  public static final Creator<SummarizationMessage> CREATOR =
      new SummarizationMessageCreator();
}
