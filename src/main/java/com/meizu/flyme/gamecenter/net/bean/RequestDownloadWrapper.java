/*
 * Bundles what a download request needs: an app id, a callback package name, an activity web view
 * info object, a page info array, a page name, the calling app and a source page. All fields are
 * public and are also reachable through getters and setters, with no checks on the values.
 */
package com.meizu.flyme.gamecenter.net.bean;

import com.meizu.cloud.app.request.model.ActivityWebviewInfo;

import java.util.Arrays;

public class RequestDownloadWrapper {

    public String appId;
    public String callBackPkgName;
    public ActivityWebviewInfo activityInfo;
    /**
     * The only constructor assigns this field from its argument. That means this three-slot
     * default is always replaced, possibly by null or by an array of another length.
     */
    public int[] pageInfo = new int[3];
    public String pageName;
    public String fromApp;
    public String sourcePage; //来源页面

    public RequestDownloadWrapper(String appId, String callBackPkgName,
                                  ActivityWebviewInfo activityInfo, int[] pageInfo, String pageName, String fromApp, String sourcePage) {
        this.appId = appId;
        this.callBackPkgName = callBackPkgName;
        this.activityInfo = activityInfo;
        this.pageInfo = pageInfo;
        this.pageName = pageName;
        this.fromApp = fromApp;
        this.sourcePage = sourcePage;
    }

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCallBackPkgName() {
        return this.callBackPkgName;
    }

    public ActivityWebviewInfo getActivityInfo() {
        return this.activityInfo;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this wrapper.
     */
    public int[] getPageInfo() {
        return pageInfo;
    }

    public String getPageName() {
        return pageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCallBackPkgName(String callBackPkgName) {
        this.callBackPkgName = callBackPkgName;
    }

    public void setActivityInfo(ActivityWebviewInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setPageInfo(int[] pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String toString() {
        // Prints appId through pageName but leaves out fromApp and sourcePage. Arrays.toString
        // prints a null pageInfo as "null".
        return "RequestDownloadWrapper{" +
                "appId='" + appId + '\'' +
                ", callBackPkgName='" + callBackPkgName + '\'' +
                ", activityInfo=" + activityInfo +
                ", pageInfo=" + Arrays.toString(pageInfo) +
                ", pageName='" + pageName + '\'' +
                '}';
    }
}
