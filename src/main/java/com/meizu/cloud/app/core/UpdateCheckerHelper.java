/*
 * Runs one deferred app update check: after a three-second timer on a new thread, it skips the
 * check if the stored last-check timestamp is under ten minutes old. Otherwise, and only while the
 * app is in the foreground, it asks the given UpdateChecker for a batch, non-delta check.
 */
package com.meizu.cloud.app.core;

import android.content.Context;

import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UpdateCheckerHelper {
    public static final String TAG = "UpdateCheckerHelper";

    public static void updateCheck(final Context context, final UpdateChecker updateChecker) {
        // The boolean this map returns is ignored by the subscriber, and both subscribe handlers
        // are empty, so any exception thrown inside it is swallowed.
        Observable.timer(3, TimeUnit.SECONDS, Schedulers.newThread()).map(error -> {
            // check too soon
            long lastCheckTime = SharedPreferencesHelper.TimeStamp.getTimeStamp(context, "last_check_update_time_any");
            UpdateProperty updateProperty = new UpdateProperty().setIsCheckDelta(false).setIsBatch(true);
            long delay = 5*1000l;
            if (lastCheckTime != 0) {
                // 600000 ms is ten minutes. A stored time of 0 means no earlier check, so this
                // window test is skipped.
                if ((System.currentTimeMillis() - lastCheckTime) <= 600000L) {
                    delay = -1;
                }
            } else {
                // first check
                updateProperty.setIsCheckDelta(false).setIsBatch(true);
            }

            if (delay < 0) {
                return false;
            } else {
                Timber.i("schedule check checkUpdate Job, delay for"
                        + " " + delay+ " milliseconds");
            }

            // When the app is in the background nothing is checked, yet true is still returned.
            if (Foreground.get().isForeground()) {
                updateChecker.checkAppsUpdateInfo(updateProperty, new UpdateChecker.CheckUpdateCallback() {
                    @Override
                    public void onFinish() {
                        Timber.d("onFinish: checker");
                    }
                });
            }
            return true;
        }).subscribe(error -> {
        }, error-> {
        });
    }
}
