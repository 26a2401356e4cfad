package com.google.android.apps.aicore.aidl;

/** Request of feature type 5, which has no named Type constant and no fields yet. */
public class Type5Request implements Request {}
