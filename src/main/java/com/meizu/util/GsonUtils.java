package com.meizu.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
