/*
 * Helpers that read a string list out of JSON and map a JSON object to a Gson model.
 */
package com.wellaro.sdk.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellaro.sdk.core.icore.models.TransformJSON;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    private static final Gson gson = new GsonBuilder()
            .create();

    /**
     * Returns null when the key is missing or is not an array, and an unmodifiable list otherwise,
     * so callers can tell a missing key from an empty array.
     */
    public static List<String> getOptStringArrayAsList(JSONObject parent, String key) {
        JSONArray array = parent.optJSONArray(key);
        if (array != null) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optString(i));
            }
            return List.copyOf(values);
        }
        return null;
    }

    public static TransformJSON getTransformJSON(JSONObject fromObj){
        // Converts to text first and then lets Gson parse the text into the model.
        return gson.fromJson(String.valueOf(fromObj), TransformJSON.class);
    }
}
