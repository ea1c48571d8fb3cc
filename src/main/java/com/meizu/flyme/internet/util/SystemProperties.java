package com.meizu.flyme.internet.util;

import com.meizu.flyme.internet.Result;
import com.meizu.flyme.internet.log.Logger;

import java.lang.reflect.Method;

class SystemProperties {
    static Result get(String key) {
        Result<String> result = new Result<>();
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String value = (String) method.invoke(null, key);
            if (value != null && value.length() > 0) {
                result.value = value;
                result.ok = true;
            }
        } catch (Exception e) {
            Logger.e("SystemProperties", "get " + key, e);
        }
        return result;
    }
}
