/*
 * Builds https page addresses for an app search and an app detail view, adding query parameters by
 * plain string appending.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.net.Uri;
import android.text.TextUtils;

public class BrowserUrl {

    public static String getSearchUrl(String searchKey,int business){
        StringBuilder searchUrl = new StringBuilder();
        searchUrl.append("https://i3.mzres.com/resources/appStore/browser/views/browser-list.html");
        searchUrl.append("?search=");
        // searchKey is URL-encoded; null becomes the text null.
        searchUrl.append(Uri.encode(searchKey));
        searchUrl.append("&business=");
        searchUrl.append(business);
        searchUrl.append("#search");
        return searchUrl.toString();
    }

    /**
     * _refct is always 0 and business is always present; app_id is added only when non-zero,
     * packageName only when non-empty and without encoding, and autoInstall only when positive.
     * For example (0, "a.b", 3, 0) ends in ?_refct=0&business=3&packageName=a.b.
     */
    public static String getDetailUrl(long appId,String packageName,int business,int autoInstall){
        StringBuilder detailUrl = new StringBuilder();
        detailUrl.append("https://i3.mzres.com/resources/appStore/browser/views/browser-detail.html");
        detailUrl.append("?");

        detailUrl.append("_refct=");
        detailUrl.append(0);

        detailUrl.append("&business=");
        detailUrl.append(business);

        if (appId!=0){
            detailUrl.append("&app_id=");
            detailUrl.append(appId);
        }
        if (!TextUtils.isEmpty(packageName)){
            detailUrl.append("&packageName=");
            detailUrl.append(packageName);
        }
        if (autoInstall>0){
            detailUrl.append("&autoInstall=");
            detailUrl.append(autoInstall);
        }
        return detailUrl.toString();
    }
}
