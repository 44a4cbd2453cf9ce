/*
 * Reads fields from a JSONObject with fallbacks: a null object or a missing key gives null, an
 * empty string, 0 or false instead of an exception. A key that is present but holds an
 * unconvertible value still makes the get call throw JSONException, which is why each method
 * declares it.
 */
package com.brivirix.thirdsdk.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject optJSONObject(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject != null && jsonObject.has(key) ? jsonObject.getJSONObject(key) : null;
    }

    public static String optString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject != null && jsonObject.has(key) ? jsonObject.getString(key) : "";
    }

    public static int optInt(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject != null && jsonObject.has(key) ? jsonObject.getInt(key) : 0;
    }

    public static boolean optBoolean(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject != null && jsonObject.has(key) && jsonObject.getBoolean(key);
    }
}
