/*
 * Rebuilds a SummarizationResult from a safe-parcel by reading field 1 as a list of LLMReply and
 * skipping other field ids.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/** Reads a {@link SummarizationResult} back from the fields that its writeToParcel writes. */
public class SummarizationResultCreator implements Parcelable.Creator<SummarizationResult> {
  @Override
  public SummarizationResult createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // The elements are LLMReply, the same reply type that LLMResult holds, and the list stays null
    // if field 1 is missing.
    ArrayList<LLMReply> results = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          // Each element is rebuilt with LLMReply.CREATOR.
          results = SafeParcelReader.createTypedList(parcel, header, LLMReply.CREATOR);
          break;
        default:
          // Unknown ids are skipped so that extra fields do not break reading.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new SummarizationResult(results);
  }

  @Override
  public SummarizationResult[] newArray(int size) {
    return new SummarizationResult[size];
  }
}
