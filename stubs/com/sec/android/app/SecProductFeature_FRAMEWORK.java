// Stand-in for the framework's product feature table (the device maker's framework can't be had
// here), as on a device with a pen: direct pen input is supported.
package com.sec.android.app;

public class SecProductFeature_FRAMEWORK {
    public static final boolean SEC_PRODUCT_FEATURE_FRAMEWORK_SUPPORT_DIRECT_PEN_INPUT = true;
}
