/*
 * Static helpers that read device state from Android system services, settings and Build fields,
 * mostly as "On"/"Off" or short status strings. Some helpers take a Context; others use
 * GlobalConstant's global context, and several of those return a default when it is null. Three
 * pieces of static state are shared across calls: the device ID set by setDeviceID, a lazily
 * created key–value map for custom entries, and an AOD status. setAODStatus writes that status and
 * getAODStatus consumes it once.
 */
package com.samsung.phoebus.utils;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * Returned by getDeviceID until setDeviceID replaces it.
     */
    private static String DEVICE_ID = "EMPTY_DEVICE_ID";
    /**
     * Stays null until the first putCustomDeviceInfo call, so getCustomElement returns null before
     * then.
     */
    private static HashMap<String, String> mExtraContextMap = null;

    private static String mAODStatus = "none";

    /**
     * One-shot read: returns the last value from setAODStatus, then resets it. A second call
     * without a new setAODStatus returns "none".
     */
    public static String getAODStatus() {
        String ret = mAODStatus;
        mAODStatus = "none";
        return ret;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            return cm.getActiveNetworkInfo();
        } else {
            PhLog.e(TAG, "Can't get ConnectivityManager.");
        }
        return null;
    }

    /**
     * Devices with no Bluetooth adapter report "Off".
     */
    public static String getBluetoothOnOffState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return "Off";
        }

        return bluetoothAdapter.isEnabled() ? "On" : "Off";
    }

    public static String getCurrentTime() {
        // Formats the current time as a 24-hour clock, for example "14:05:09", with no date part.
        SimpleDateFormat format = new SimpleDateFormat( "HH:mm:ss", Locale.KOREA);
        return format.format(new Date());
    }

    public static String getCustomElement(String key) {
        if (mExtraContextMap != null) {
            return mExtraContextMap.get(key);
        }
        return null;
    }

    public static String getDeviceID() {
        return DEVICE_ID;
    }

    /**
     * Tries the telephony device ID first, then the build serial, then hashes whichever it got.
     * Returns "" when there is no TelephonyManager, when reading the serial is refused, or when
     * MD5 is unavailable.
     */
    public static String getEncImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            PhLog.e(TAG, "Failed to get telephonyManager.");
            return "";
        }

        String imei = null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            PhLog.e(TAG, "Failed to get device id, " + e);
        }

        if (TextUtils.isEmpty(imei)) {
            try {
                imei = Build.getSerial();
            } catch (SecurityException e) {
                PhLog.e(TAG, "Failed to get serial, " + e);
                return "";
            }
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // ISO-8859-1 encodes one byte per character, so imei.length() covers the whole byte
            // array. The 16-byte MD5 digest becomes a 24-character Base64 string ending in "==",
            // with no line break because of NO_WRAP.
            md5.update(imei.getBytes(StandardCharsets.ISO_8859_1), 0, imei.length());
            return Base64.encodeToString(md5.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            PhLog.e(TAG, "Failed to encrypt, " + e);
        }

        return "";
    }

    public boolean isVideoCallSupported()
    {
        return false;
    }

    /**
     * Device-locked takes precedence: "secured" if the device is locked, "locked" if only the
     * keyguard is showing, otherwise "none". "none" is also returned when there is no context, or
     * when there is no KeyguardManager, because both flags then stay false.
     */
    public static String getLockScreenStatus() {
        String ret = "none";
        Context globalContext = GlobalConstant.getGlobalContext();
        if (globalContext == null) {
            return ret;
        }

        KeyguardManager keyguardManager = (KeyguardManager) globalContext.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isDeviceLocked = false;
        boolean isKeyguardLocked = false;

        if (keyguardManager != null) {
            isDeviceLocked = keyguardManager.isDeviceLocked();
            isKeyguardLocked = keyguardManager.isKeyguardLocked();
        }

        if (isDeviceLocked) {
            ret = "secured";
        } else if (isKeyguardLocked) {
            ret = "locked";
        }

        return ret;
    }

    /**
     * The MCC is the first three characters of the SIM operator, for example "31026" gives "310".
     * Returns "" when no SIM is ready or the operator has fewer than 3 characters.
     */
    public static String getMcc(Context context)
    {
        final String simOperator = getSimOperator(context);
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
            return simOperator.substring(0, 3);
        }
        return "";
    }

    /**
     * The MNC is everything after the first three characters and needs at least 5 in total, for
     * example "31026" gives "26", while "3102" gives "".
     */
    public static String getMnc(Context context)
    {
        final String simOperator = getSimOperator(context);
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
            return simOperator.substring(3);
        }
        return "";
    }

    public static String getModelAndVersion() {
        return Build.MODEL;
    }

    public static String getModelName() {
        // Removes only the first occurrence of "SAMSUNG-", wherever it appears in the model
        // string.
        return Build.MODEL.replaceFirst("SAMSUNG-", "");
    }

    public static String getMuteOnOffState()
    {
        AudioManager audioManager = (AudioManager) GlobalConstant.getGlobalContext().getSystemService(Context.AUDIO_SERVICE);

        // Only the silent ringer mode counts as mute; vibrate mode reports "Off" here and "On" in
        // getVibrateOnOff.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return "On";
        }

        return "Off";
    }

    public static String getSalesCode() {
        String salesCode = null;

        // SemSystemProperties exists only on some builds; when the class is missing, the value is
        // read through reflection instead.
        try {
            salesCode = SemSystemProperties.getSalesCode();
        } catch (NoClassDefFoundError e) {
            PhLog.e(TAG, "Failed to get sales code, " + e.getMessage());
            salesCode = getSystemProperties("ro.csc.sales_code");
        }
        // Both a null and an empty result are normalised to "NONE", so callers never get null.
        if (TextUtils.isEmpty(salesCode)) {
            salesCode = "NONE";
        }
        return salesCode;
    }

    public static int getSdkVer() {
        return Build.VERSION.SDK_INT;
    }

    private static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns null unless the SIM state is READY, which makes getMcc and getMnc return "".
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return telephonyManager.getSimOperator();
        } else {
            PhLog.i(TAG, "Failed to get sim info");
            return null;
        }
    }

    /**
     * Reads the sales code property through reflection on android.os.SystemProperties; any failure
     * is logged with the key and yields null.
     */
    private static String getSystemProperties(String key) {
        String retString = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            retString = (String) get.invoke(c, "ro.csc.sales_code");
        } catch (Exception e) {
            PhLog.e(TAG, "Unable to get the property:" + key + " => " + e.getMessage());
        }

        return retString;
    }

    public static String getVibrateOnOff()
    {
        AudioManager audioManager = (AudioManager) GlobalConstant.getGlobalContext().getSystemService(Context.AUDIO_SERVICE);

        if (AudioManager.RINGER_MODE_VIBRATE == audioManager.getRingerMode()) {
            return "On";
        }

        return "Off";
    }

    public static String getWifiOnOffState() {
        WifiManager wifiManager = (WifiManager) GlobalConstant.getGlobalContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled() ? "On" : "Off";
    }

    /**
     * True only when the MCC is 460 or 461; with no ready SIM the MCC is "" and the result is
     * false.
     */
    public static boolean hasChinaSim(Context context) {
        final String mcc = getMcc(context);
        return "460".equals(mcc) || "461".equals(mcc);
    }

    public static boolean isAirplaneModeOn() {
        Context globalContext = GlobalConstant.getGlobalContext();
        if (globalContext == null) {
            return false;
        }

        // A missing setting defaults to 0 (off); any nonzero value counts as on. Without a global
        // context the result is false.
        return Settings.System.getInt(globalContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;

        // With no ConnectivityManager or no active network, the result is false.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            isConnected = networkInfo.isConnected();
        }

        PhLog.i(TAG, "isNetworkConnected:" + isConnected);
        return isConnected;
    }

    public static boolean isUltraPowerSavingMode(Context context) {
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();

        if (contentResolver != null) {
            try {
                // Only the exact value 1 counts as enabled; any other value, or an exception while
                // reading, gives false.
                int ret = Settings.System.getInt(contentResolver, "ultra_powersaving_mode", 0);
                if (ret == 1) {
                    return true;
                }
            } catch (Exception e) {
                PhLog.e(TAG, "getInt(ultra_powersaving_mode) failed: " + e.toString());
                return false;
            }
        } else {
            PhLog.e(TAG, "ContentResolver null");
            return false;
        }

        return false;
    }

    /**
     * A null key is ignored and returns null; otherwise the result is the previous value stored
     * for that key, or null if there was none.
     */
    public static String putCustomDeviceInfo(String key, String value) {
        if (key == null) {
            return null;
        }

        if (mExtraContextMap == null) {
            mExtraContextMap = new HashMap<>();
        }
        return mExtraContextMap.put(key, value);
    }

    public static void setAODStatus() {
        // Reset first, so a missing context or an aod_show_state other than 1 leaves "none" for
        // getAODStatus.
        mAODStatus = "none";

        Context globalContext = GlobalConstant.getGlobalContext();
        if (globalContext == null) {
            return;
        }

        if((Settings.System.getInt(globalContext.getContentResolver(), "aod_show_state", 0) == 1)) {
            mAODStatus = "shown";
        }
    }

    public static void setDeviceID(String deviceID) {
        // Replaces the default value returned by getDeviceID; any string, including null, is
        // stored as is.
        DEVICE_ID = deviceID;
    }
}
