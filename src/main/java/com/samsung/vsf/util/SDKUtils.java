/*
 * Static helpers for locale, network, region, theme, accessibility and terms-of-service state,
 * sharing no state besides the log tag. Terms acceptance and the chosen language live in the
 * default shared preferences under keys from Constants. The region checks read the CSC country ISO
 * system property.
 */
package com.samsung.vsf.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.LocaleList;
import android.os.SemSystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.samsung.vsf.Log;
import com.samsung.vsf.asrsdk.R;

import java.util.Locale;

public class SDKUtils {
    private static final String TAG = SDKUtils.class.getSimpleName();

    /**
     * Keeps at most five characters and turns underscores into hyphens, so "en_US" becomes
     * "en-US". For "zh-Ha" the code is rebuilt from the first two and last two characters of the
     * full input, so "zh_Hant_TW" gives "zh-TW".
     */
    public static String getCultureCode(String culture) {
        String cultureCode = culture.length() > 5 ? culture.substring(0, 5) : culture;
        cultureCode = cultureCode.replace("_", "-");
        if (cultureCode.equals("zh-Ha")) {
            return culture.substring(0, 2) + "-" + culture.substring(culture.length() - 2, culture.length());
        }
        return cultureCode;
    }

    /**
     * networkId is a ConnectivityManager network type. The result is false when ctx is null, when
     * the service is unavailable, or when there is no NetworkInfo for that type.
     */
    public static boolean isNetworkConnected(Context ctx, int networkId) {
        boolean isConnected = false;
        if (ctx != null) {
            ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getNetworkInfo(networkId);
                isConnected = networkInfo == null ? false : networkInfo.isConnected();
            }
        } else {
            Log.d(TAG, "isWifiEnabled ctx is null");
        }
        return isConnected;
    }

    /**
     * Compares the CSC country code with "KR", ignoring case.
     */
    public static boolean isKoreanDevice() {
        String cscCountry = SemSystemProperties.get("ro.csc.countryiso_code");
        return "KR".equalsIgnoreCase(cscCountry) ? true : false;
    }

    /**
     * A stored language wins over the configuration locale string. Values over five characters are
     * cut, so "zh_CN_#Hans" becomes "zh_CN".
     */
    public static String getCurrentLanguage(Context context) {
        String language =  PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Constants.LANG_KEY, context.getResources().getConfiguration().locale.toString());
        if (language.length() > 5) {
            language = language.substring(0, 5);
        }
        Log.d(TAG, "getCurrentLanguage " + language);
        return language;
    }

    public static boolean isNightMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * Does a linear, case-insensitive search of the gdpr_countries array for the CSC country code.
     * It returns false when no entry matches.
     */
    public static boolean isGdprCountry(Context context) {
        String cscCountry = SemSystemProperties.get("ro.csc.countryiso_code");
        Log.d(TAG,"cscCountry " + cscCountry);
        String[] countries = context.getResources().getStringArray(R.array.gdpr_countries);
        boolean isGDPRCountry = false;
        for (String country : countries) {
            if (country.equalsIgnoreCase(cscCountry)) {
                isGDPRCountry = true;
                break;
            }
        }
        return isGDPRCountry;
    }

    public static boolean isTOSAccepted(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isTOSAccepted = preference.getBoolean(Constants.IS_TOS_ACCEPTED, false);
        return isTOSAccepted;
    }

    /**
     * apply updates the in-memory preferences at once, so isTOSAccepted sees the new value right
     * away, while the disk write finishes in the background.
     */
    public static void setTOSAccepted(Context context, boolean value) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(Constants.IS_TOS_ACCEPTED, value);
        editor.apply();
    }

    /**
     * Resolves the string in the locale of the "android" package resources rather than in the
     * app's own configuration, and falls back to Locale.US if that package is not found. The
     * configuration is copied so the context's own configuration stays unchanged.
     */
    public static String getStringInSystemLocale(Context context, int resourceId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale locale = Locale.US;
        PackageManager pm = context.getPackageManager();
        try {
            Resources resSys = pm.getResourcesForApplication("android");
            Configuration configSys = resSys.getConfiguration();
            locale = configSys.locale;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Exception occurred while retrieving system locale!");
        }
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources().getString(resourceId);
    }

    public static String getSDKAarVersion() {
        return "2.0.30";
    }

    /**
     * Expects "lang_COUNTRY", for example "EN_us", which gives Locale("en", "US"). Input with no
     * underscore throws ArrayIndexOutOfBoundsException at languageCode[1]. The JVM default locale,
     * the default LocaleList and this context's resources are all changed.
     */
    public static void updateLocale(Context context, String language) {
        String languageCode[] = language.split("_");
        String country = languageCode[1].toUpperCase();
        language = languageCode[0].toLowerCase();
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocales(localeList);
        context.getResources().updateConfiguration(configuration,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A missing setting counts as disabled instead of an error.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        try {
            return Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
