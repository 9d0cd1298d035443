package cn.gardario.common;

import org.json.JSONArray;
import org.json.JSONObject;

// null where a value is absent or the text does not parse
public class JsonTool {

    /**
     * Parse helpers around org.json that return null where a value is absent or the text does not
     * parse, so calls can be chained without try blocks.
     */
    public static JSONObject parseToJSONObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    // an object gives a one-element array
    public static JSONArray parseToJSONOArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            JSONObject json = parseToJSONObject(text);
            // For example, {"a":1} fails as an array, parses as an object and comes back as
            // [{"a":1}].
            return json == null ? null : new JSONArray().put(json);
        }
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        // optJSONObject gives null both for an index out of range and for an element that is not
        // an object.
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getJsonValue(JSONObject json, String key) {
        // A key mapped to JSON null gives null rather than a string from optString; other values,
        // numbers included, come back in string form.
        if (json == null || !json.has(key) || json.isNull(key))
            return null;
        return json.optString(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
