/*
 * Drives the whole install flow for apps requested from a web page: it resolves a download
 * address, downloads the APK, installs it, and reports each step back by running a notifyAppStatus
 * script in every registered WebView. installApp and installAppById first place an AppState in
 * appStateMap. requestAppAddress then turns the signed request from BrowserDownloadUtils into a
 * download URL, downloadApp fetches the file, and doInstallApp hands it to PackageInstallHelper.
 * The map entry marks a job as running and is removed when the job errors, is cancelled or
 * finishes installing. Every status message goes through postJSCallback, which moves script
 * execution to the main thread.
 */
package com.meizu.compaign.hybrid.support.browser.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.meizu.compaign.hybrid.R;
import com.meizu.compaign.sdkcommon.net.NetworkRequester;
import com.meizu.compaign.sdkcommon.net.data.FreeAppBean;
import com.meizu.compaign.sdkcommon.utils.AppInfoUtils;
import com.meizu.compaign.sdkcommon.utils.PackageInstallHelper;
import com.meizu.compaign.sdkcommon.utils.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动化下载器
 */
public class AutoInstallManager {
    private static final String TAG = "AutoInstallManager";

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AutoInstallManager sInstance;

    private Context context = null;

    /**
     * Keyed by package name, or by the raw URL for installUrl jobs. A present key means that job
     * is in progress, which getAppStateCode reports as APP_STATE_INSTALLING.
     */
    private ConcurrentHashMap<String, AppState> appStateMap = new ConcurrentHashMap<>();

    /**
     * Every registered page receives each status script. The list is guarded by its own lock in
     * addWebview, destroyWebview and the delivery runnable.
     */
    private List<WebView> webViewList = new ArrayList<>();

