/*
 * Rebuilds an LLMMessage from a safe-parcel by reading field headers up to the object's end,
 * keeping field 1 as the role and field 2 as the text, and skipping any other field id.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a {@link LLMMessage} back from the fields that its writeToParcel writes. */
public class LLMMessageCreator implements Parcelable.Creator<LLMMessage> {
  @Override
  public LLMMessage createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults (role 0, message null) are kept when the parcel lacks a field.
    int role = 0;
    String message = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          role = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          message = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Skipping unknown ids lets a writer that adds fields still be read here.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // This fails if reading stopped anywhere other than the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LLMMessage(role, message);
  }

  @Override
  public LLMMessage[] newArray(int size) {
    return new LLMMessage[size];
  }
}
