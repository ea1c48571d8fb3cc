package com.meizu.cloud.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feeds back downloads, download errors, game starts and opened push messages through the usage
 * statistics, so nothing is sent before the user agreement.
 */
public class FeedbackUtils {

    private static final String PAGE = "feedback";

    public static void feedbackDownload(Context context, String imei, String sn, String type,
                                        List<Integer> appIds, String appKey, DownloadWrapper wrapper) {
        Map<String, String> params = new HashMap<>();
        params.put("imei", imei);
        params.put("sn", sn);
        params.put("type", type);
        params.put("app_ids", TextUtils.join(",", appIds));
        params.put("app_key", appKey);
        if (wrapper != null) {
            params.put("package_name", wrapper.getPackageName());
        }
        StatisticsManager.instance().onEventOnlyForUXIP("feedback_download", PAGE, params);
    }

    public static void feedbackError(Context context, DownloadWrapper... wrappers) {
        if (wrappers == null) {
            return;
        }
        for (DownloadWrapper wrapper : wrappers) {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", String.valueOf(wrapper.getAppId()));
            params.put("package_name", wrapper.getPackageName());
            StatisticsManager.instance().onEventOnlyForUXIP("feedback_download_error", PAGE, params);
        }
    }

    public static void feedbackOpenGame(Context context, String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", packageName);
        StatisticsManager.instance().onEventOnlyForUXIP("feedback_open_game", PAGE, params);
    }

    public static void feedbackPushMessage(Context context, long messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("push_message_id", String.valueOf(messageId));
        StatisticsManager.instance().onEventOnlyForUXIP("feedback_push_message", PAGE, params);
    }
}
