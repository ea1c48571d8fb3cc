package com.meizu.compaign.hybrid.handler;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.crossprocess.SdkVersionData;

/**
 * SDK version信息获取模块
 */
public class SdkInfoUrlHandler extends BaseUrlHandler {

    /**
     * 获取指定 packageName 的 SDK 的 versionCode
     * @param packageName 包名
     * @return SDK version code
     */
    @HandlerMethod
    public int getPackageSdkVersionCode(@Parameter("packageName")String packageName) {
        return SdkVersionData.getPackageSdkVersionCode(activity, packageName);
    }

    /**
     * 获取指定 packageName 的 SDK 的 versionName
     * @param packageName 包名
     * @return SDK version name
     */
    @HandlerMethod
    public String getPackageSdkVersionName(@Parameter("packageName")String packageName) {
        return SdkVersionData.getPackageSdkVersionName(activity, packageName);
    }

    /**
     * 获取当前 SDK 版本号
     * @return 当前 SDK 版本号
     */
    @HandlerMethod
    public int getSdkVersionCode() {
        return SdkVersionData.SDK_VERSION_CODE;
    }

    /**
     * 获取当前 SDK 版本号
     * @return 当前 SDK 版本号
     */
    @HandlerMethod
    public String getSdkVersionName() {
        return "2.4.7";
    }

}
