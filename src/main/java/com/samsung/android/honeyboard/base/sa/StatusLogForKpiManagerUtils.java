/*
 * Keeps keyboard usage statistics in SharedPreferences. Per-language keypad statistics live in the
 * static statsMap: loadStatsFromPreferences fills it from one JSON string, putStats adds entries,
 * saveStatsToPreferences writes the whole map back through mapToJson, and clearAll empties both
 * the map and the stored string. Backspace records and weekly status records are kept as
 * Gson-encoded lists in their own preference files. Each save reads the list, appends to it and
 * rewrites it, capping it at 52 entries by dropping the oldest. Changes to statsMap reach storage
 * only when saveStatsToPreferences runs.
 */
package com.samsung.android.honeyboard.base.sa;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.honeyboard.base.language.Language;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.samsung.android.honeyboard.common.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import systeminfo.SystemInfo;

import packageutil.PackageUtils;

import config.KeyboardConfig;

import language.LanguageManager;

import info.KeyboardInfo;

import org.koin.java.KoinJavaComponent;

public abstract class StatusLogForKpiManagerUtils {
    public static final Logger logger = Logger.create(StatusLogForKpiManagerUtils.class);

    /**
     * In order to put the object to share preference, it should make the object to String type.
     */
    public static final SharedPreferences preferences =
            KoinJavaComponent.get(SharedPreferences.class);
    /**
     * Shared, unsynchronised in-memory store keyed by the caller's string. getStatsMap hands out
     * this same instance, so edits through it change what saveStatsToPreferences writes.
     */
    public static HashMap<String, LanguageStatistics> statsMap = new HashMap<>();

    /**
     * Compares entries by the timestamp of their values in descending order.
     * Used to sort the statistics data
     */
    public static final Comparator timestampComparator = (Comparator<Map.Entry<String, LanguageStatistics>>) (o1, o2) ->
            compareByTimestamp(o1, o2);

