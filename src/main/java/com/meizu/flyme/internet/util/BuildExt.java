package com.meizu.flyme.internet.util;

import com.meizu.flyme.internet.Result;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class BuildExt {
    private static final String CLASS_NAME = "android.os.BuildExt";

    static Result isRom() {
        return call("isFlymeRom");
    }

    static Result isInternational() {
        return call("isProductInternational");
    }

    static Result getModel() {
        Result<Object> result = new Result<>();
        try {
            Field field = Class.forName(CLASS_NAME).getField("MZ_MODEL");
            result.value = field.get(null);
            result.ok = true;
        } catch (Exception e) {
            // not a vendor build
        }
        return result;
    }

    private static Result call(String name) {
        Result<Object> result = new Result<>();
        try {
            Method method = Class.forName(CLASS_NAME).getMethod(name);
            result.value = method.invoke(null);
            result.ok = true;
        } catch (Exception e) {
            // not a vendor build
        }
        return result;
    }
}
