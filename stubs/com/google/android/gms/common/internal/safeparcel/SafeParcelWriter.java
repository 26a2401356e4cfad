// Stand-in for Google Play services' safeparcel (not served by any registry). Each field is an
// int header, (size << 16) | id, or 0xFFFF0000 | id followed by the size, then the value; an
// object is a field with id 0x4F45 holding its fields, so a reader can skip ids it does not know.
package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class SafeParcelWriter {
  static final int OBJECT_HEADER = 0x4F45;

  private SafeParcelWriter() {}

  private static void writeHeader(Parcel parcel, int id, int size) {
    // The size always goes into the upper 16 bits, whereas Play services' writer switches to the
    // 0xFFFF0000 form with a separate size int once the size reaches 0xFFFF.
    parcel.writeInt((size << 16) | id);
  }

  private static int beginVariableData(Parcel parcel, int id) {
    parcel.writeInt(0xFFFF0000 | id);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  private static void finishVariableData(Parcel parcel, int start) {
    int end = parcel.dataPosition();
    parcel.setDataPosition(start - 4);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }

  public static int beginObjectHeader(Parcel parcel) {
    return beginVariableData(parcel, OBJECT_HEADER);
  }

  public static void finishObjectHeader(Parcel parcel, int start) {
    finishVariableData(parcel, start);
  }

  public static void writeInt(Parcel parcel, int id, int value) {
    writeHeader(parcel, id, 4);
    parcel.writeInt(value);
  }

  public static void writeFloat(Parcel parcel, int id, float value) {
    writeHeader(parcel, id, 4);
    parcel.writeFloat(value);
  }

  public static void writeBoolean(Parcel parcel, int id, boolean value) {
    writeHeader(parcel, id, 4);
    parcel.writeInt(value ? 1 : 0);
  }

  public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
    if (value == null) {
      if (writeNull) {
        writeHeader(parcel, id, 0);
      }
      return;
    }
    int start = beginVariableData(parcel, id);
    parcel.writeString(value);
    finishVariableData(parcel, start);
  }

  public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull) {
    if (value == null) {
      if (writeNull) {
        writeHeader(parcel, id, 0);
      }
      return;
    }
    int start = beginVariableData(parcel, id);
    parcel.writeStringList(value);
    finishVariableData(parcel, start);
  }

  public static <T extends Parcelable> void writeTypedList(
      Parcel parcel, int id, List<T> value, boolean writeNull) {
    if (value == null) {
      if (writeNull) {
        writeHeader(parcel, id, 0);
      }
      return;
    }
    int start = beginVariableData(parcel, id);
    parcel.writeTypedList(value);
    finishVariableData(parcel, start);
  }

  public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
    if (value == null) {
      if (writeNull) {
        writeHeader(parcel, id, 0);
      }
      return;
    }
    int start = beginVariableData(parcel, id);
    parcel.writeStrongBinder(value);
    finishVariableData(parcel, start);
  }
}
