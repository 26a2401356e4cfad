/*
 * Integer codes that choose how the safety classifier treats compute requests: NONE or WARN.
 */
package com.google.android.apps.aicore.aidl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Safety classifier modes for compute */
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface SafetyClassificationMode {
  int NONE = 0;
  int WARN = 1;
}
