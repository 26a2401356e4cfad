/*
 * Derives feature and experiment flags from a set of group names and keeps them in static fields
 * that static getters read. Instances come from get and only carry a context and preferences.
 * storeFeatureFlags requires the auth manager to have synced user info, then sets the multilingual
 * flags, the forced-update flags and the stats flag in that order and marks experiments as stored.
 * Several getters return true regardless of any stored state.
 */
package com.wellaro.sdk.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.wellaro.sdk.auth.deprecated.AuthManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class FeatureConfig {
    
    private final String TAG = FeatureConfig.class.getSimpleName();
    
    private final String EXPERIMENT_ANDROID_STATS_PROD = "android_stats_experiment2";
    
    public static final String FEATURE_SYNONYMS_ENABLED = "feature_synonyms_enabled";
    public static final String FEATURE_ENCRYPTION_ENABLED = "feature_encryption_enabled";
    private static final String DEBUG_TONE_DETECTION_ENABLED = "debug_feature_tone_detection";
    public static boolean encrpytion_enabled;
    public static final String FEATURE_GROUP_TAG = "feature_group_tag";
    /**
     * A comma-joined list of all group names, written by the forced-update scan on a match and
     * always by the stats check.
     */
    public static String groupTag;

    private static Boolean toneDetectionEnabled = false;
    private static boolean androidStatsEnabled;
    /**
     * Static although set by the constructor, so each get call replaces the value for every
     * instance.
     */
    private static SharedPreferences preferences;
    private Context context;
    
    private static boolean experimentsStored = false;
    
    private static boolean multilingualEnabled = false;
    private static boolean multilingualEligibility = false;
    
    private final String EXPERIMENT_FORCEDUPDATE_NAME_PREFIX =
            "android_forcedupdate";
    private final String EXPERIMENT_FORCEDUPDATE_IMMEDIATE =
            "android_forcedupdate_immediate";
    private final String EXPERIMENT_FORCEDUPDATE_SOON = "android_forcedupdate_soon";

    private static boolean isUpdateSoon = false;
    private static boolean isUpdateImmediate = false;
    
    private FeatureConfig(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }
    
    public static FeatureConfig get(Context context, SharedPreferences preferences) {
        return new FeatureConfig(context, preferences);
    }
    
    public static boolean shouldUpdateImmediate() {
        return isUpdateImmediate;
    }
    
    public static boolean shouldUpdateSoon() {
        return isUpdateSoon;
    }
    
    public static void resetUpdateFlags() {
        isUpdateSoon = false;
        isUpdateImmediate = false;
    }
    
    /**
     * Resets both flags, then stops at the first name that has the prefix and contains the
     * immediate or soon marker; HashSet order is unspecified, so if names with both markers are
     * present either may win. Example: {"android_forcedupdate_soon_x"} sets isUpdateSoon.
     */
    public void storeForcedUpdateFeatureFlags(HashSet<String> groups) {
        resetUpdateFlags();
        String experimentName;
        for (Object rawExperimentName : groups) {
            if (rawExperimentName.toString().startsWith(EXPERIMENT_FORCEDUPDATE_NAME_PREFIX)) {
                experimentName = rawExperimentName.toString();
                
                // The immediate marker is tested first, so a name containing both markers sets
                // only isUpdateImmediate.
                if (experimentName.contains(EXPERIMENT_FORCEDUPDATE_IMMEDIATE)) {
                    isUpdateImmediate = true;
                } else if (experimentName.contains(EXPERIMENT_FORCEDUPDATE_SOON)) {
                    isUpdateSoon = true;
                } else {
                    // A name with the prefix but neither marker is skipped, and the scan
                    // continues.
                    continue;
                }
                groupTag = printGroupTags(groups);
                break;
            }
        }
    }
    
    private void checkAndroidStatsEnabled(HashSet<String> groups) {

        // Exact membership, so a name that only contains the experiment string does not count.
        if (groups.contains(EXPERIMENT_ANDROID_STATS_PROD)) {
            androidStatsEnabled = true;
        } else {
            androidStatsEnabled = false;
        }
        groupTag = printGroupTags(groups);
    }
    
    public static boolean isSynonymsAutoDelayEnabled() {
        return true;
    }
    
    public static boolean isSynonymsEnabled() {
        return true;
    }
    
    public static boolean isoAuthLoginEnabled() {
        return true;
    }
    
    public static boolean isSwipeEnabled() {
        return true;
    }
    
    public static Boolean isToneDetectionExperimentEnabled() {
        return toneDetectionEnabled;
    }
    
    
    public static boolean isAndroidStatsEnabled() {
        return androidStatsEnabled;
    }
    
    public static boolean storedExperiments() {
        return experimentsStored;
    }
    
    public void storeFeatureFlags(HashSet<String> groups) {
        // Without synced user info nothing changes, including experimentsStored.
        if (AuthManager.getInstance(context, "1.3.4").getUserInfoSynced() == null) {
            return;
        }
        
        storeMultilingualFeatureFlags(groups);
        storeForcedUpdateFeatureFlags(groups);
        
        // Runs after the forced-update scan and writes the same groupTag string again.
        checkAndroidStatsEnabled(groups);
        
        experimentsStored = true;
    }
    
    /**
     * Each name is followed by ", ", so {"a", "b"} gives "a, b, " in HashSet order, and an empty
     * set gives "".
     */
    private static String printGroupTags(final HashSet<String> groups) {
        StringBuilder groupNames = new StringBuilder();

        for (final String groupName : groups) {
            groupNames.append(groupName);
            groupNames.append(", ");
        }
        String groupNamesString = groupNames.toString();
        return groupNamesString;
    }
    
    /**
     * Eligibility is true if any system locale or any enabled keyboard subtype is non-English;
     * multilingualEnabled is set true in every case.
     */
    private void storeMultilingualFeatureFlags(HashSet<String> groups) {
        if (hasNonEnglishLocale()) {
            multilingualEligibility = true;
        } else if (previousKeyboardHasNonEnglish()) {
            multilingualEligibility = true;
        } else {
            multilingualEligibility = false;
        }
        multilingualEnabled = true;
    }
    
    private static boolean hasNonEnglishLocale() {
        LocaleListCompat myLocales = ConfigurationCompat.getLocales(Resources.getSystem().
                getConfiguration());
        for (int i = 0; i < myLocales.size(); i++) {
            Locale myLang = myLocales.get(i);
            // Compares only the start of the language code, so "en" passes and "fr" returns true.
            if (!myLang.getLanguage().startsWith("en")) {
                return true;
            }
        }
        return false;
    }
    
    private boolean previousKeyboardHasNonEnglish() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> inputMethodsList = imm.getEnabledInputMethodList();
        for (InputMethodInfo inputMethod : inputMethodsList) {
            // Passing true includes subtypes that are implicitly selected.
            List<InputMethodSubtype> inputMethodSubtypes = imm.getEnabledInputMethodSubtypeList(inputMethod, true);
            for (InputMethodSubtype inputMethodSubtype : inputMethodSubtypes) {
                // Only keyboard-mode subtypes are checked; "fr_FR" gives "fr" and returns true,
                // "en_US" gives "en", and a locale shorter than two characters, such as "", is
                // skipped.
                if (inputMethodSubtype.getMode().equals("keyboard")) {
                    String locale = inputMethodSubtype.getLocale();
                    int LANGUAGE_CODE_LENGTH = 2;
                    if (locale.length() >= LANGUAGE_CODE_LENGTH) {
                        String languageCode = locale.substring(0, LANGUAGE_CODE_LENGTH);
                        if (!languageCode.equals("en")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
}