    /**
     * Only the context of the first call is used; later calls return the same instance and ignore
     * their argument.
     */
    public static AutoInstallManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AutoInstallManager.class) {
                if (sInstance == null) {
                    sInstance = new AutoInstallManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps only the application context, so the singleton does not hold an activity alive.
     */
    public AutoInstallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adding the same view twice is ignored, so a page receives each status script only once.
     */
    public void addWebview(WebView view) {
        synchronized (webViewList) {
            if (!webViewList.contains(view)) {
                webViewList.add(view);
            }
        }
    }

    public void destroyWebview(WebView view) {
        synchronized (webViewList) {
            webViewList.remove(view);
        }
    }

    public static final int APP_STATE_NONE = 0;// 默认态
    public static final int APP_STATE_LATEST = 1;// 已是最新版本
    public static final int APP_STATE_UPTODATE = 2;// 可更新的状态
    public static final int APP_STATE_INSTALLING = 3;// 正在安装
    private static final int JS_TYPE_NULL = 0;// 默认态
    private static final int JS_TYPE_NEW = 1;// 新安装
    private static final int JS_TYPE_UPDATE = 2;// 可更新的状态

    /**
     * 获取app当前状态
     */
    public int getAppStateCode(String packageName, int newVersionCode) {
        // A running job takes precedence over the installed version, so a package in the middle of
        // an update reports INSTALLING even though it is installed. Otherwise the installed
        // version code decides: installed 5 against offered 5 gives LATEST, installed 5 against
        // offered 6 gives UPTODATE, and a result of 0 or less counts as not installed.
        if (appStateMap.containsKey(packageName))
            return APP_STATE_INSTALLING;

        int androidVersionCode = AppInfoUtils.getPackageVersionCode(context, packageName);
        if (androidVersionCode > 0) {
            if (androidVersionCode >= newVersionCode)
                return APP_STATE_LATEST;
            else
                return APP_STATE_UPTODATE;
        } else {
            return APP_STATE_NONE;
        }
    }

    /**
     * 自动化安装app
     */
    public void installApp(String packageName, int versionCode) {
        // One entry point acts as a toggle: an app already at the latest version is launched, a
        // running job is cancelled, and anything else starts a new job.
        int curState = getAppStateCode(packageName, versionCode);
        switch (curState) {
            case APP_STATE_LATEST:
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    context.startActivity(intent);
                }
                break;
            case APP_STATE_INSTALLING: {
                AppState itemState = appStateMap.get(packageName);
                // A nonzero downloadId means the file transfer has started, so it is cancelled and
                // the entry is left in place; only the download callback's negative-size and
                // negative-progress branches remove it. A zero id means the address request is
                // still pending, so the entry is dropped and the page is told of the cancel right
                // away.
                if (itemState != null&&itemState.downloadId!=0) {
                    NetworkRequester.getInstance(context).cancelDownloadFile(itemState.downloadId);
                } else {
                    appStateMap.remove(packageName);
                    postJSCallback(packageName, context.getString(R.string.install_app), true, STATE_DOWNLOAD_CANCLED, JS_TYPE_NULL);
                }
            }
                break;
            default:
                // curState is NONE or UPTODATE at this point; AppState turns these into
                // JS_TYPE_NEW and JS_TYPE_UPDATE, the type later reported to the page.
                appStateMap.put(packageName, new AppState(packageName, curState));
                requestAppAddress(packageName, BrowserDownloadUtils.getUrlByPackageName(
                        ApiInterface.TYPE_APP_CENTER, packageName, versionCode, context));
                break;
        }
    }

    /**
     * 自动化安装url地址的应用
     */
    public void installUrl(String sUrl) {
        // The URL serves as both the map key and the package name sent to the page. The address
        // lookup is skipped because this URL is downloaded directly.
        appStateMap.put(sUrl, new AppState(sUrl, JS_TYPE_NULL));
        downloadApp(sUrl, sUrl);
    }

    /**
     * 下载新安装包状态机
     */
    public static final String STATE_PREPARING = "STATE_PREPARING";// 准备下载状态
    public static final String STATE_DOWNLOADING = "STATE_DOWNLOADING";// 下载中
    public static final String STATE_DOWNLOAD_COMPLETE = "STATE_DOWNLOAD_COMPLETE";// 新包下载完毕
    public static final String STATE_DOWNLOAD_ERROR = "STATE_DOWNLOAD_ERROR";// 下载失败
    public static final String STATE_DOWNLOAD_PAUSE = "STATE_DOWNLOAD_PAUSE";// 新包下载暂停
    public static final String STATE_DOWNLOAD_CANCLED = "STATE_DOWNLOAD_CANCLED";// 新包下载终止
    public static final String STATE_INSTALLING = "STATE_INSTALLING";// 安装中
    public static final String STATE_INSTALL_COMPLETE = "STATE_INSTALL_COMPLETE";// 新包安装完毕
    public static final String STATE_INSTALL_ERROR = "STATE_INSTALL_ERROR";// 新包安装失败
    public static final String STATE_UNINSTALL_COMPLETE = "STATE_UNINSTALL_COMPLETE";// 老包卸载完毕

    /**
     * Appstate
     */
    public class AppState {
        String packageName = null;
        int state = JS_TYPE_NULL;// 状态
        int lastPercent = 0;// 下载进度
        long downloadId = 0;

        /**
         * Maps the incoming code to the page's type. 0 (APP_STATE_NONE and JS_TYPE_NULL share this
         * value) becomes JS_TYPE_NEW, APP_STATE_UPTODATE becomes JS_TYPE_UPDATE, and any other
         * value leaves JS_TYPE_NULL.
         */
        public AppState(String key, int state) {
            this.packageName = key;
            if (state == JS_TYPE_NULL)
                this.state = JS_TYPE_NEW;
            else if (state == APP_STATE_UPTODATE)
                this.state = JS_TYPE_UPDATE;
        }
    }

    /**
     * 根据appID 安装应用
     */
    public void installAppById(int appId, String packageName) {
        int androidVersionCode = AppInfoUtils.getPackageVersionCode(context, packageName);
        // Unlike installApp, this launches any installed version, old or new; there is no update
        // check here.
        if (androidVersionCode > 0) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            appStateMap.put(packageName, new AppState(packageName, JS_TYPE_NULL));
            requestAppAddress(packageName, BrowserDownloadUtils.getUrlByID(appId, context));
        }
    }

    private void requestAppAddress(final String packageName, String sRequestUrl) {
        // A missing entry means the job was already cancelled or finished, so nothing is
        // requested.
        AppState itemState = appStateMap.get(packageName);
        if (itemState == null)
            return;
        // Captured now so that every later callback reports the same type, even after the entry
        // has been removed.
        final int jsCallTypeOld = itemState.state;
        postJSCallback(packageName, context.getString(R.string.downloading), true, STATE_PREPARING, jsCallTypeOld);
        NetworkRequester.getInstance(context).requestString(sRequestUrl, new ResultCallback(null) {
            @Override
            protected void onResult(Object data) {
                handleUrlResponse((String) data);
            }

            protected void handleUrlResponse(String data) {
                FreeAppBean info = null;
                String url = null;
                // Any parse failure, including an empty response or a missing value object, leaves
                // url null and is reported as a download error below.
                try {
                    Gson gson = new Gson();
                    info = gson.fromJson(data, FreeAppBean.class);
                    url = info.getValue().getDownload_url();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    appStateMap.remove(packageName);
                    postJSCallback(packageName, context.getString(R.string.download_error), true, STATE_DOWNLOAD_ERROR, jsCallTypeOld);
                    return;
                }
                downloadApp(packageName, url);
            }
        });
    }

    /**
     * 下载app
     */
    private void downloadApp(final String packageName, final String sURL) {
        final AppState itemState = appStateMap.get(packageName);
        if (itemState == null)
            return;
        final int jsCallTypeOld = itemState.state;
        postJSCallback(packageName, context.getString(R.string.downloading), true, STATE_PREPARING, jsCallTypeOld);
        // The file is named after the current time in milliseconds, inside the external cache
        // directory. The same path is deleted on download failure and after installation.
        final String apkPath = context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ".apk";
        // The callback receives (progress, max) pairs, and their signs and ratio choose the branch
        // below.
        long downloadId = NetworkRequester.getInstance(context).downloadFile(sURL, apkPath, new ResultCallback(null) {
            @Override
            protected void onResult(Object data) {
                handleDownloadProgress((Pair<Integer, Integer>) data);
            }

            protected void handleDownloadProgress(Pair<Integer, Integer> data) {
                int max = data.second;
                int progress = data.first;
                // A max of 0 is reported as 0%. A negative max means a failed download and a
                // negative progress a cancelled one; both delete the partial file and drop the
                // entry. Progress reaching max triggers installation.
                if (max == 0) {
                    postJSCallback(packageName, "0%", true, STATE_DOWNLOADING, jsCallTypeOld);
                } else if (max < 0) {
                    new File(apkPath).delete();
                    appStateMap.remove(packageName);
                    postJSCallback(packageName, context.getString(R.string.download_error), true, STATE_DOWNLOAD_ERROR, jsCallTypeOld);
                } else if (progress < 0) {
                    new File(apkPath).delete();
                    appStateMap.remove(packageName);
                    postJSCallback(packageName, context.getString(R.string.install_app), true, STATE_DOWNLOAD_CANCLED, jsCallTypeOld);
                } else if (progress >= max) {
                    postJSCallback(packageName, context.getString(R.string.download_complete), true, STATE_DOWNLOAD_COMPLETE, jsCallTypeOld);
                    doInstallApp(packageName, apkPath);
                } else {
                    // Widened to long before multiplying so that 100 * progress cannot overflow
                    // for progress values above Integer.MAX_VALUE / 100. For example, progress 512
                    // of max 2048 gives 25.
                    int currentPercent = (int) ((100 * (long) progress) / max);
                    // lastPercent rises by one with each posted update. Starting at 0 with 25%
                    // reported, callbacks at 25% keep posting until lastPercent reaches 26; after
                    // that, updates wait until the percent catches up.
                    if (currentPercent >= itemState.lastPercent) {
                        itemState.lastPercent++;
                        postJSCallback(packageName, currentPercent + "%", true, STATE_DOWNLOADING, jsCallTypeOld);
                    }
                }
            }
        });
        // Set only after downloadFile returns, so while it is still 0, installApp treats the job
        // as not yet downloading.
        itemState.downloadId=downloadId;
    }

    /**
     * 安装app
     */
    private void doInstallApp(final String packageName, String apkPath) {
        AppState itemState = appStateMap.get(packageName);
        if (itemState == null)
            return;
        final int jsCallTypeOld = itemState.state;
        // This is the only status sent with progressVisible false.
        postJSCallback(packageName, context.getString(R.string.installing), false, STATE_INSTALLING,
                jsCallTypeOld);
        PackageInstallHelper.installPackage(context, new File(apkPath), new PackageInstallHelper.InstallObserver() {
            @Override
            public void installed(File file, boolean result) {
                // The APK and the map entry are cleared whatever the result, so a failed install
                // can be retried from the start.
                file.delete();
                appStateMap.remove(packageName);
                if (result) {
                    postJSCallback(packageName, context.getString(R.string.open_app), true,
                            STATE_INSTALL_COMPLETE, jsCallTypeOld);
                } else {
                    postJSCallback(packageName, context.getString(R.string.install_error), true,
                            STATE_INSTALL_ERROR, jsCallTypeOld);
                }
            }
        });
    }

    /**
     * Builds notifyAppStatus(packageName, buttonText, progressVisible, nextState, jsCallType),
     * with the string arguments in double quotes and the boolean and type left bare, e.g.
     * notifyAppStatus("com.a","25%",true,"STATE_DOWNLOADING",1).
     */
    private void postJSCallback(String packageName, String buttonText, boolean progressVisible, String nextState, int jsCallType) {
        // notifyAppStatus(appname,btntext,btnclickable,type,ACSubType)
        final String script = String.format(Locale.getDefault(),
                "javascript:notifyAppStatus(\"%s\",\"%s\",%s,\"%s\",%s)",
                packageName, buttonText, progressVisible, nextState, jsCallType);
        Log.e(TAG, "postJSCallback:" + script);
        // WebView methods must run on the main thread, so delivery is posted to the main looper
        // whatever thread calls this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (webViewList) {
                    for (WebView webView : webViewList) {
                        webView.loadUrl(script);
                    }
                }
            }
        });
    }
}
