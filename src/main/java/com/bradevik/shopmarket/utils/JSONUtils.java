package com.bradevik.shopmarket.utils;

import com.google.gson.Gson;

/**
 * Turns reply text into beans and beans into JSON with Gson. Field names are the JSON keys.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
