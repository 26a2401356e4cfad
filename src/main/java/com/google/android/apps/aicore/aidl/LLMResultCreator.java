/*
 * Rebuilds an LLMResult from a safe-parcel by taking field 1 as a typed list of LLMReply and
 * skipping any other field id.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/** Reads a {@link LLMResult} back from the fields that its writeToParcel writes. */
public class LLMResultCreator implements Parcelable.Creator<LLMResult> {
  @Override
  public LLMResult createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // The list stays null when field 1 is missing, for example when the writer omitted a null
    // list.
    ArrayList<LLMReply> results = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          // Each element is rebuilt with LLMReply.CREATOR.
          results = SafeParcelReader.createTypedList(parcel, header, LLMReply.CREATOR);
          break;
        default:
          // Unknown ids are skipped by their size.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LLMResult(results);
  }

  @Override
  public LLMResult[] newArray(int size) {
    return new LLMResult[size];
  }
}
