/*
 * Wraps one shared Gson instance, which is thread-safe, for serializing objects and parsing JSON.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 的 JSON 读写。
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * This overload serves generic targets, such as the TypeToken list type used by
     * LoginInfoUtils.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
