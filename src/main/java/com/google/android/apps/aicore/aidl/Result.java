package com.google.android.apps.aicore.aidl;

/** Super class for different types of results. */
public interface Result {}
