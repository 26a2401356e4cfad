package com.google.android.apps.aicore.aidl;

/** Result of feature type 4, which has no named Type constant and no fields yet. */
public class Type4Result implements Result {}
