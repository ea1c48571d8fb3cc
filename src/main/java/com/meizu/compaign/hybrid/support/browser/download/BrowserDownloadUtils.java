/*
 * Builds the signed request URLs that ask the store endpoints for an app's download address, and
 * computes their signature. Each builder collects the identifying parameters, together with the
 * device serial and IMEI, into a map and passes it to generateSign with a key from ApiInterface.
 * It then writes the same values, URL-encoded, into the query along with the signature and fixed
 * extras. The source and statistics parameters are appended after signing, so they are outside the
 * signed input.
 */
package com.meizu.compaign.hybrid.support.browser.download;

import android.content.Context;

import com.meizu.compaign.sdkcommon.utils.DeviceInfoUtils;
import com.meizu.compaign.sdkcommon.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserDownloadUtils {
    /**
     * 根据包名获取下载地址
     */
    public static String getUrlByPackageName(int type, String packageName, int versionCode, Context context) {
        HashMap<String, String> param = new HashMap<>();
        param.put(ApiInterface.TAG_APP_DOWNLOAD_APP_PKG, packageName);
        param.put(ApiInterface.TAG_APP_DOWNLOAD_APP_VC, String.valueOf(versionCode));
        param.put(ApiInterface.TAG_APP_SN, String.valueOf(DeviceInfoUtils.getSN(context)));
        param.put(ApiInterface.TAG_APP_IMEI, String.valueOf(DeviceInfoUtils.getIMEI(context)));

        // The signature covers the package name, version code, serial and IMEI. Putting it back
        // into param after signing does not change it.
        String sign = generateSign(param, type == ApiInterface.TYPE_APP_CENTER ? ApiInterface.APP_KEY : ApiInterface.GAME_KEY);
        param.put(ApiInterface.TAG_APP_SIGN, sign);

        try {
            StringBuilder requestUrl = new StringBuilder();
            // Only type 1 reaches the game-center endpoint; every other value uses the app-center
            // URL.
            if (type == ApiInterface.TYPE_GAME_CENTER) {
                requestUrl.append(ApiInterface.URL_APP_GAMECENTER);
            } else {
                requestUrl.append(ApiInterface.URL_APP_APPCENTER);
            }
            requestUrl.append('?').append(ApiInterface.TAG_APP_DOWNLOAD_APP_PKG)
                    .append('=').append(URLEncoder.encode(packageName, "utf-8"))
                    .append('&').append(ApiInterface.TAG_APP_SOURCE).append('=').append("1")
                    .append('&').append(ApiInterface.TAG_APP_DOWNLOAD_APP_VC)
                    .append('=').append(URLEncoder.encode(String.valueOf(versionCode), "utf-8"))
                    .append('&').append(ApiInterface.TAG_APP_SN)
                    .append('=').append(URLEncoder.encode(String.valueOf(DeviceInfoUtils.getSN(context)), "utf-8"))
                    .append('&').append(ApiInterface.TAG_APP_IMEI)
                    .append('=').append(URLEncoder.encode(String.valueOf(DeviceInfoUtils.getIMEI(context)), "utf-8"))
                    .append('&').append(ApiInterface.TAG_APP_SIGN)
                    .append('=').append(sign)
                    .append(ApiInterface.URL_PARA_APPCENTER_STATISTICS);
            return requestUrl.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 根据应用ID获取下载地址
     */
    public static String getUrlByID(long appid, Context context) {
        // Signed with APP_KEY only, and always sent to the app-center endpoint.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(ApiInterface.TAG_APP_ID, String.valueOf(appid));
        param.put(ApiInterface.TAG_APP_SN, String.valueOf(DeviceInfoUtils.getSN(context)));
        param.put(ApiInterface.TAG_APP_IMEI, String.valueOf(DeviceInfoUtils.getIMEI(context)));

        String sign = generateSign(param, ApiInterface.APP_KEY);
        param.put(ApiInterface.TAG_APP_SIGN, sign);

        try {
            return ApiInterface.URL_APP_APPCENTER + '?' + ApiInterface.TAG_APP_ID
                    + '=' + URLEncoder.encode(String.valueOf(appid), "utf-8")
                    + '&' + ApiInterface.TAG_APP_SOURCE + '=' + "1"
                    + '&' + ApiInterface.TAG_APP_SN + '='
                    + URLEncoder.encode(String.valueOf(DeviceInfoUtils.getSN(context)), "utf-8")
                    + '&' + ApiInterface.TAG_APP_IMEI + '='
                    + URLEncoder.encode(String.valueOf(DeviceInfoUtils.getIMEI(context)), "utf-8")
                    + '&' + ApiInterface.TAG_APP_SIGN + '=' + sign
                    + ApiInterface.URL_PARA_APPCENTER_STATISTICS;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 生成签名
     */
    public static String generateSign(HashMap<String, String> param, String key) {
        // A null or empty map yields null rather than a hash of the key alone.
        if (param == null || param.isEmpty())
            return null;

        // Each entry becomes key=value, and the strings are sorted to fix the order that HashMap
        // iteration leaves undefined. For example, {package_name=com.a, version_code=3, sn=S,
        // imei=I} joins to imei=I&package_name=com.a&sn=S&version_code=3.
        List<String> tmp = new ArrayList<String>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            tmp.add(entry.getKey() + '=' + entry.getValue());
        }
        Collections.sort(tmp);

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String string : tmp) {
            if (first) {
                first = false;
            } else {
                sb.append('&');
            }
            sb.append(string);
        }
        // The key follows a colon after the joined pairs, and the MD5 of that UTF-8 text is the
        // signature. Any change to the order, separators or charset changes every signature.
        sb.append(':').append(key);

        return MD5Util.MD5Encode(sb.toString(), "UTF-8");
    }
}
