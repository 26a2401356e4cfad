// Stand-in for Google Play services' safeparcel (not served by any registry): base class of the
// parcelables, declaring no file descriptors.
package com.google.android.gms.common.internal.safeparcel;

public abstract class AbstractSafeParcelable implements SafeParcelable {
  @Override
  public int describeContents() {
    return 0;
  }
}
