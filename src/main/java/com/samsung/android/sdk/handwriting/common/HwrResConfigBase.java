package com.samsung.android.sdk.handwriting.common;

/**
 * Holds only static version strings, read without an instance.
 */
public class HwrResConfigBase {
    // When a new available version number is required, add a new constant below.
    public static final String DOWNLOADSIZE_API_AVAILABLE_VERSION         = "2.3.11";
}
