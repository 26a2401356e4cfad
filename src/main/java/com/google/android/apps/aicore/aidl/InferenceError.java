/*
 * Integer codes for why an inference call failed, from UNKNOWN to NOT_AVAILABLE, usable as
 * type-use annotations on int values.
 */
package com.google.android.apps.aicore.aidl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Errors for compute */
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface InferenceError {
  int UNKNOWN = 0;
  int BAD_REQUEST = 1;
  int BAD_DATA = 2;
  int REQUEST_NOT_SAFE = 3;
  int COMPUTE_ERROR = 4;
  int IPC_ERROR = 5;
  int CANCELLED = 6;
  int NOT_AVAILABLE = 7;
}
