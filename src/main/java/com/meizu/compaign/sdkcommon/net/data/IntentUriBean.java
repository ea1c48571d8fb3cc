/*
 * Holds the fields of one intent request as plain getters and setters with no logic: a target url
 * and its launch type, optional package, version and SDK limits, error fields with their own url
 * and type, plus campaign, action and request-code values. @Keep stops code shrinkers from
 * removing or renaming the class and its members.
 */
package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class IntentUriBean {

    private String url = null;
    /**
     * Starts as TYPE_NATIVE (1), so a bean whose type is never set reads as that code, not as 0.
     */
    private int type = TYPE_NATIVE;
    private String limitPackageName = null;
    /**
     * A zero here and in limitSdkVersion is the value an unset bean reports, since no setter is
     * called for it.
     */
    private int limitPackageVersion = 0;
    private int limitSdkVersion = 0;
    private String errorMessage = null;
    private String errorUrl = null;
    /**
     * Uses the same TYPE_ codes as type and also defaults to TYPE_NATIVE, independent of what type
     * holds.
     */
    private int errorType = TYPE_NATIVE;
    private int compaignType = 0;
    private int actionType = 0;
    private String compaignParam = null;
    /**
     * Stays 0 unless set; nothing in this class ties it to TYPE_NATIVE_FOR_RESULT.
     */
    private int requestCode = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLimitPackageName() {
        return limitPackageName;
    }

    public void setLimitPackageName(String limitPackageName) {
        this.limitPackageName = limitPackageName;
    }

    public int getLimitPackageVersion() {
        return limitPackageVersion;
    }

    public void setLimitPackageVersion(int limitPackageVersion) {
        this.limitPackageVersion = limitPackageVersion;
    }

    public int getLimitSdkVersion() {
        return limitSdkVersion;
    }

    public void setLimitSdkVersion(int limitSdkVersion) {
        this.limitSdkVersion = limitSdkVersion;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getCompaignType() {
        return compaignType;
    }

    public void setCompaignType(int compaignType) {
        this.compaignType = compaignType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCompaignParam() {
        return compaignParam;
    }

    public void setCompaignParam(String compaignParam) {
        this.compaignParam = compaignParam;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Codes 1 to 7 for type and errorType. The setters accept any int, so nothing here keeps a
     * value within this range.
     */
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_NATIVE_TASK = 2;
    public static final int TYPE_NATIVE_FOR_RESULT = 3;
    public static final int TYPE_SERVICE = 4;
    public static final int TYPE_BROADCAST = 5;
    public static final int TYPE_LOCAL_BROADCAST = 6;
    public static final int TYPE_HTML = 7;
}
