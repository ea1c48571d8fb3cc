/*
 * Share task data with target app, subject, text and image URLs; valid when an app is named and
 * there is text or an image.
 */
package com.meizu.cloud.compaign.task;

import android.text.TextUtils;

import java.util.ArrayList;

public class ShareTaskInfo extends TaskInfo {
    public String shareApp = "";
    public String subject = "";
    public String content = "";
    public ArrayList<String> imgUrls = new ArrayList<>();

    public String[] getImgUrls() {
        // An empty list yields a zero-length array.
        String[] imgUrlArray = new String[imgUrls.size()];
        imgUrls.toArray(imgUrlArray);
        return imgUrlArray;
    }

    @Override
    public boolean isReconizable() {
        return !TextUtils.isEmpty(shareApp) && (!TextUtils.isEmpty(content) || imgUrls.size() > 0);
    }
}
