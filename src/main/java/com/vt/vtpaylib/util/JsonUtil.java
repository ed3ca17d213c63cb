/*
 * Parses the text as a JSON object and reads one key with optString, so null input and invalid
 * JSON both end in the empty string.
 */
package com.vt.vtpaylib.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值
 */
public class JsonUtil {

    /**
     * 取 json 中 key 对应的值（对象、数组取其 JSON 文本），取不到时返回 ""
     */
    public static String getParam(String json, String key) {
        if (json == null) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
