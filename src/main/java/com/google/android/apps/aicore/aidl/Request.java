package com.google.android.apps.aicore.aidl;

/** Super class for different types of requests that the service accepts. */
public interface Request {}
