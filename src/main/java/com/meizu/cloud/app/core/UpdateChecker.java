package com.meizu.cloud.app.core;

import android.content.Context;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesHelper;
import com.meizu.flyme.rx.Bus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Sends the installed apps with their versions to the server, stores what it answers of each in
 * UpdateCheckerDbHelper and tells the pages that the check is done.
 */
public class UpdateChecker {

    private static volatile UpdateChecker sInstance;
    private final Context mContext;

    private UpdateChecker(Context context) {
        mContext = context;
    }

    public static UpdateChecker createInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpdateChecker.class) {
                if (sInstance == null) {
                    sInstance = new UpdateChecker(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public interface CheckUpdateCallback {
        void onFinish();
    }

    /**
     * Runs on the calling thread and answers the callback when done, whatever the result.
     */
    public void checkAppsUpdateInfo(final UpdateProperty property, final CheckUpdateCallback callback) {
        List<Pair<String, Integer>> apps = PackageManagerHelper.queryThinAppInfosWithFilter(mContext,
                PackageManagerHelper.FILTER_THIRD_APP);
        JSONArray array = new JSONArray();
        for (Pair<String, Integer> app : apps) {
            JSONObject object = new JSONObject();
            object.put("package_name", app.first);
            object.put("version_code", app.second);
            array.add(object);
        }
        AppUpdateCheckEvent event = new AppUpdateCheckEvent();
        event.property = property;
        try {
            ResultModel<List<ServerUpdateAppInfo<GameEntryInfo>>> result = Api.gameService()
                    .request2Update(array.toJSONString()).blockingFirst();
            if (result != null && result.getCode() == 200 && result.getValue() != null) {
                UpdateCheckerDbHelper dbHelper = UpdateCheckerDbHelper.getInstance(mContext);
                List<String> packageNames = new ArrayList<>();
                for (ServerUpdateAppInfo<GameEntryInfo> info : result.getValue()) {
                    dbHelper.saveUpdateInfo(info);
                    packageNames.add(info.package_name);
                }
                event.isCheckSuccess = true;
                event.packageNames = packageNames;
                SharedPreferencesHelper.TimeStamp.saveTimeStamp(mContext, "last_check_update_time_any",
                        System.currentTimeMillis());
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        Bus.get().post(event);
        if (callback != null) {
            callback.onFinish();
        }
    }
}
