/*
 * Rebuilds a SummarizationRequest from a safe-parcel. It reads headers up to the object's end,
 * stores fields 1 to 7 into locals, and skips unknown ids. It then calls the constructor, which
 * wraps the binder from field 6 in a streaming-callback interface.
 */
package com.google.android.apps.aicore.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/** Reads a {@link SummarizationRequest} back from the fields that its writeToParcel writes. */
public class SummarizationRequestCreator implements Parcelable.Creator<SummarizationRequest> {
  @Override
  public SummarizationRequest createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Defaults for missing fields: the list and binder are null, and the numbers and the mode are
    // 0.
    ArrayList<SummarizationMessage> messages = null;
    float temperature = 0;
    int topK = 0;
    int targetReplyLengthMin = 0;
    int targetReplyLengthMax = 0;
    IBinder streamingCallback = null;
    int safetyClassificationMode = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          // Each element is rebuilt with SummarizationMessage.CREATOR.
          messages = SafeParcelReader.createTypedList(parcel, header, SummarizationMessage.CREATOR);
          break;
        case 2:
          temperature = SafeParcelReader.readFloat(parcel, header);
          break;
        case 3:
          topK = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          targetReplyLengthMin = SafeParcelReader.readInt(parcel, header);
          break;
        case 5:
          targetReplyLengthMax = SafeParcelReader.readInt(parcel, header);
          break;
        case 6:
          // Only the raw binder is read here; the constructor does the asInterface wrapping.
          streamingCallback = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 7:
          safetyClassificationMode = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          // Unknown ids are skipped by their recorded size.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // This fails if reading stopped away from the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The arguments follow the constructor's parameter ids in order, 1 to 7.
    return new SummarizationRequest(
        messages,
        temperature,
        topK,
        targetReplyLengthMin,
        targetReplyLengthMax,
        streamingCallback,
        safetyClassificationMode);
  }

  @Override
  public SummarizationRequest[] newArray(int size) {
    return new SummarizationRequest[size];
  }
}
