/*
 * Builds and parses one JSON message of the control link. readString clears both fields before
 * parsing, so input that fails to parse leaves type "" and data null rather than the previous
 * message's values.
 */
package cn.gardario.vui.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the control link: {"type":T,"data":D}, D being Base64 text made by the caller.
 */
public class TransferData {
    private String type = "";
    private String data = null;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Null is stored as "", so getType and toString never see a null type.
        this.type = type == null ? "" : type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void readString(String json) {
        type = "";
        data = null;
        try {
            JSONObject obj = new JSONObject(json);
            type = obj.optString("type", "");
            if (obj.has("data")) {
                data = obj.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            // A null data is left out of the object, and readString of that output gives data null
            // again.
            if (data != null) {
                obj.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
