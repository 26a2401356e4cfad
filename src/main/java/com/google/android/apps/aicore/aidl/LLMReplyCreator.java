/*
 * Rebuilds an LLMReply from a safe-parcel by taking field 1 as the text and skipping every other
 * field id.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a {@link LLMReply} back from the fields that its writeToParcel writes. */
public class LLMReplyCreator implements Parcelable.Creator<LLMReply> {
  @Override
  public LLMReply createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // The text stays null when field 1 is missing, which matches the null text that writeToParcel
    // omits.
    String text = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          text = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Unknown ids are skipped by their recorded size, so extra fields do not break reading.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // This fails if the loop ended away from the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LLMReply(text);
  }

  @Override
  public LLMReply[] newArray(int size) {
    return new LLMReply[size];
  }
}
