package com.google.android.apps.aicore.aidl;

/** Result of feature type 5, which has no named Type constant and no fields yet. */
public class Type5Result implements Result {}
