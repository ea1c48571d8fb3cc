/*
 * Gson-annotated result whose isAllowDownload check passes only when isDownload equals 1.
 */
package com.meizu.cloud.app.request.model;

import com.google.gson.annotations.Expose;

public class IdentityModel {
    //是否被允许下载
    @Expose
    public int isDownload;
    @Expose
    public int reasonCode;
    //文案描述
    @Expose
    public String notifyContext;

    {
        // Defaults isDownload to 1, so an object whose value is never set reports that download is
        // allowed.
        isDownload = 1;
    }

    public boolean isAllowDownload() {
        return isDownload == 1;
    }
}
