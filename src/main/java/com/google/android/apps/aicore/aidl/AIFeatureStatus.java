package com.google.android.apps.aicore.aidl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Interface for AIFeatureStatus that's applied to variables that contain a AIFeatureStatus. */
@Target({ElementType.TYPE_USE, ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface AIFeatureStatus {
  // Ordered by readiness from 0 to 3. UNAVAILABLE is 0, the int default.
  int UNAVAILABLE = 0;
  int DOWNLOADABLE = 1;
  int DOWNLOADING = 2;
  int AVAILABLE = 3;
}