    /**
     * Builds one JSON object whose keys are the map keys and whose values are each
     * LanguageStatistics' toJson form. An entry whose put fails is logged and left out, while the
     * rest are still written. Every value must be a LanguageStatistics, or the loop's typed access
     * fails with a cast error.
     */
    public static String mapToJson(HashMap map) {
        JSONObject json = new JSONObject();
        Set set = map.entrySet();
        List<Map.Entry<String, LanguageStatistics>> list = new ArrayList<>(set);
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getKey();
            JSONObject value = list.get(i).getValue().toJson();
            try {
                json.put(key, value);
            } catch (JSONException e) {
                logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, " Error in converting language keypad statistics map into json");
            }
        }

        return json.toString();
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Returns the stored backspace records, or a new empty list when nothing is stored or the text
     * does not parse as that list type. It only reads and never rewrites the preference.
     */
    public static ArrayList<BackspaceInfo> getBackspaceInfoList(Context context) {
        ArrayList<BackspaceInfo> backspaceInfoArrayList;
        SharedPreferences pref =
                context.getSharedPreferences("backspace_information",
                        Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("big_data_backspace_information_list", "");

        if (json == null || json.isEmpty()) {
            backspaceInfoArrayList = new ArrayList<>();
        } else {
            try {
                backspaceInfoArrayList = gson.fromJson(json, new TypeToken<ArrayList<BackspaceInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, "getBackspaceInfoListFromJson has JsonSyntaxException");
                backspaceInfoArrayList = new ArrayList<>();
            }
        }

        return backspaceInfoArrayList;
    }

    public static HashMap getStatsMap() {
        return statsMap;
    }

    /**
     * Sorts a copy of the entries newest first and returns at most four; for example, timestamps
     * 5, 9, 1, 7, 3, 8 give 9, 8, 7, 5. The caller's list is never reordered. A longer input
     * yields a subList view of the sorted copy.
     */
    public static List getTopFourEntries(List<Map.Entry<String, LanguageStatistics>> statsMapEntries) {
        List<Map.Entry<String, LanguageStatistics>> languageStatesEntries = new ArrayList<>(statsMapEntries);
        languageStatesEntries.sort(timestampComparator);
        return languageStatesEntries.size() > 4 ?
                languageStatesEntries.subList(0, 4) : languageStatesEntries;
    }

    /**
     * Weekly counterpart of getBackspaceInfoList, with the same empty-list fallback for missing or
     * unparsable data.
     */
    public static ArrayList<WeeklyStatus> getWeeklyStatusList(Context context) {
        ArrayList<WeeklyStatus> weeklyStatusArrayList;
        SharedPreferences pref =
                context.getSharedPreferences("weekly_status_information",
                        Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json =
                pref.getString("big_data_weekly_status_information_list", "");

        if (json == null || json.isEmpty()) {
            weeklyStatusArrayList = new ArrayList<>();
        } else {
            try {
                weeklyStatusArrayList = gson.fromJson(json, new TypeToken<ArrayList<WeeklyStatus>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, "getBackspaceInfoListFromJson has JsonSyntaxException");
                weeklyStatusArrayList = new ArrayList<>();
            }
        }

        return weeklyStatusArrayList;

    }

    /**
     * The arguments are swapped in Long.compare so that larger, newer timestamps sort first.
     */
    public static int compareByTimestamp(Map.Entry<String, LanguageStatistics> o1,
                                         Map.Entry<String, LanguageStatistics> o2) {
        return Long.compare(o2.getValue().timestamp, o1.getValue().timestamp);
    }

    /**
     * Merges stored entries into statsMap without clearing it first. Keys already present but
     * absent from storage stay, and stored keys replace existing ones. A missing or empty string
     * leaves the map untouched.
     */
    public static void loadStatsFromPreferences() {
        String languageKeypadStatsJson = preferences.getString(
                "big_data_sa_languages_keypad_stats_json_v_1", "");
        if (languageKeypadStatsJson != null && !languageKeypadStatsJson.isEmpty()) {
            try {
                JSONObject jsonMap = new JSONObject(languageKeypadStatsJson);
                Iterator<String> keysItr = jsonMap.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // getJSONObject throws when a value is not an object. The catch below then
                    // ends the whole load, keeping entries already merged and skipping the
                    // remaining keys.
                    JSONObject json = jsonMap.getJSONObject(key);
                    LanguageStatistics languageKeypadStatistics = LanguageStatistics.fromJson(json);
                    // fromJson returns null when a required field is missing or malformed; such
                    // entries are logged and skipped rather than stored.
                    if (languageKeypadStatistics != null) {
                        logger.info("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                                "loadLanguageKeypadStatisticsJsonToMap, " , languageKeypadStatistics.statistics);
                        statsMap.put(key, languageKeypadStatistics);
                    } else {
                        logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                                "languageKeypadStatistics is null");
                    }
                }
                logger.info("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        "Loaded language keypad statistics from json");
            } catch (JSONException e) {
                logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, " Error in converting language keypad statistics json into map");
            }
        }
    }

    /**
     * Builds one backspace record stamped with the current time formatted as year-month-day
     * hour:minute:second. It adds the given inputs and the keyboard type, language, candidate
     * view, keyboard, display, screen and device state read at call time. LanguageManager and
     * KeyboardConfig are fetched from Koin on every call.
     */
    public static BackspaceInfo createBackspaceInfo(Context context, long backspaceCount, String requestReason,
                                                    long a12Timer, String preText, String afterText,
                                                    Language language) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        String dateTime = sdf.format(System.currentTimeMillis());
        String appName =
                PackageUtils.getAppName(context, context.getPackageName());

        LanguageManager languageManager = KoinJavaComponent.get(LanguageManager.class);
        KeyboardConfig keyboardConfig = KoinJavaComponent.get(KeyboardConfig.class);

        return new BackspaceInfo(dateTime, appName, requestReason, preText,
                afterText, backspaceCount, a12Timer,
                keyboardConfig.getKeyboardType(),
                languageManager.getCurrentLanguage().getEngName(),
                language.checkActiveOption().getValue(),
                languageManager.getCandidateView().getState(),
                KeyboardInfo.DEFAULT.getState(context),
                SystemInfo.INSTANCE.getDisplayMode(context),
                SystemInfo.INSTANCE.getScreenState(context),
                SystemInfo.INSTANCE.getDeviceType(context));
    }

    /**
     * Only updates memory; saveStatsToPreferences must run for the entry to be stored.
     */
    public static void putStats(String key, LanguageStatistics languageKeypadStatistics) {
        statsMap.put(key, languageKeypadStatistics);
    }

    /**
     * Stores null under the stats key, which SharedPreferences treats as removing it. Unlike
     * clearAll, it leaves statsMap as it is, so a later saveStatsToPreferences writes those
     * entries back.
     */
    public static void clearStatsPreferences() {
        logger.info("sendSALogging - resetPreferences of key " +
                "BIG_DATA_SA_LANGUAGE_KEYPAD_STATS_JSON");
        preferences.edit().putString(
                "big_data_sa_languages_keypad_stats_json_v_1", null).apply();
        logger.info("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]", "Saved " +
                "language and keypad statistics into preferences");
    }

    /**
     * Empties the in-memory map and removes the stored stats string, so a later load finds
     * nothing.
     */
    public static void clearAll() {
        statsMap.clear();
        preferences.edit().remove(
                "big_data_sa_languages_keypad_stats_json_v_1").apply();
    }

    /**
     * Loads the stored backspace list, appends one freshly built record and writes the whole list
     * back with apply.
     */
    public static void saveBackspaceInfo(Context context, long backspaceCount, String requestReason,
                                         long a12Timer, String preText, String afterText,
                                         Language language) {
        ArrayList<BackspaceInfo> backspaceInfoArrayList;
        SharedPreferences pref =
                context.getSharedPreferences("backspace_information",
                        Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json =
                pref.getString("big_data_backspace_information_list", "");

        if (json == null || json.isEmpty()) {
            backspaceInfoArrayList = new ArrayList<>();
        } else {
            try {
                backspaceInfoArrayList = gson.fromJson(json, new TypeToken<ArrayList<BackspaceInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, "saveBackspaceInfo has JsonSyntaxException");
                // Unparsable stored data becomes an empty list below, so this save overwrites the
                // earlier records with just the new one.
                backspaceInfoArrayList = null;
            }
        }

        if (backspaceInfoArrayList == null) {
            backspaceInfoArrayList = new ArrayList<>();
        }

        // Once the list holds 52 entries, the oldest at index 0 is dropped before the append,
        // keeping it at 52. The check is for exactly 52, so only a list of that size is trimmed.
        if (backspaceInfoArrayList.size() == 52) {
            backspaceInfoArrayList.remove(0);
        }

        backspaceInfoArrayList.add(
                createBackspaceInfo(context, backspaceCount, requestReason, a12Timer,
                        preText, afterText, language));

        json = gson.toJson(backspaceInfoArrayList);
        pref.edit().putString("big_data_backspace_information_list",
                json).apply();
    }

    /**
     * Same load, evict, append and rewrite cycle as saveBackspaceInfo, applied to a caller-built
     * WeeklyStatus in the weekly status preference file.
     */
    public static void saveWeeklyStatus(Context context, WeeklyStatus weeklyStatus) {
        ArrayList<WeeklyStatus> weeklyStatusArrayList;
        SharedPreferences pref =
                context.getSharedPreferences("weekly_status_information",
                        Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json =
                pref.getString("big_data_weekly_status_information_list", "");

        if (json == null || json.isEmpty()) {
            weeklyStatusArrayList = new ArrayList<>();
        } else {
            try {
                weeklyStatusArrayList = gson.fromJson(json, new TypeToken<ArrayList<WeeklyStatus>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                logger.error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, "saveBackspaceInfo has JsonSyntaxException");
                weeklyStatusArrayList = null;
            }
        }

        if (weeklyStatusArrayList == null) {
            weeklyStatusArrayList = new ArrayList<>();
        }

        if (weeklyStatusArrayList.size() == 52) {
            weeklyStatusArrayList.remove(0);
        }

        weeklyStatusArrayList.add(weeklyStatus);

        json = gson.toJson(weeklyStatusArrayList);
        pref.edit().putString("big_data_weekly_status_information_list", json).apply();
    }

    /**
     * Persists all of statsMap as one JSON string, replacing whatever was stored; an empty map is
     * stored as "{}".
     */
    public static void saveStatsToPreferences() {
        preferences.edit().putString(
                "big_data_sa_languages_keypad_stats_json_v_1",
                mapToJson(statsMap)).apply();
        logger.info("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]", "Saved " +
                "language and keypad statistics into preferences");
    }

    /**
     * Per-language keypad statistics record that round-trips through a flat JSON object. The key
     * strings, spelling included, must stay as they are for previously saved data to load.
     */
    public static class LanguageStatistics {
        public long deleteKeyCount;
        public long alphaKeyCount;
        public boolean isPortrait;
        public String keyboardType;
        public KeyboardStatistics statistics;
        public int displayType;
        public int viewType;
        /**
         * Used for ordering entries; it is neither written by toJson nor read by fromJson, so
         * records loaded from preferences carry 0 until a caller sets it.
         */
        public long timestamp;

        /**
         * statistics starts as an empty KeyboardStatistics, so a fresh record never holds null
         * there.
         */
        public LanguageStatistics() {
            this.statistics = new KeyboardStatistics();
        }

        /**
         * Requires all seven keys with convertible values. Any failure, including malformed nested
         * statistics text, is logged and yields null instead of a partly filled record.
         */
        public static LanguageStatistics fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            LanguageStatistics languageKeypadStatistics = new LanguageStatistics();
            Gson gson = new Gson();
            try {
                languageKeypadStatistics.deleteKeyCount =
                        jsonObject.getLong("DELETE_KEY_COUNT");
                languageKeypadStatistics.alphaKeyCount =
                        jsonObject.getLong("ALPHA_KEY_COUNT");
                languageKeypadStatistics.isPortrait =
                        jsonObject.getBoolean("IS_POTRAIT");
                languageKeypadStatistics.keyboardType =
                        jsonObject.getString("KEYBOARD_TYPE");
                // STATISTIC_DATA holds the KeyboardStatistics as a JSON string nested inside the
                // object, so it is parsed a second time with Gson.
                languageKeypadStatistics.statistics =
                        gson.fromJson(jsonObject.getString("STATISTIC_DATA"), KeyboardStatistics.class);
                languageKeypadStatistics.displayType = jsonObject.getInt("DISPLAY_TYPE");
                languageKeypadStatistics.viewType = jsonObject.getInt("VIEW_TYPE");
            } catch (JSONException e) {
                getLogger().error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        e, " Error in creating language statistics object from JSON object");
                return null;
            } catch (JsonSyntaxException es) {
                getLogger().error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]",
                        es, " Error in creating language statistics object from JSON object");
                return null;
            }
            return languageKeypadStatistics;
        }

        /**
         * When a put fails, the error is logged and the object is returned with whatever fields
         * were set before the failure.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            final Gson gson = new Gson();
            try {
                jsonObject.put("DELETE_KEY_COUNT", deleteKeyCount);
                jsonObject.put("ALPHA_KEY_COUNT", alphaKeyCount);
                jsonObject.put("IS_POTRAIT", isPortrait);
                jsonObject.put("KEYBOARD_TYPE", keyboardType);
                // Embeds the nested statistics as a Gson string, matching how fromJson reads them
                // back.
                jsonObject.put("STATISTIC_DATA", gson.toJson(statistics));
                jsonObject.put("DISPLAY_TYPE", displayType);
                jsonObject.put("VIEW_TYPE", viewType);
            } catch (JSONException e) {
                getLogger().error("[" + StatusLogForKpiManagerUtils.class.getSimpleName() + "]", e,
                        " Error in creating language statistics JSON object");
            }
            return jsonObject;
        }
    }
}
