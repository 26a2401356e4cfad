// Stand-in for Google Play services' safeparcel (not served by any registry): the interface and
// the annotations that the AICore parcelables use. The annotations only document the fields here;
// each parcelable's Creator is written by hand.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {

  /** Names the class's Creator. */
  @interface Class {
    String creator();
  }

  /** A parcelled field with its id. */
  @interface Field {
    int id();

    String getter() default "";
  }

  /** The constructor that a Creator calls. */
  @interface Constructor {}

  /** A constructor parameter and the id of the field it takes. */
  @interface Param {
    int id();
  }
}
