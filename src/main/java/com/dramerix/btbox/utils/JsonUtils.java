/*
 * Reads single top-level fields out of a JSON string, parsing it afresh on each call, and
 * serializes a map to a JSON string.
 */
package com.dramerix.btbox.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Json读取与生成；json为null或无法解析时返回默认值
 */
public class JsonUtils {

    public static String getStringValue(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // isNull is true both for an absent key and for an explicit JSON null, so both give ""
            // rather than the text "null".
            return object.isNull(key) ? "" : object.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getIntValue(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getBooleanValue(String json, String key) {
        try {
            return new JSONObject(json).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * JSONArray与JSONObject的值按原样写成数组与对象
     */
    public static String mapToJsonString(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
