/*
 * Process-wide singleton that gets a missing package installed through the device app store.
 * showInstallPrompt stores the target package and lets a registered activity callback react. It
 * then either drives an InstallDialogHelper on the caller's Activity or, for any other context,
 * starts InstallCardActivity in a new task with the request and package as extras.
 * installedByAppCenter installs the package stored by the last prompt, choosing by the store's
 * versionCode between a background SDK download, the store's details page or a generic market
 * intent. The SDK-initialized flag links installedByAppCenter, cancelDownloadTask and release, and
 * onDestroy drops the dialog helper.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.appcenter.appcentersdk.InstallType;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.activity.InstallCardActivity;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;

import java.util.ArrayList;
import java.util.List;

public class InstallManager {
    private static final String TAG = "InstallManager";
    private static final int SUPPORT_VERSION_CODE_CALLBACK = 6009000;  // 支持 SDK 后台下载回调的应用商店 versionCode
    private static final int SUPPORT_VERSION_CODE_DETAIL = 6002001;  // 应用商店打开详情
    private boolean isAppCenterSdkInitialized = false; // 应用商店 SDK 是否已经初始化
    /**
     * Package from the last showInstallPrompt call; installedByAppCenter and cancelDownloadTask
     * act on it, so it is null until a prompt has been shown.
     */
    private String targetPackageName;
    /**
     * Filled by the first successful lookup in checkAppCenterExist; while it stays null, every
     * check retries the lookup.
     */
    private PackageInfo mAppCenterInfo; // 应用商店信息

    /**
     * Return values of installedByAppCenter.
     */
    public interface InstallCode {
        int FAILURE = -1; // 应用商店不存在
        int BACKGROUND = 0; // 下载开始（后台）
        int DETAIL = 1; // 打开详情（前台）
    }

    private OnInstallListener mOnInstallListener;
    private OnInstallActivityCallback mOnInstallActivityCallback;
    private InstallDialogHelper mInstallDialogHelper;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile InstallManager instance;

    /**
     * The unlocked null check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that both passed the first check from each creating one.
     */
    public static InstallManager getInstance() {
        if (instance == null) {
            synchronized (InstallManager.class) {
                if (instance == null) {
                    instance = new InstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * InstallManager itself only stores and returns this listener and never invokes its methods.
     */
    public interface OnInstallListener {
        void onInstallStart();

        void onInstallFail();

        void onInstallSuccess();

        void onDownLoadStarted(int ticket);

        void onDownLoadPreparing();

        void onDownLoadPaused();

        void onDownLoadCancel();

        void onDownLoadRemoved();

        void onDownLoadCompleted();
    }

    /**
     * 安装的时候打开使用该类型的Activity 主要用于关闭打开的Activity
     */
    public interface OnInstallActivityCallback {
        void onPrepareOpen();
    }

    public void setOnInstallListener(OnInstallListener listener) {
        mOnInstallListener = listener;
    }

    public OnInstallListener getInstallListener() {
        return mOnInstallListener;
    }

    public void setOnInstallActivityCallback(OnInstallActivityCallback onInstallActivityCallback) {
        mOnInstallActivityCallback = onInstallActivityCallback;
    }

    public OnInstallActivityCallback getOnInstallActivityCallback() {
        return mOnInstallActivityCallback;
    }

    /**
     * 显示install提示弹框 需要在onDestroy 中调用onDestroy方法
     * @param context
     * @param request
     * @param targetPackageName
     */
    public void showInstallPrompt(Context context, QuickAppRequest request, String targetPackageName) {
        Log.i(TAG, "Show install prompt." +targetPackageName);
        // Stored before anything else because installedByAppCenter and cancelDownloadTask read
        // this field rather than taking a package argument.
        this.targetPackageName = targetPackageName;
        // Notified before either branch opens a new prompt.
        if (mOnInstallActivityCallback != null) {
            mOnInstallActivityCallback.onPrepareOpen();
        }

        // An Activity can host the dialog directly; any other context, such as an Application, has
        // no window for it, so a dedicated activity is launched instead.
        if (context instanceof Activity) {
            // The helper is reused across prompts and only recreated after onDestroy nulls it; its
            // request, package and activity are overwritten on each call.
            if (mInstallDialogHelper == null) {
                Log.i(TAG, "new InstallDialogHelper");
                mInstallDialogHelper = new InstallDialogHelper();
            }
            mInstallDialogHelper.setRequest(request);
            mInstallDialogHelper.setDownloadPackage(this.targetPackageName);
            mInstallDialogHelper.setActivity((Activity) context);
            mInstallDialogHelper.executeUpgrade();
        } else {
            Intent intent = new Intent(context, InstallCardActivity.class);
            // Required when starting an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_LAUNCH_REQUEST", request);
            intent.putExtra("install_package", this.targetPackageName);
            context.startActivity(intent);
        }
    }

    /**
     * 安装
     *
     * @param context
     * @return InstallCode
     */
    public int installedByAppCenter(final Context context, @NonNull AppCenterSdk.Listener listener) {
        // Resolves and caches the store's PackageInfo; with no store there is nothing to install
        // through.
        if (!checkAppCenterExist(context)) {
            return InstallCode.FAILURE; // 应用商店不存在
        }
        // Tested from the highest threshold down: a store at or above
        // SUPPORT_VERSION_CODE_CALLBACK gets a background download, one between the two thresholds
        // opens its details page, and anything older falls back to a market intent.
        if (mAppCenterInfo.versionCode >= SUPPORT_VERSION_CODE_CALLBACK) {
            // The SDK is initialized once while the flag is set; release clears the flag so the
            // next call initializes it again.
            if (!isAppCenterSdkInitialized) {
                isAppCenterSdkInitialized = true;
                AppCenterSdk.getInstance().init(context);
                AppCenterSdk.getInstance().setInstallType(InstallType.InstallNormal);
            }
            // Clears any earlier download task for the target package before a new one is
            // requested.
            cancelDownloadTask();
            AppCenterSdk.DownloadParams params = new AppCenterSdk.DownloadParams(targetPackageName, 0);
            AppCenterSdk.getInstance().performDownloadClick(params, listener);

            return InstallCode.BACKGROUND;
        } else if (mAppCenterInfo.versionCode >= SUPPORT_VERSION_CODE_DETAIL) {
            // Uses the store's own scheme and passes this app's package as the source.
            Uri uri = Uri.parse(String.format("mstore://details?package_name=%s&source_apkname=%s",
                    targetPackageName, context.getPackageName()));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(marketIntent);
            return InstallCode.DETAIL;
        } else {
            Uri uri = Uri.parse(String.format("market://details?id=%s", targetPackageName));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinned to the store package for the current core type, so the intent resolves only
            // within that store.
            marketIntent.setPackage(Constants.APP_CENTER_PACKAGE_NAME[QuickCardManager.getInstance().getCoreType()]);
            marketIntent.putExtra("source_apkname", context.getPackageName());
            context.startActivity(marketIntent);
            return InstallCode.DETAIL;
        }
    }

    /**
     * 取消下载任务
     */
    public void cancelDownloadTask() {
        // Acts only after installedByAppCenter has initialized the SDK, and targets the package
        // from the last showInstallPrompt.
        if (isAppCenterSdkInitialized) {
            List<String> pkgList = new ArrayList<>();
            pkgList.add(targetPackageName);
            AppCenterSdk.getInstance().deleteDownloadTask(pkgList);
        }
    }

    /**
     * 是否存在应用商店
     * @param context
     * @return
     */
    private boolean checkAppCenterExist(Context context) {
        // The lookup runs only while nothing is cached; a failed lookup leaves the field null, so
        // the next call tries again.
        if (mAppCenterInfo == null) {
            try {
                mAppCenterInfo = context.getPackageManager().getPackageInfo(
                        Constants.APP_CENTER_PACKAGE_NAME[QuickCardManager.getInstance().getCoreType()], 0);
                Log.i(TAG, "checkAppCenterExist getCoreType = "+QuickCardManager.getInstance().getCoreType() +" mAppCenterInfo ="+mAppCenterInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mAppCenterInfo != null;
    }

    /**
     * Tears down the SDK if it was initialized and resets the flag; any error thrown by the SDK's
     * teardown is swallowed.
     */
    public void release() {
        if (isAppCenterSdkInitialized) {
            isAppCenterSdkInitialized = false;
            try {
                AppCenterSdk.getInstance().onDestroy();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Call from the host's onDestroy after showInstallPrompt was given an Activity; it finishes
     * the helper and drops the reference that holds that Activity.
     */
    public void onDestroy(){
        if (mInstallDialogHelper != null) {
            mInstallDialogHelper.finish();
            mInstallDialogHelper = null;
        }
    }
}
