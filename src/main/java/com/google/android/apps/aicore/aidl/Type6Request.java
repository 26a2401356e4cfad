package com.google.android.apps.aicore.aidl;

/** Request of feature type 6, which has no named Type constant and no fields yet. */
public class Type6Request implements Request {}
