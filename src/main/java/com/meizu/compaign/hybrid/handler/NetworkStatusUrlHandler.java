/*
 * Answers page queries about connectivity by passing the attached activity to NetworkUtil and
 * returning its network type string, its availability and WLAN flags, or the Wi-Fi state as text.
 */
package com.meizu.compaign.hybrid.handler;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.sdkcommon.utils.NetworkUtil;

/**
 * 网络状态相关
 */
public class NetworkStatusUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public String getType() {
        return NetworkUtil.getNetWorkType(activity);
    }

    @HandlerMethod
    public boolean checkAvailable() {
        return NetworkUtil.checkNetworkAvailable(activity);
    }

    @HandlerMethod
    public boolean checkWlanEnable() {
        return NetworkUtil.checkWlanEnable(activity);
    }

    @HandlerMethod
    public String getWifiState() {
        // toString gives the page a text form of whatever state object NetworkUtil returns.
        return NetworkUtil.getWifiState(activity).toString();
    }

    @HandlerMethod
    public String getIpAddress() {
        return "";
    }

    @HandlerMethod
    public String getMacAddress() {
        return "";
    }

}
