package com.meizu.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.net.Api;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Reports how long each app was in the foreground: the last day at start, the last week once the
 * user has a token.
 */
public class AppPlayTimeReporter {
    public static final Companion Companion = new Companion();

    private AppPlayTimeReporter() {
    }

    public static final class Companion {
        private Companion() {
        }

        public void init() {
            String data = collect(TimeUnit.DAYS.toMillis(1));
            if (data == null) return;
            Api.gameService().reportAppsPlayTime(data).subscribe(ignore(), error());
        }

        public void report() {
            String data = collect(TimeUnit.DAYS.toMillis(7));
            if (data == null) return;
            Api.gameService().reportAppsPlayTimeInWeek(data).subscribe(ignore(), error());
        }

        private String collect(long span) {
            Context context = BaseApplication.getContext();
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) return null;
            long end = System.currentTimeMillis();
            List<UsageStats> stats;
            try {
                stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, end - span, end);
            } catch (SecurityException e) {
                return null;
            }
            if (stats == null || stats.isEmpty()) return null;
            JSONArray array = new JSONArray();
            for (UsageStats usage : stats) {
                if (usage.getTotalTimeInForeground() <= 0) continue;
                JSONObject item = new JSONObject();
                item.put("package_name", usage.getPackageName());
                item.put("play_time", usage.getTotalTimeInForeground());
                item.put("last_time", usage.getLastTimeUsed());
                array.add(item);
            }
            return array.isEmpty() ? null : array.toJSONString();
        }

        private static <T> Consumer<T> ignore() {
            return new Consumer<T>() {
                @Override
                public void accept(T t) {
                }
            };
        }

        private static Consumer<Throwable> error() {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Timber.w(throwable);
                }
            };
        }
    }
}
