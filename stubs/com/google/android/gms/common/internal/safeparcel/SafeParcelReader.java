// Stand-in for Google Play services' safeparcel (not served by any registry): reads the fields
// that SafeParcelWriter writes, for the hand-written Creators.
package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SafeParcelReader {
  private SafeParcelReader() {}

  public static int readHeader(Parcel parcel) {
    return parcel.readInt();
  }

  public static int getFieldId(int header) {
    return header & 0xFFFF;
  }

  private static int readSize(Parcel parcel, int header) {
    return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
  }

  /** Reads an object header and returns the position where the object ends. */
  public static int validateObjectHeader(Parcel parcel) {
    int header = readHeader(parcel);
    int size = readSize(parcel, header);
    if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER) {
      // Play services' reader throws its own SafeParcelReader.ParseException for a bad object
      // header; this stub throws BadParcelableException instead.
      throw new BadParcelableException("No object header: " + Integer.toHexString(header));
    }
    return parcel.dataPosition() + size;
  }

  public static void ensureAtEnd(Parcel parcel, int end) {
    if (parcel.dataPosition() != end) {
      throw new BadParcelableException("Overread allowed size end=" + end);
    }
  }

  public static void skipUnknownField(Parcel parcel, int header) {
    int size = readSize(parcel, header);
    parcel.setDataPosition(parcel.dataPosition() + size);
  }

  public static int readInt(Parcel parcel, int header) {
    // The size is read but never checked here, whereas the library's reader fails unless an int
    // field's size is 4.
    readSize(parcel, header);
    return parcel.readInt();
  }

  public static float readFloat(Parcel parcel, int header) {
    readSize(parcel, header);
    return parcel.readFloat();
  }

  public static boolean readBoolean(Parcel parcel, int header) {
    return readInt(parcel, header) != 0;
  }

  public static String createString(Parcel parcel, int header) {
    return readSize(parcel, header) == 0 ? null : parcel.readString();
  }

  public static ArrayList<String> createStringList(Parcel parcel, int header) {
    return readSize(parcel, header) == 0 ? null : parcel.createStringArrayList();
  }

  public static <T> ArrayList<T> createTypedList(
      Parcel parcel, int header, Parcelable.Creator<T> creator) {
    return readSize(parcel, header) == 0 ? null : parcel.createTypedArrayList(creator);
  }

  public static IBinder readIBinder(Parcel parcel, int header) {
    return readSize(parcel, header) == 0 ? null : parcel.readStrongBinder();
  }
}
