/*
 * Returns device identifiers and build details to the page. IMEI and serial number come from
 * DeviceInfoUtils, the default SIM's IMSI and phone number from SimCardUtils, and the model, SDK
 * level, release string and display build string from the platform.
 */
package com.meizu.compaign.hybrid.handler;

import android.os.Build;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.sdkcommon.utils.DeviceInfoUtils;
import com.meizu.compaign.sdkcommon.utils.SimCardUtils;

public class DeviceInfoUrlHandler extends BaseUrlHandler {
    @HandlerMethod
    public String getIMEI() {
        return DeviceInfoUtils.getIMEI(activity);
    }

    @HandlerMethod
    public String getSN() {
        return DeviceInfoUtils.getSN(activity);
    }

    @HandlerMethod
    public String getModel() {
        return DeviceInfoUtils.getModel();
    }

    @HandlerMethod
    public int getAndroidSdkLevel() {
        // Integer API level, for example 29 on Android 10. Unlike getAndroidVersion, it is a
        // number and not a release name.
        return Build.VERSION.SDK_INT;
    }

    @HandlerMethod
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    @HandlerMethod
    public String getFlymeVersion() {
        // Returns the Build.DISPLAY build display string exactly as the system reports it.
        return Build.DISPLAY;
    }

    @HandlerMethod
    public String getDefaultIMSI() {
        return SimCardUtils.getDefaultIMSI(activity);
    }

    @HandlerMethod
    public String getDefaultPhoneNumber() {
        return SimCardUtils.getDefaultPhoneNumber(activity);
    }
}
