package com.meizu.cloud.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.ActivityTask;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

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

    public static void doTaskReport(BaseFragment fragment, String type, ActivityTask task) {
        doTaskReport(fragment.getActivity(), type, task);
    }

    public static void doTaskReport(BaseActivity activity, String type, ActivityTask task) {
        doTaskReport((Context) activity, type, task);
    }

    private static void doTaskReport(Context context, final String type, ActivityTask task) {
        if (context == null || task == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        Api.gameService().request2ActivityTask(appContext, task.task_type, task.task_id, task.activity_id,
                String.valueOf(System.currentTimeMillis()), null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Wrapper<String>>() {
                    @Override
                    public void accept(Wrapper<String> wrapper) {
                        if (wrapper != null && wrapper.isOK()) {
                            ActivityTasksUtil.remove(appContext, ActivityTasksUtil.typeWithUid(appContext, type));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                    }
                });
    }
}
