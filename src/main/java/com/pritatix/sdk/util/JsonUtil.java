/*
 * Converts between objects and JSON text through one shared Gson instance; reading never throws,
 * and on bad text it logs that text and gives null.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * null when the text is not JSON of that shape.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public <T> T fromJson(String json, Type type) {
        try {
            // Gson also gives null for null or empty text, so callers must check the result even
            // when no error is logged.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "JSON 解析失败：" + json, e);
            return null;
        }
    }
}
