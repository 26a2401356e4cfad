/*
 * Rebuilds an AIFeature from a safe-parcel. It reads the object header to find where the object
 * ends, then reads tagged fields up to that point and matches each one by its field id.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a {@link AIFeature} back from the fields that its writeToParcel writes. */
public class AIFeatureCreator implements Parcelable.Creator<AIFeature> {
  @Override
  public AIFeature createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    String modelName = null;
    int type = 0;
    int variant = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Fields may come in any order, and ids not listed here are skipped. A field that never
      // appears keeps its default, so a parcel holding only ids 1 and 3 gives a null modelName and
      // variant 0.
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          modelName = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          type = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          variant = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Throws if the reads did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new AIFeature(name, modelName, type, variant);
  }

  @Override
  public AIFeature[] newArray(int size) {
    return new AIFeature[size];
  }
}
