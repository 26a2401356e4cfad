package com.google.android.apps.aicore.aidl;

/** Request of feature type 4, which has no named Type constant and no fields yet. */
public class Type4Request implements Request {}
