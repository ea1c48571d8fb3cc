package com.meizu.pay.wxh5_sdk_wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.pay_base_channel.PayChannelLoger;

import java.util.HashMap;
import java.util.Map;

public class WxH5Util {
    private static final String TAG = "WxH5Util";

    private static final String WX_SCHEME = "weixin://";

    /**
     * the h5 pay page ends by sending the browser to a weixin:// url, which the WeChat app takes
     */
    public static boolean isWxAppAction(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WX_SCHEME);
    }

    public static boolean startWxActivity(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            PayChannelLoger.e(TAG, "start wx activity error:" + e);
            return false;
        }
    }

    public static Map<String, String> getExtraHeaders(String referer) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        return headers;
    }
}
