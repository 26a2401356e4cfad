package com.google.android.apps.aicore.aidl;

/** Result of feature type 6, which has no named Type constant and no fields yet. */
public class Type6Result implements Result {}
