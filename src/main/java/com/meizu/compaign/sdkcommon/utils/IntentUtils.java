/*
 * Turns intent URL strings into Intents and dispatches them as an activity, an activity for
 * result, a service, a broadcast, a local broadcast or a page load. handleIntentUriBean first
 * checks the installed version and SDK version of an optional package against the bean's limits.
 * If the check fails or the action is not handled, it falls back to an error dialog, an error URL,
 * or both.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.compaign.hybrid.WebSiteActivity;
import com.meizu.compaign.hybrid.support.VideoSupport;
import com.meizu.compaign.sdkcommon.crossprocess.SdkVersionData;
import com.meizu.compaign.sdkcommon.net.data.IntentUriBean;

import java.util.List;

public class IntentUtils {

    // Intent we return to caller.
    public static Intent getAvailableActivityIntent(Context context, String intentUrl) {
        Intent i = null;
        try {
            i = IntentConverter.parseUri(intentUrl);
            // If no activity resolves, the whole URL string is then tried as a package name for a
            // launch intent.
            ComponentName resolveActivity = i.resolveActivity(context.getPackageManager());
            if(resolveActivity == null){
                i = ((context).getPackageManager().getLaunchIntentForPackage(intentUrl));
                // The MAIN action is cleared from the launch intent, so the launch intent no
                // longer has an action.
                if(i != null && Intent.ACTION_MAIN.equals(i.getAction())){
                    i.setAction(null);
                }
            }else{
                String pkgName = resolveActivity.getPackageName();
                // 视频应用需确认支持该 intent
                if("com.meizu.media.video".equals(pkgName)){
                    // When the named video package resolves the intent, VideoSupport must confirm
                    // it. Otherwise the result is null.
                    if(!VideoSupport.support(context, i)){
                        i = null;
                    }
                }
            }

            if(i != null){
                // Tags each returned intent with the calling package's name. Any parse or lookup
                // exception returns null.
                i.putExtra("come_from_package_name", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return i;
    }

    public static boolean startActivity(Context context, String url) {
        try {
            Intent i = getAvailableActivityIntent(context, url);
            // NEW_TASK lets a non-Activity context launch the activity. If no intent was found,
            // the call on null throws, which ends in the catch and returns false.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean startActivityForResult(Activity activity, String url, int requestCode) {
        try {
            Intent i = getAvailableActivityIntent(activity, url);
            // No NEW_TASK flag is added here, so the result comes back to this activity.
            activity.startActivityForResult(i, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean startService(Context context, String url) {
        try {
            Intent i = IntentConverter.parseUri(url);
            context.startService(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 发送广播(外部) */
    public static boolean sendBroadcast(Context context, String uri) {
        try {
            Intent intent = IntentConverter.parseUri(uri);
            List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            // The broadcast is sent only if at least one receiver resolves. Otherwise the method
            // returns false without sending.
            if (list.size() > 0){
                context.sendBroadcast(intent);
                return true;
            }
        } catch (Exception e) { // URISyntaxException
            e.printStackTrace();
        }

        return false;
    }

    /** 发送本地广播 */
    public static boolean sendLocalBroadcast(Context context, String uri) {
        try {
            Intent intent = IntentConverter.parseUri(uri);
            // This returns LocalBroadcastManager's own result, which is true only when some
            // registered receiver matched.
            return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // actionUrl among local broadcast ,startService,startActivity
    // ,sendBroadcast,startActivityForResult
    public static void handleIntentUriBean(
            final Context context, final WebView webView, final IntentUriBean bean) {
        if (bean == null) {
            return;
        }

        // first check need min version
        int limitPackageVersion = bean.getLimitPackageVersion();
        int limitSdkVersion = bean.getLimitSdkVersion();
        final String limitPackageName = bean.getLimitPackageName();
        // With no limit package, both versions stay 0, so the action runs only if both limits are
        // 0 or less. For example, a limit of 100 against installed version 90 skips straight to
        // the error handling.
        int pkgVersion = 0;
        int pkgSdkVersion = 0;
        if (!TextUtils.isEmpty(limitPackageName)) {
            pkgVersion = AppInfoUtils.getPackageVersionCode(context, limitPackageName);
            pkgSdkVersion = SdkVersionData.getPackageSdkVersionCode(context, limitPackageName);
        }
        boolean needRun = pkgVersion >= limitPackageVersion && pkgSdkVersion >= limitSdkVersion;
        if (needRun) {
            if (actionUrl(context, bean.getType(), bean.getUrl(), bean, webView)) {
                return;
            }
        }

        // otherwise fall back to the error message dialog or the error url
        String errorMsg = bean.getErrorMessage();
        final String errorUrl = bean.getErrorUrl();
        final int errorType = bean.getErrorType();
        // With no message, the error URL, if any, is run at once. With a message, a dialog is
        // shown, and the error URL runs only when OK is tapped.
        if (TextUtils.isEmpty(errorMsg)) {
            if (!TextUtils.isEmpty(errorUrl)) {
                actionUrl(context, errorType, errorUrl, bean, webView);
            }
        } else {
            ActivityDialog.Builder builder = new ActivityDialog.Builder(context);
            builder.setMessage(errorMsg);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(errorUrl)) {
                        actionUrl(context, errorType, errorUrl, bean, webView);
                    }
                }

            });

            // A cancel button is added only when there is an error URL to refuse; otherwise the
            // dialog has just OK.
            if (!TextUtils.isEmpty(errorUrl)) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }

            builder.show();
        }

    }

    private static boolean actionUrl(Context context, int type, String url,
                                     IntentUriBean bean, WebView webView) {
        boolean handled = false;
        switch (type) {
            case IntentUriBean.TYPE_NATIVE_FOR_RESULT:
                if (bean != null && context instanceof Activity) {
                    handled = startActivityForResult((Activity) context, url, bean.getRequestCode());
                } else {
                    Log.e("IntentUtils", "actionUrl: startActivityForResult with error params");
                }
                break;
            case IntentUriBean.TYPE_HTML:
                if (webView != null) {
                    // The load is posted so that it runs on the WebView's own thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                } else {
                    WebSiteActivity.actionMe(context, url, null, null, null, null);
                }

                // An HTML action counts as handled without checking whether the page loads.
                handled = true;
                break;
            case IntentUriBean.TYPE_NATIVE:
                handled = startActivity(context, url);
                break;
            case IntentUriBean.TYPE_SERVICE:
                handled = startService(context, url);
                break;
            case IntentUriBean.TYPE_BROADCAST:
                handled = sendBroadcast(context, url);
                break;
            case IntentUriBean.TYPE_LOCAL_BROADCAST:
                handled = sendLocalBroadcast(context, url);
                break;
            default:
                break;
        }

        return handled;
    }
}
