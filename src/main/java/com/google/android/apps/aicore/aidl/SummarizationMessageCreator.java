/*
 * Rebuilds a SummarizationMessage from a safe-parcel by taking field 1 as the text and skipping
 * every other field id.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a {@link SummarizationMessage} back from the fields that its writeToParcel writes. */
public class SummarizationMessageCreator implements Parcelable.Creator<SummarizationMessage> {
  @Override
  public SummarizationMessage createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // This stays null when field 1 is missing.
    String message = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          message = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Unknown ids are skipped so that fields added later still parse.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // This fails if reading stopped away from the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new SummarizationMessage(message);
  }

  @Override
  public SummarizationMessage[] newArray(int size) {
    return new SummarizationMessage[size];
  }
}
