package com.meizu.flyme.internet.util;

import com.meizu.flyme.internet.Result;

import java.lang.reflect.Method;

class MzTelephoneManager {
    static Result getDeviceId() {
        Result<Object> result = new Result<>();
        try {
            Method method = Class.forName("android.telephony.MzTelephonyManager").getMethod("getDeviceId");
            Object value = method.invoke(null);
            if (value != null) {
                result.value = value;
                result.ok = true;
            }
        } catch (Exception e) {
            // not a vendor build
        }
        return result;
    }
}
