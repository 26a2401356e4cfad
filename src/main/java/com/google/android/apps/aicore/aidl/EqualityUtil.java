package com.google.android.apps.aicore.aidl;

import java.util.Objects;

/** Null-safe equality for the parcelables' fields. */
final class EqualityUtil {
  private EqualityUtil() {}

  static boolean areEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }
}
