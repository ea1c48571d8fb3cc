/*
 * Decides whether to relaunch an uninstalled package's entry activity for a given Activity, or for
 * a Fragment's host Activity, and hands the launch to the shared Recovery singleton. The helper
 * runs its checks in order, and any failed check returns silently: an activity exists,
 * Preconditions reports it not finished, it has window focus, the package is not installed, and
 * Recovery has not already launched once in this process. recoverWhenDialogDismiss adds one more
 * gate, the caller's flag. The once-only flag lives in Recovery, so every helper instance shares
 * it.
 */
package com.meizu.cloud.app.utils.recover;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.popup.Preconditions;

import java.lang.ref.WeakReference;

/**
 * gamesdk service的恢复工具类
 */

public class GameSDKServiceRecovery {

    public static GameSDKServiceRecoveryHelper with(@NonNull Activity activity) {
        return new GameSDKServiceRecoveryHelper(activity);
    }

    public static GameSDKServiceRecoveryHelper with(@NonNull Fragment fragment) {
        // For a detached fragment getActivity() can return null; the helper then holds null, and
        // every recover call stops at its first check.
        return new GameSDKServiceRecoveryHelper(fragment.getActivity());
    }

    public static class GameSDKServiceRecoveryHelper {

        @NonNull
        private WeakReference<Activity> weakRef;
        @Nullable
        private Activity activity;

        private GameSDKServiceRecoveryHelper(@Nullable Activity activity) {
            // The activity is read out of the WeakReference at once and kept in a strong field, so
            // it stays reachable for as long as this helper does.
            this.weakRef = new WeakReference<Activity>(activity);
            this.activity = weakRef.get();
        }

        /**
         * 触发恢复流程
         * @param packageName service所在apk的包名
         * @param className service所在apk的入口activity的类名
         */
        public void recover(@NonNull String packageName, @NonNull String className) {
            if (activity == null) {
                return;
            }
            if (!Preconditions.assertNotFinished(activity)) {
                return;
            }
            if (!activity.hasWindowFocus()) {
                return;
            }
            // Continues only when the package query returns null, that is, when the package is
            // missing.
            if (!isPkgNotInstalled(packageName)) {
                return;
            }
            // Once Recovery has set its flag, every later call from any helper stops here for the
            // rest of the process.
            if (Recovery.getInstance().isHasShownInCurrentAppLifecycle()) {
                return;
            }
            // Recovery checks again that the package is missing, then sets its flag before it
            // starts the activity.
            Recovery.getInstance().recover(activity, packageName, className);
        }

        /**
         * 触发恢复流程（根据参数condition）
         * @param packageName service所在apk的包名
         * @param className service所在apk的入口activity的类名
         * @param pauseRecovery 触发恢复流程的condition，为true时才会触发恢复
         */
        public void recoverWhenDialogDismiss(@NonNull String packageName, @NonNull String className, boolean pauseRecovery) {
            if (activity == null) {
                return;
            }
            if (!Preconditions.assertNotFinished(activity)) {
                return;
            }
            if (!activity.hasWindowFocus()) {
                return;
            }
            // A false flag returns before the package query, so no package lookup is made for a
            // dialog that should not trigger recovery.
            if (!pauseRecovery) {
                return;
            }
            if (!isPkgNotInstalled(packageName)) {
                return;
            }
            if (Recovery.getInstance().isHasShownInCurrentAppLifecycle()) {
                return;
            }
            Recovery.getInstance().recover(activity, packageName, className);
        }

        private boolean isPkgNotInstalled(@NonNull String packageName) {
            // The held activity serves as the Context for the query; both callers reach here only
            // after checking that it is not null.
            return PackageManagerHelper.queryPackageInfoByPackageName(activity, packageName) == null;
        }

    }

}
