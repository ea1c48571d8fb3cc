package com.meizu.cloud.app.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import timber.log.Timber;

public class JSONUtils {
    private JSONUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseJSONObject(String json, TypeReference<?> typeReference) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return (T) JSON.parseObject(json, typeReference.getType());
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }

    public static <T> T parseResultModel(String json, TypeReference<T> typeReference) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json, typeReference);
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }
}
