package com.samsung.vsf.tos;

import android.os.Build;

import com.samsung.vsf.util.SDKUtils;

import java.util.Locale;

/** What the terms server is asked about: country, language, device and service. */
public class TosConfig {
    static final String SERVICE_CODE = "voiceinput";
    private final String countryCode;
    private final String cultureCode;

    /** locale like "en-US" or "en_US"; null means the device's. */
    public TosConfig(String locale) {
        Locale l = locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
        this.countryCode = l.getCountry();
        this.cultureCode = SDKUtils.getCultureCode(l.toString());
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCultureCode() {
        return cultureCode;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getServiceCode() {
        return SERVICE_CODE;
    }
}
