/*
 * String constants shared across the package. TOS_VALUE_PATH is the Wearable data item path that
 * GWTosdataSync writes. IS_TOS_ACCEPTED and LANG_KEY are keys in the default shared preferences,
 * read and written by SDKUtils.
 */
package com.samsung.vsf.util;

public class Constants {
    public static final String TOS_VALUE_PATH = "/w_module_sec_watch_setting/general/voice_input/is_tos_accepted";
    /**
     * This is a preference key, not a value. SDKUtils stores the acceptance flag under this name,
     * so renaming it loses flags already saved on the device.
     */
    public static final String IS_TOS_ACCEPTED = "is_tos_true";
    public static final String FILE_ANDROID_ASSET_LICENSE = "file:///android_asset/License";
    public static final String IS_SYSTEM_CONFIG = "isSystemConfig";
    public static final String IS_PRIVACY_CONTENT = "IS_PRIVACY_CONTENT";
    public static final String EXTRA_TERM_TITLE = "EXTRA_TERM_TITLE";
    public static final String EXTRA_TERM_URL = "EXTRA_TERM_URL";
    public static final String LOCALE = "locale";
    public static final String LANG_KEY = "sip_language";
    public static final int REQUEST_TOS = 100;
    public static final String APP_NAME = "appName";
    public static final String IS_LAUNCHED_FROM_SETTINGS = "isLaunchedFromSettings";
    public static final String VOICE_INPUT_TOS_DATA_LABEL = "samsung_voice_input_privacy_legal_agree";
    public static final String IS_DARK_THEME = "isDarkTheme";
}
