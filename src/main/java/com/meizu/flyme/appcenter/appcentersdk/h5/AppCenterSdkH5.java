/*
 * Connects a web page's JavaScript calls to the app store SDK. doAction takes an action name and
 * an argument, which is a JSON string or, for the global listener, a bare callback name. It sends
 * each action to download clicks, listener registration, statistics or deeplink opening, and
 * returns "true" or "false" as a string. When the AIDL channel is unavailable, detail and search
 * requests become URLs that are handed back to the page through WebViewDelegate on the main
 * thread. Download states reach the page through JsCallbackListener and reach page statistics
 * through StatsDownloadListener, with per-package request ids tying related events together.
 * onDestroy unregisters the listeners held in globalAndPackageListeners and drops the context,
 * delegate and handler, so no action should follow it.
 */
package com.meizu.flyme.appcenter.appcentersdk.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.aidl.DownloadState;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterAidlClient;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.appcenter.appcentersdk.BrowserUrl;
import com.meizu.flyme.appcenter.appcentersdk.DetailsUrl;
import com.meizu.flyme.appcenter.appcentersdk.SdkUtils;
import com.meizu.flyme.appcenter.appcentersdk.SearchSource;
import com.meizu.flyme.appcenter.appcentersdk.stats.PageStats;
import com.meizu.flyme.appcenter.appcentersdk.stats.PageStatsApi;
import com.meizu.flyme.appcenter.appcentersdk.utils.Md5Utils;
import com.meizu.flyme.appcenter.appcentersdk.utils.PhoneUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCenterSdkH5 {
    private static final String TAG = "AppCenterSdkH5";

    /**
     * onDestroy sets this to null, which is why callers check it before posting or evaluating.
     */
    private WebViewDelegate webViewDelegate;
    private final String hostPackageName;
    /**
     * The Activity given to the constructor. It is used for install checks, starting activities
     * and PageStatsApi, and onDestroy clears it.
     */
    private Context context;
    private AppCenterSdk appCenterSdk;
    /**
     * WebView calls must run on the UI thread, so every evaluateJavascript call is posted through
     * this main-looper handler.
     */
    private Handler mainHandler;
    /**
     * Keyed by (callback name, package name). Global listeners use an empty package name, which
     * onDestroy reads to choose unregisterGlobalListener over unRegisterListener. Detail listeners
     * from openDeeplink are also stored here so they get unregistered. Access is synchronized on
     * the map itself.
     */
    private final HashMap<Pair<String, String>, AppCenterSdk.Listener> globalAndPackageListeners = new HashMap<>();
    /**
     * Keyed by the plain concatenation packageName + sourceInfo + query. For example, "com.a",
     * "home" and a null query give "com.ahomenull". Each combination therefore reuses one
     * StatsDownloadListener, and its lastCode deduplication carries across repeated clicks.
     */
    private final HashMap<String, AppCenterSdk.Listener> downloadListeners = new HashMap<>();
    /**
     * Static, so it is shared by every instance in the process. It holds packages whose status "3"
     * install event has already been reported, and add returns false for a package that is already
     * present.
     */
    public static final Set<String> mCachedOpen = Collections.synchronizedSet(new HashSet<>());
    /**
     * Maps a package name to its current request id; access is synchronized on the map itself.
     */
    private final HashMap<String, String> requestIds = new HashMap<>();
    /**
     * Runs SDK registration and statistics calls off the calling thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Throws IllegalArgumentException for a null activity before the SDK is initialised with it.
     */
    public AppCenterSdkH5(Activity activity, WebViewDelegate webViewDelegate) {
        this.webViewDelegate = webViewDelegate;
        appCenterSdk = AppCenterSdk.getInstance();
        this.context = activity;
        if (context == null) {
            throw new IllegalArgumentException("AppCenterSdkH5: argument context can not be null");
        }
        appCenterSdk.init(context);

        hostPackageName = context.getPackageName();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Keep
    public interface WebViewDelegate {
        @Keep
        void evaluateJavascript(String jsFuc);
    }

    /**
     * Returns "false" only on the failure paths marked below. Unknown actions, and listener
     * registration while AIDL is unsupported, return "true".
     */
    public String doAction(String action, String args) {
        Log.d(TAG, "doAction: action = " + action + " args = " + args);
        boolean isSuccess = true;
        switch (action) {
            // The args JSON may carry packageName, versionCode, appid, q and sourceInfo. Missing
            // numeric fields read as 0 through the getIntValue and getLongValue calls.
            case "goto_detail_and_download": {
                JSONObject jsonObject = null;
                String packageName = null;
                int versionCode = 0;
                long appid = 0;
                String q = null, sourceInfo = null;
                try {
                    jsonObject = JSON.parseObject(args);
                } catch (Exception e) {
                    // Unparseable args end the action with "false" before any field is read.
                    isSuccess = false;
                    Log.e(TAG, "doAction Fail : action :" + action + " | args = " + args);
                    break;
                }
                sourceInfo = jsonObject.getString("sourceInfo");
                // A non-empty sourceInfo replaces the source info shared by the AIDL client, which
                // the details URL below then reads back.
                if (!TextUtils.isEmpty(sourceInfo)) {
                    AppCenterAidlClient.getInstance().setSourceInfo(sourceInfo);
                }
                packageName = jsonObject.getString("packageName");
                versionCode = jsonObject.getIntValue("versionCode");
                appid = jsonObject.getLongValue("appid");
                q = jsonObject.getString("q");
                // With AIDL, an app that is not installed starts a download and opens its details
                // deeplink, while an installed app is launched and reported as opened. Without
                // AIDL, the page instead receives a detail URL to evaluate.
                if (AppCenterAidlClient.getInstance().isbSupportAidl()) {
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!SdkUtils.isAppInstalled(context, packageName)) {
                            AppCenterSdk.DownloadParams downloadParams = new AppCenterSdk.DownloadParams(packageName, versionCode)
                                    .setRequestId(getRequestId(packageName));
                            appCenterSdk.performDownloadClick(downloadParams, getDownloadListener(packageName, sourceInfo, q));
                            String detailsUrl = DetailsUrl.buildDetailsUrl(packageName, appid, hostPackageName, AppCenterAidlClient.getInstance().getSourceInfo());
                            if (!TextUtils.isEmpty(q)) {
                                // q is URI-encoded before it is appended, so "a b" becomes
                                // "&q=a%20b".
                                detailsUrl += "&q=" + Uri.encode(q);
                            }
                            openDeeplink(detailsUrl);
                        } else {
                            if (SdkUtils.launchApp(context, packageName)) {
                                // The appid is reported as the raw string field, not the parsed
                                // long.
                                reportOpenEvent(packageName, jsonObject.getString("appid"), sourceInfo, q);
                            } else {
                                isSuccess = false;
                                Log.e(TAG, "doAction: launch app fail : packageName = " + packageName);
                            }
                        }
                    } else {
                        isSuccess = false;
                        Log.e(TAG, "doAction: ACTION_PERFORM_DOWNLOAD_CLICK but args is illegal!");
                    }
                } else {
                    if (webViewDelegate != null) {
                        // Final copies let the anonymous Runnable capture these values.
                        final long finalAppid = appid;
                        final String finalPackageName = packageName;
                        final String finalSourceInfo = sourceInfo;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                webViewDelegate.evaluateJavascript(BrowserUrl.getDetailUrl(finalAppid, finalPackageName, SearchSource.getSourceId(finalSourceInfo), 1));
                            }
                        });
                    }
                }
                break;
            }
            // Same download start as above, without the install check, launch or details page. The
            // args JSON carries packageName, versionCode, sourceInfo and q.
            case "perform_download_click": {
                JSONObject jsonObject = null;
                String pkName = null;
                int version = 0;
                try {
                    jsonObject = JSON.parseObject(args);
                } catch (Exception e) {
                    isSuccess = false;
                    Log.e(TAG, "doAction Fail : action :" + action + " | args = " + args);
                    break;
                }
                String sourceInfo = jsonObject.getString("sourceInfo");
                if (!TextUtils.isEmpty(sourceInfo)) {
                    AppCenterAidlClient.getInstance().setSourceInfo(sourceInfo);
                }
                pkName = jsonObject.getString("packageName");
                if (!TextUtils.isEmpty(pkName)) {
                    version = jsonObject.getIntValue("versionCode");
                    AppCenterSdk.DownloadParams downloadParams = new AppCenterSdk.DownloadParams(pkName, version)
                            .setRequestId(getRequestId(pkName));
                    appCenterSdk.performDownloadClick(downloadParams, getDownloadListener(pkName, sourceInfo, jsonObject.getString("q")));
                } else {
                    isSuccess = false;
                    Log.e(TAG, "doAction: ACTION_PERFORM_DOWNLOAD_CLICK but args is illegal!");
                }
                break;
            }
            // args here is the JavaScript callback name itself, not JSON.
            case "register_global_listener": {
                if (!AppCenterAidlClient.getInstance().isbSupportAidl()) {
                    break;
                }
                if (!TextUtils.isEmpty(args)) {
                    synchronized (globalAndPackageListeners) {
                        // A name that is already registered only logs a warning, and the result
                        // stays "true".
                        if (!globalAndPackageListeners.containsKey(Pair.create(args, ""))) {
                            JsCallbackListener listener = new JsCallbackListener(args, null);
                            globalAndPackageListeners.put(Pair.create(args, ""), listener);
                            // The listener goes into the map before the asynchronous registration,
                            // so a second call arriving straight away is already seen as a
                            // duplicate.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    appCenterSdk.registerGlobalListener(listener);
                                }
                            });
                        } else {
                            Log.w(TAG, "doAction: has already register global listener");
                        }
                    }
                } else {
                    Log.e(TAG, "doAction: callback is null when register all package listener");
                    isSuccess = false;
                }
                break;
            }
            // The args JSON carries packageName, callback and versionCode, and both strings must
            // be non-empty.
            case "register_package_listener": {
                if (!AppCenterAidlClient.getInstance().isbSupportAidl()) {
                    break;
                }
                JSONObject argsJson = null;
                try {
                    argsJson = JSON.parseObject(args);
                } catch (Exception e) {
                    isSuccess = false;
                    Log.e(TAG, "doAction Fail : action :" + action + " | args = " + args);
                    break;
                }
                final String packageName = argsJson.getString("packageName");
                String callback = argsJson.getString("callback");
                final int versionCode = argsJson.getIntValue("versionCode");
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(callback)) {
                    synchronized (globalAndPackageListeners) {
                        if (!globalAndPackageListeners.containsKey(Pair.create(callback, packageName))) {
                            JsCallbackListener listener = new JsCallbackListener(callback, packageName);
                            globalAndPackageListeners.put(Pair.create(callback, packageName), listener);
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    appCenterSdk.registerListener(packageName, versionCode, listener);
                                }
                            });
                            // For an already installed package, INSTALL_SUCCESS is pushed straight
                            // to the page with the payload {"packageName": name}.
                            // JsCallbackListener then adds the code and posts it to the main
                            // thread.
                            if (SdkUtils.isAppInstalled(context, packageName)) {
                                //已经安装的时候，回调给调用者该应用已经安装
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("packageName", packageName);
                                listener.onCallback(DownloadState.INSTALL_SUCCESS,
                                        jsonObject.toJSONString());
                            }
                        } else {
                            Log.w(TAG, "doAction: has already register package listener : " + packageName + "_" + callback);
                        }
                    }
                } else {
                    Log.e(TAG, "doAction: packageName or callback is null when register download package listener");
                    isSuccess = false;
                }
                break;
            }
            // Both of these actions return their handler's own result.
            case "statistics":
                isSuccess = handleStatisticsEvent(args);
                break;
            case "open_deeplink":
                isSuccess = openDeeplink(args);
                break;
            default:
                isSuccess = true;
                break;
        }

        return String.valueOf(isSuccess);
    }

    /**
     * Entries with an empty package name in the key are global listeners. The rest are
     * unregistered by package with versionCode 0.
     */
    public void onDestroy() {
        synchronized (globalAndPackageListeners) {
            if (globalAndPackageListeners.size() > 0) {
                for (Map.Entry<Pair<String, String>, AppCenterSdk.Listener> entry : globalAndPackageListeners.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String packageName = entry.getKey().second;
                    AppCenterSdk.Listener callback = entry.getValue();
                    if (TextUtils.isEmpty(packageName)) {
                        appCenterSdk.unRegisterGlobalListener(callback);
                    } else {
                        //versionCode此处不需要比较可以置为0
                        appCenterSdk.unRegisterListener(packageName, 0, callback);
                    }
                }
            }
        }
        // The maps are cleared only after every listener has been unregistered.
        globalAndPackageListeners.clear();
        downloadListeners.clear();
        requestIds.clear();
        // Removes all pending main-thread posts, so queued JavaScript evaluations do not run after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        context = null;
        webViewDelegate = null;
        mainHandler = null;
        // Resets the source info shared by the AIDL client so the next page does not inherit it.
        AppCenterAidlClient.getInstance().setSourceInfo(null);
    }


    private boolean openDeeplink(String uri) {
        boolean isSuccess = false;
        String deeplink = uri + "&source_apkname=" + hostPackageName;
        Uri parsedUri = Uri.parse(deeplink);
        String sourceInfo = parsedUri.getQueryParameter("source_info");
        Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null && "mstore".equals(parsedUri.getScheme()) && canOpenDeeplink(uri)) {
            final String detailPkName;
            // An Activity is a ContextThemeWrapper. Any other context needs FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            if (!(context instanceof ContextThemeWrapper)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // A details link also registers a stats listener for that package with versionCode 0.
            // The listener is stored so onDestroy unregisters it, and its key reuses the same
            // packageName+sourceInfo+q string as downloadListeners.
            if (deeplink.startsWith("mstore://details")) {
                detailPkName = parsedUri.getQueryParameter("package_name");
                final String q = parsedUri.getQueryParameter("q");
                AppCenterSdk.Listener detailListener = getDownloadListener(detailPkName, sourceInfo, q);
                AppCenterSdk.getInstance().registerListener(detailPkName, 0, detailListener);
                synchronized (globalAndPackageListeners) {
                    globalAndPackageListeners.put(Pair.create(detailPkName + sourceInfo + q, detailPkName), detailListener);
                }
            }
            isSuccess = true;
        } else {
            // Each fallback branch counts as success only when a delegate exists to receive the
            // URL.
            if (deeplink.startsWith("mstore://details")) {
                if (webViewDelegate != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing or non-numeric app_id throws NumberFormatException,
                                // which is logged, and nothing is evaluated. The method has
                                // already returned true by then, because the post runs later.
                                String appid = parsedUri.getQueryParameter("app_id");
                                String packageName = parsedUri.getQueryParameter("package_name");
                                webViewDelegate.evaluateJavascript(BrowserUrl.getDetailUrl(Long.parseLong(appid), packageName, SearchSource.getSourceId(sourceInfo), 0));
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "NumberFormationException : open app detail with no value appid ");
                            }
                        }
                    });
                    isSuccess = true;
                }
            } else if (deeplink.startsWith("mstore://search")) {
                if (webViewDelegate != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String keyword = parsedUri.getQueryParameter("q");
                            webViewDelegate.evaluateJavascript(BrowserUrl.getSearchUrl(keyword, SearchSource.getSourceId(sourceInfo)));
                        }
                    });
                    isSuccess = true;
                }

            } else if (deeplink.startsWith("mstore://tag_list")) {
                if (webViewDelegate != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A tag list is served as a search on its title.
                            String keyword = parsedUri.getQueryParameter("title");
                            webViewDelegate.evaluateJavascript(BrowserUrl.getSearchUrl(keyword, SearchSource.getSourceId(sourceInfo)));
                        }
                    });
                    isSuccess = true;
                }

            } else if (deeplink.startsWith("mstore://category")) {
                if (webViewDelegate != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A category search prefers q and falls back to title when q is empty.
                            String searchText = parsedUri.getQueryParameter("q");
                            if (TextUtils.isEmpty(searchText)) {
                                searchText = parsedUri.getQueryParameter("title");
                            }
                            webViewDelegate.evaluateJavascript(BrowserUrl.getSearchUrl(searchText, SearchSource.getSourceId(sourceInfo)));
                        }
                    });
                    isSuccess = true;
                }

            } else {
                Log.w(TAG, "openDeeplink: fail with unkown uriStr : " + uri);
            }
        }
        // Reports using the uri as passed in, without the appended source_apkname.
        reportClickEvent(uri, sourceInfo);
        return isSuccess;
    }

    /**
     * Runs only with AIDL. It maps the details, tag_list and category prefixes to a click action,
     * and any other link, including search, reports nothing. The SDK statistic runs on the
     * executor, while the PageStats report runs on the calling thread.
     */
    private void reportClickEvent(String uri, final String sourceInfo) {
        if (!AppCenterAidlClient.getInstance().isbSupportAidl()) {
            return;
        }
        final JSONObject properties = new JSONObject();
        Uri parsedUri = Uri.parse(uri);
        final String from = parsedUri.getQueryParameter("q");
        final String action;
        PageStats.Builder builder = null;
        if (uri.startsWith("mstore://details")) {
            String appid = parsedUri.getQueryParameter("app_id");
            String packageName = parsedUri.getQueryParameter("package_name");
            properties.put("appid", appid);
            properties.put("apkname", packageName);
            // Creates the package's request id if none exists, so the following download events
            // reuse it.
            String requestId = getRequestId(packageName);
            properties.put("requestId", requestId);
            action = "click_detail";
            builder = PageStats.builder();
            builder.setEventName("detail").setRequestId(requestId).setPackageName(packageName).setQuery(from).setSourcePage(sourceInfo);
        } else if (uri.startsWith("mstore://tag_list")) {
            String tag = parsedUri.getQueryParameter("title");
            properties.put("name", tag);
            String packageName = parsedUri.getQueryParameter("package_name");
            action = "click_tag";
            builder = PageStats.builder();
            // Tag and category clicks carry apkname and a request id only when package_name is
            // present.
            if (!TextUtils.isEmpty(packageName)) {
                properties.put("apkname", packageName);
                String requestId = getRequestId(packageName);
                properties.put("requestId", requestId);
                builder.setRequestId(requestId);
            }
            builder.setEventName("click_tag").setPackageName(packageName).setQuery(from).setSourcePage(sourceInfo);
        } else if (uri.startsWith("mstore://category")) {
            String category = parsedUri.getQueryParameter("title");
            properties.put("name", category);
            String packageName = parsedUri.getQueryParameter("package_name");
            action = "click_category";
            builder = PageStats.builder();
            if (!TextUtils.isEmpty(packageName)) {
                properties.put("apkname", packageName);
                String requestId = getRequestId(packageName);
                properties.put("requestId", requestId);
                builder.setRequestId(requestId);
            }
            builder.setEventName("click_category").setPackageName(packageName).setQuery(from).setSourcePage(sourceInfo);
        } else {
            action = null;
        }
        // Stops for unmatched links before builder, which is still null for them, is used.
        if (action == null) {
            return;
        }
        properties.put("source_launch_way", "sdk");
        properties.put("source_info", sourceInfo);
        properties.put("source_apkname", hostPackageName);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appCenterSdk.statistics(action, null, properties);
                Log.d(TAG, "onClickEvent: action = " + action + " | property = " + properties.toJSONString());
            }
        });

        PageStatsApi pageStatsApi = PageStatsApi.getInstance(context);
        pageStatsApi.report(builder.build());
    }

    /**
     * The args JSON needs actionName, may carry pageName, and may carry a properties field holding
     * JSON. Top-level fields other than properties are not forwarded. Returns false without AIDL,
     * on unparseable args or without actionName.
     */
    private boolean handleStatisticsEvent(String args) {
        if (!AppCenterAidlClient.getInstance().isbSupportAidl()) {
            return false;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(args);
        } catch (Exception e) {
            Log.e(TAG, "onStaticEvent Fail :  args = " + args);
            return false;
        }
        boolean isSuccess = false;
        if (jsonObject.containsKey("actionName")) {
            final String actionName = jsonObject.getString("actionName");
            final String pageName = jsonObject.getString("pageName");
            jsonObject.remove("actionName");
            jsonObject.remove("pageName");
            JSONObject json = null;
            try {
                // Unparseable or missing properties become an empty object below, so the event is
                // still sent.
                json = JSON.parseObject(jsonObject.getString("properties"));
            } catch (Exception e) {
                Log.w(TAG, "doAction: ACTION_STATISTICS but parse properties data to JSONObject fail ");
            }
            if (json == null) {
                json = new JSONObject();
            }

            if (json != null && json.containsKey("apkname")) {
                // An "exposure" event always replaces the package's request id. Later events for
                // that package then reuse it through getRequestId: an exposure for com.a creates
                // id X, and a later click on com.a's details link reports X.
                boolean generateNew = "exposure".equals(actionName);
                String requestId = generateRequestId(json.getString("apkname"), generateNew);
                json.put("requestId", requestId);
            }
            json.put("source_launch_way", "sdk");
            json.put("source_apkname", hostPackageName);
            // The PageStats report is made before the SDK call and does not depend on the second
            // AIDL check.
            reportStatisticsEvent(actionName, pageName, json);
            if (AppCenterAidlClient.getInstance().isbSupportAidl()) {
                final JSONObject properties = json;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        appCenterSdk.statistics(actionName, pageName, properties);
                    }
                });
                isSuccess = true;
            }
        } else {
            Log.e(TAG, "doAction: actionName is null when statistics");
        }
        return isSuccess;
    }


    /**
     * For "exposure", position joins pos and hor_pos, so pos "3" with hor_pos "2" gives "3_2", and
     * an empty hor_pos leaves "3". The source page comes from the "page" property rather than
     * pageName. Other actions use pageName as the source page. Any action takes its query from
     * property "q" when it is present.
     */
    private void reportStatisticsEvent(String actionName, String pageName, JSONObject properties) {
        PageStats.Builder builder = PageStats.builder();
        switch (actionName) {
            case "exposure":
                String horPos = properties.getString("hor_pos");
                String pos = properties.getString("pos");
                if (!TextUtils.isEmpty(horPos)) {
                    pos = pos + "_" + horPos;
                }
                builder.setEventName(actionName).setSourcePage(properties.getString("page")).setPosition(pos);
                String packageName = properties.getString("apkname");
                if (!TextUtils.isEmpty(packageName)) {
                    builder.setPackageName(packageName).setRequestId(getRequestId(packageName));
                }
                break;
            default:
                builder.setEventName(actionName).setSourcePage(pageName);
                break;
        }
        if (properties != null && properties.containsKey("q")) {
            builder.setQuery(properties.getString("q"));
        }
        PageStatsApi pageStatsApi = PageStatsApi.getInstance(context);
        pageStatsApi.report(builder.build());
    }

    /**
     * Only tag_list and category links can be refused. A false result makes openDeeplink take the
     * page-URL fallback instead of starting an activity.
     */
    private boolean canOpenDeeplink(String uri) {
        Uri parsedUri = Uri.parse(uri);
        boolean canOpen = true;
        // tag_list 和 category 页面需要带 url 参数才能直接打开
        if (uri.startsWith("mstore://tag_list") || uri.startsWith("mstore://category")) {
            if (TextUtils.isEmpty(parsedUri.getQueryParameter("url"))) {
                canOpen = false;
            }
        }
        return canOpen;
    }

    /**
     * Unlike the other reports, the SDK statistic is sent on the calling thread. It is followed by
     * the once-per-process install event.
     */
    private void reportOpenEvent(String apkName, String appId, String sourceInfo, String q) {
        if (appCenterSdk == null) {
            return;
        }
        if (!AppCenterAidlClient.getInstance().isbSupportAidl()) {
            return;
        }
        JSONObject properties = new JSONObject();
        properties.put("apkname", apkName);
        properties.put("appid", appId);
        properties.put("source_info", sourceInfo);
        properties.put("source_apkname", hostPackageName);
        properties.put("requestId", getRequestId(apkName));
        properties.put("source_launch_way", "sdk");
        appCenterSdk.statistics("open", sourceInfo, properties);
        reportInstallEvent(apkName, sourceInfo, q);
    }

    /**
     * Because mCachedOpen is static, status "3" is reported at most once per package for all
     * instances in the process.
     */
    private void reportInstallEvent(String packageName, String sourceInfo, String q) {
        if (mCachedOpen.add(packageName)) {
            PageStatsApi pageStatsApi = PageStatsApi.getInstance(context);
            PageStats pageStats = PageStats.builder()
                    .setEventName("install")
                    .setStatus("3")
                    .setPackageName(packageName)
                    .setSourcePage(sourceInfo)
                    .setRequestId(getRequestId(packageName))
                    .setQuery(q)
                    .build();
            pageStatsApi.report(pageStats);
        }
    }

    /**
     * Status "0" is sent on every DOWNLOAD_PREPARING callback that passes lastCode deduplication,
     * with no per-process cache.
     */
    private void reportInstallResultEvent(String packageName, String sourceInfo, String q) {
        PageStats.Builder builder = PageStats.builder();
        PageStatsApi pageStatsApi = PageStatsApi.getInstance(context);
        builder.setRequestId(getRequestId(packageName)).setSourcePage(sourceInfo).setPackageName(packageName).setEventName("install").setQuery(q).setStatus("0");
        pageStatsApi.report(builder.build());
    }

    /**
     * Returns the stored id for the package, creating one only when none exists.
     */
    private String getRequestId(String packageName) {
        return generateRequestId(packageName, false);
    }

    /**
     * A null or empty package gets "" and nothing is stored. A new id is the MD5 of the current
     * millis concatenated with the phone IMEI string, so millis 1000 and IMEI "x" hash "1000x".
     */
    private String generateRequestId(String packageName, boolean generateNew) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        synchronized (requestIds) {
            if (generateNew || !requestIds.containsKey(packageName)) {
                String phoneImei = PhoneUtils.getPhoneImei(context);
                String requestId = Md5Utils.md5(System.currentTimeMillis() + phoneImei);

                Log.d(TAG, "create requestId: " + requestId);
                requestIds.put(packageName, requestId);
                return requestId;
            }
            return requestIds.get(packageName);
        }
    }

    /**
     * One listener is built per key and cached, so repeated clicks on the same package, source and
     * query share state.
     */
    private AppCenterSdk.Listener getDownloadListener(String packageName, String sourceInfo, String query) {
        String key = packageName + sourceInfo + query;
        AppCenterSdk.Listener listener = downloadListeners.get(key);
        if (listener == null) {
            listener = new StatsDownloadListener(packageName, sourceInfo, query);
            downloadListeners.put(key, listener);
        }
        return listener;
    }

    /**
     * Turns download state codes into PageStats "install" events. DOWNLOAD_COMPLETED sends status
     * 1 and INSTALL_SUCCESS sends status 2. LAUNCH_APP sends status 3 once per package, and
     * DOWNLOAD_PREPARING sends status 0. The same code twice in a row is dropped.
     */
    private class StatsDownloadListener implements AppCenterSdk.Listener {
        private String packageName;
        private String sourceInfo;
        private String query;
        private boolean checkSource = false;
        /**
         * The last code received. It is updated before the switch, so ignored codes also reset it:
         * completed, then another code, then completed reports completed twice.
         */
        private int lastCode;

        /**
         * With checkSource set, callbacks whose data does not name this host package and this
         * sourceInfo are ignored.
         */
        public StatsDownloadListener(String packageName, String sourceInfo, String query, boolean checkSource) {
            this.packageName = packageName;
            this.sourceInfo = sourceInfo;
            this.query = query;
            this.checkSource = checkSource;
        }

        public StatsDownloadListener(String packageName, String sourceInfo, String query) {
            this(packageName, sourceInfo, query, false);
        }

        /**
         * Matches only when data has a source_apkname key equal to the host package and a
         * source_info equal to this listener's. TextUtils.equals treats two nulls as equal.
         */
        private boolean matchesSourceInfo(String data) {
            boolean match = false;
            JSONObject json = JSON.parseObject(data);
            if (json.containsKey("source_apkname")) {
                String apkname = json.getString("source_apkname");
                String sourceInfo = json.getString("source_info");
                if (TextUtils.equals(apkname, hostPackageName) && TextUtils.equals(sourceInfo, this.sourceInfo)) {
                    match = true;
                }
            }
            return match;
        }

        @Override
        public void onCallback(int code, String data) {
            if (checkSource && !matchesSourceInfo(data)) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "it is false when judge and dont stats | data is = "+data);
                }
                return;
            }
            if (lastCode == code) {
                return;
            }
            lastCode = code;
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "StatsDownloadCallback: code = " + code + " | data = " + data);
            }
            PageStats.Builder builder = null;
            switch (code) {
                case DownloadState.DOWNLOAD_COMPLETED:
                    builder = PageStats.builder();
                    builder.setRequestId(getRequestId(packageName)).setSourcePage(sourceInfo).setPackageName(packageName).setEventName("install").setStatus("1");//status=1;上报安装状态
                    break;
                case DownloadState.INSTALL_SUCCESS:
                    builder = PageStats.builder();
                    builder.setRequestId(getRequestId(packageName)).setSourcePage(sourceInfo).setPackageName(packageName).setEventName("install").setStatus("2");//status=2;上报安装状态
                    break;
                // These two cases report through their own helpers and leave builder null, so the
                // shared report below is skipped.
                case DownloadState.LAUNCH_APP:
                    reportInstallEvent(packageName, sourceInfo, query);
                    break;
                case DownloadState.DOWNLOAD_PREPARING:
                    reportInstallResultEvent(packageName, sourceInfo, query);
                    break;
                default:
                    return;
            }

            if (builder != null) {
                builder.setQuery(query);
                PageStatsApi pageStatsApi = PageStatsApi.getInstance(context);
                pageStatsApi.report(builder.build());
            }
        }
    }


    /**
     * Forwards each SDK callback to a named JavaScript function in the page, on the main thread.
     */
    private class JsCallbackListener implements AppCenterSdk.Listener {
        private final String callbackName;
        private final String packageName;

        public JsCallbackListener(String callbackName, String packageName) {
            this.callbackName = callbackName;
            this.packageName = packageName;
        }

        @Override
        public void onCallback(int code, String data) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCallback: code = " + code + " | data = " + data);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(data);
            } catch (JSONException e) {
                Log.d(TAG, "DownloadCallback: is not a json string");
            }
            // Data that is not JSON is wrapped as {"data": raw}.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("data", data);
            }
            //内容一般包含报名，状态，进度等等，只有某些情况不含packageName,so同时用packageName和callback来确定唯一性的，返回给前端的同时，口子要把packageName和code带上
            if (!jsonObject.containsKey("packageName") && !TextUtils.isEmpty(packageName)) {
                jsonObject.put("packageName", packageName);
            }
            // Sets the code last, so it overwrites any "code" field that was already in the data.
            jsonObject.put("code", code);
            final JSONObject payload = jsonObject;
            // A null handler after onDestroy drops the callback.
            if (!TextUtils.isEmpty(callbackName) && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable, because the delegate may have been
                        // cleared by the time it runs.
                        if (webViewDelegate != null) {
                            // 转义反斜杠和单引号，使 JSON 能安全地放进 JS 单引号字符串
                            final String jsFuc = String.format("javascript:%s('%s')", callbackName,
                                    JSON.toJSONString(payload).replace("\\", "\\\\").replace("'", "\\'"));
                            // For callback onDl and payload {"code":3}, the evaluated string is
                            // javascript:onDl('{"code":3}').
                            webViewDelegate.evaluateJavascript(jsFuc);
                            Log.d(TAG, "onCallback: execute jsFuc = " + jsFuc);
                        }
                    }
                });

            }
        }
    }
}
