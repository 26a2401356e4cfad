/*
 * Rebuilds an LLMRequest from a safe-parcel. It reads each field header until the object's end,
 * stores fields 1 to 8 into locals, and skips unknown ids. It then passes the locals to the
 * constructor, which wraps the binder from field 7 in a streaming-callback interface.
 */
package com.google.android.apps.aicore.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/** Reads a {@link LLMRequest} back from the fields that its writeToParcel writes. */
public class LLMRequestCreator implements Parcelable.Creator<LLMRequest> {
  @Override
  public LLMRequest createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Defaults used for missing fields: lists and binder null, numbers 0, and the flag false.
    ArrayList<LLMMessage> messages = null;
    float temperature = 0;
    int topK = 0;
    ArrayList<String> stopTokensList = null;
    int targetReplyLengthMin = 0;
    int targetReplyLengthMax = 0;
    IBinder streamingCallback = null;
    boolean shouldApplySafetyFilter = false;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          // Each element is rebuilt with LLMMessage.CREATOR, the reader of what LLMMessage writes.
          messages = SafeParcelReader.createTypedList(parcel, header, LLMMessage.CREATOR);
          break;
        case 2:
          temperature = SafeParcelReader.readFloat(parcel, header);
          break;
        case 3:
          topK = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          stopTokensList = SafeParcelReader.createStringList(parcel, header);
          break;
        case 5:
          targetReplyLengthMin = SafeParcelReader.readInt(parcel, header);
          break;
        case 6:
          targetReplyLengthMax = SafeParcelReader.readInt(parcel, header);
          break;
        case 7:
          // Only the raw binder is read here; the constructor does the asInterface wrapping.
          streamingCallback = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 8:
          shouldApplySafetyFilter = SafeParcelReader.readBoolean(parcel, header);
          break;
        default:
          // Unknown ids are skipped so that fields added by a writer do not break this reader.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // This fails if reading stopped away from the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The arguments follow the constructor's parameter ids in order, 1 to 8.
    return new LLMRequest(
        messages,
        temperature,
        topK,
        stopTokensList,
        targetReplyLengthMin,
        targetReplyLengthMax,
        streamingCallback,
        shouldApplySafetyFilter);
  }

  @Override
  public LLMRequest[] newArray(int size) {
    return new LLMRequest[size];
  }
}
