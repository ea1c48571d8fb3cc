/*
 * Static entry points that launch quick apps and the game center through the direct-service
 * platform package selected by QuickCardManager's core type. Each launch path first checks that
 * the required packages are installed. Where needed, it also checks that the platform's resources
 * declare game support or that its version meets a minimum. A failed check hands off to
 * InstallManager.showInstallPrompt instead of launching. launch builds an intent from the request
 * in which a deep link wins over the package-based fields, and deep links starting with action or
 * class become an explicit action or component through switchActionByScheme. getLaunchIntent
 * builds a similar intent without starting it, skipping the game and version checks and always
 * using the app launch action.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.DirectServiceConstants;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;

/**
 * 快应用助手
 *
 */
public class QuickAppHelper {

    private static final String TAG = "QuickAppHelper";

    /**
     * Deep-link prefixes that are turned into an action or explicit component rather than launched
     * as a VIEW URI.
     */
    public static final String PARAMS_SKIP_SCHEME_ACTION = "action";
    public static final String PARAMS_SKIP_SCHEME_CLASS = "class";
    public static final String PARAMS_SKIP_SCHEME_QUICKCARD = "quickcard";
    public static final String EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL = "EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL";

    /**
     * The direct service and its game-support flag are checked for every core type, but only core
     * type 1 opens the game center. The source chain passed to it is this app's package and
     * sourceChain joined by an underscore, e.g. "com.example.host_banner". For other core types
     * nothing is launched once both checks pass.
     */
    public static void launchToUnisocCenter(Context context,String sourceChain) {
        if (!isDirectServiceInstalled(context)) {
            // 未安装直链服务
            InstallManager.getInstance().showInstallPrompt(context,null, Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            return;
        }
        // Reads a bool resource from the platform package; a missing resource counts as
        // unsupported.
        if (!isSupportQuickGameService(context)) {
            // 不支持快游戏服务
            InstallManager.getInstance().showInstallPrompt(context,null, Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            return;
        }
        // 匹配RV 还是 Export
        if (QuickCardManager.getInstance().getCoreType() == 1) {
            if (!isUnisocCenterInstalled(context)) {
                InstallManager.getInstance().showInstallPrompt(context,null, "com.ruiwei.rv.dsgame");
                return;
            }
            try {
                Intent intent = new Intent("com.ruiwei.rv.dsgame.main");
                intent.putExtra("property_source_chain", context.getPackageName() + "_" +sourceChain);
                intent.setPackage("com.ruiwei.rv.dsgame");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (ActivityNotFoundException e){
                Log.e(TAG, "launch error ", e);
            }
        }
    }

    /**
     * Callers must ensure the game center is installed, because nothing is checked here and
     * startActivity throws ActivityNotFoundException if it is absent. The source chain is fixed to
     * this app's package plus "_more".
     */
    public static void launchToRecently(Context context){
        Intent intent = new Intent("com.ruiwei.rv.dsgame.main");
        intent.setPackage("com.ruiwei.rv.dsgame");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type","recently");
        intent.putExtra("property_source_chain",context.getPackageName()+"_more");
        context.startActivity(intent);
    }

    /**
     * 唤醒直联服务的WebEngine
     * @param context
     */
    public static void weakUpDirectservice(Context context){
        // The action is the platform package name plus ".weakup", resolved only within that
        // package; any failure, including an absent package, is only logged.
        try {
            Intent intent = new Intent(DirectServiceConstants.packageNames[QuickCardManager.getInstance().getCoreType()] + ".weakup");
            intent.setPackage(DirectServiceConstants.packageNames[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable error) {
            Log.e(TAG,"weakUp error="+error.getMessage());
        }
    }

    /**
     * 启动快应用
     *
     * @param context
     * @param request
     */
    public static void launch(Context context, QuickAppRequest request) {
        // minSupportVersion -1 means no version requirement in the full overload, and the
        // game-center branch is skipped.
        launch(context, -1, request,false);
    }

    /**
     * 启动快应用
     *
     * @param context
     * @param request
     * @param isGameCenter
     */
    public static void launch(Context context, QuickAppRequest request,boolean isGameCenter) {
        // Same as above, with the caller choosing whether the game-center branch runs.
        launch(context, -1, request,isGameCenter);
    }

    /**
     * 判断直链服务是否支持
     * @param context
     * @param minSupportVersion 最小支持versionCode
     * @param request
     */
    public static void launch(Context context, int minSupportVersion, QuickAppRequest request) {
        // Runs the version check but never the game-center branch.
        launch(context, minSupportVersion, request,false);
    }

    /**
     * 带免安装引导与各种校验的启动快应用
     * @param context
     * @param minSupportVersion
     * @param request
     * @param isGameCenter
     */
    public static void launch(Context context, int minSupportVersion, QuickAppRequest request,boolean isGameCenter) {
        Log.d(TAG,"launch request ="+request +" isGameCenter ="+isGameCenter);
        // A null request or context is only logged; the user sees no prompt.
        if (request == null || context == null) {
            Log.e(TAG, "request parameters is null");
            return;
        }

        // Every later path needs the platform package, so its absence is checked first and leads
        // to an install prompt for it.
        if (!isDirectServiceInstalled(context)) {
            // 未安装直链服务
            InstallManager.getInstance().showInstallPrompt(context,request, Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            return;
        }

        // Core type 1 always returns inside this branch, either with a prompt for the game center
        // or by opening it, so the request's own deep link or package is never launched for it.
        if (isGameCenter){
            //快应用游戏中心跳转
            if (QuickCardManager.getInstance().getCoreType() == 1) {
                if (!isUnisocCenterInstalled(context)) {
                    InstallManager.getInstance().showInstallPrompt(context,null, "com.ruiwei.rv.dsgame");
                    return;
                }
                try {
                    Intent intent = new Intent("com.ruiwei.rv.dsgame.main");
                    intent.putExtra("property_source_chain", context.getPackageName() + "_" +request.getSourceChannel());
                    intent.setPackage("com.ruiwei.rv.dsgame");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Log.e(TAG, "launch error ", e);
                }
                return;
            }
            else if (QuickCardManager.getInstance().getCoreType() == 0) {
                if (!isSupportQuickGameService(context)) {
                    // 不支持快游戏服务
                    InstallManager.getInstance().showInstallPrompt(context,request, Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
                    return;
                }
            }
        }

        // A minimum of 0 or less skips the check. For example, minSupportVersion 1070 against
        // platform version 1060 shows the install prompt, and a reported version of 0 or less
        // always fails.
        if (minSupportVersion > 0 && !isPlatformSupport(context, minSupportVersion)) {
            // 版本不支持
            InstallManager.getInstance().showInstallPrompt(context,request, Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            return;
        }

        String deepLink = request.getDeepLink();
        // 优先使用deepLink启动，每家直联服务支持的deepLink 不相同，需要自行处理
        if (!TextUtils.isEmpty(deepLink)) {
            if (deepLink.startsWith(PARAMS_SKIP_SCHEME_ACTION) || deepLink.startsWith(PARAMS_SKIP_SCHEME_CLASS)) {
                try {
                    Intent intent = new Intent();
                    intent.setPackage(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    switchActionByScheme(intent, deepLink);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "launch error ", e);
                }
            } else {
                // 跳转的时候需要带上入口
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The source chain is added as an extra only when non-empty.
                String sourceChain = request.getSourceChannel();
                intent.setData(Uri.parse(deepLink));
                if (!TextUtils.isEmpty(sourceChain)) {
                    intent.putExtra(EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL, sourceChain);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "launch error ", e);
                }
            }
        } else {
            // Without a deep link the package name is required; an empty one aborts with only a
            // log line.
            String packageName = request.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "packageName is null");
                return;
            }

            String urlPath = request.getUrl();
            String appPath = request.getPath();
            String launchEntry = request.getLaunchEntry();
            int versionCode = request.getVersionCode();

            Intent intent = new Intent();
            // Games use the per-core game action; everything else uses the fixed app launch
            // action.
            if (request.isGame()){
                intent.setAction(Constants.LANCH_GAME_ACTION[QuickCardManager.getInstance().getCoreType()]);
            }else{
                intent.setAction("com.meizu.flyme.directservice.action.LAUNCH_APP");
            }
            intent.setPackage(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The remaining request fields are passed through unchanged as extras, including null
            // values.
            intent.putExtra("EXTRA_URL", urlPath);
            intent.putExtra("EXTRA_APP", packageName);
            intent.putExtra("EXTRA_PATH", appPath);
            intent.putExtra("EXTRA_VERSION", versionCode);
            intent.putExtra("EXTRA_LAUNCH_ENTRY", launchEntry);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "launch error ", e);
            }
        }
    }

    /**
     * Returns the intent for the caller to start, or null when the request, context or package
     * name is missing or the platform is not installed; in that last case the install prompt is
     * shown as a side effect. Unlike launch, it adds no source-chain extra and uses the app launch
     * action even for games.
     */
    public static Intent getLaunchIntent(Context context, QuickAppRequest request) {
        if (request == null || context == null) {
            Log.e(TAG, "request parameters is null");
            return null;
        }

        if (!isDirectServiceInstalled(context)) {
            // 未安装直链服务
            InstallManager.getInstance().showInstallPrompt(context,request, Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            return null;
        }

        String deepLink = request.getDeepLink();
        // 优先使用deepLink启动，每家直联服务支持的deepLink 不相同，需要自行处理
        if (!TextUtils.isEmpty(deepLink)) {
            if (deepLink.startsWith(PARAMS_SKIP_SCHEME_ACTION) || deepLink.startsWith(PARAMS_SKIP_SCHEME_CLASS)) {
                Intent intent = new Intent();
                intent.setPackage(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switchActionByScheme(intent, deepLink);
                return intent;
            } else {
                // deeplink跳转
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(deepLink));
                return intent;
            }
        } else {
            String packageName = request.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "packageName is null");
                return null;
            }

            String urlPath = request.getUrl();
            String appPath = request.getPath();
            String launchEntry = request.getLaunchEntry();
            int versionCode = request.getVersionCode();

            Intent intent = new Intent("com.meizu.flyme.directservice.action.LAUNCH_APP");
            intent.setPackage(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_URL", urlPath);
            intent.putExtra("EXTRA_APP", packageName);
            intent.putExtra("EXTRA_PATH", appPath);
            intent.putExtra("EXTRA_VERSION", versionCode);
            intent.putExtra("EXTRA_LAUNCH_ENTRY", launchEntry);

            return intent;
        }
    }

    /**
     * 检测直联服务是否存在
     *
     * @return
     */
    private static boolean isDirectServiceInstalled(Context context) {
        // Installation is tested by asking PackageManager for the package; NameNotFoundException
        // means it is absent.
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "quick app platform is not found ", e);
        }
        return false;
    }

    /**
     * Same test as isDirectServiceInstalled, but for the fixed game-center package, and an absent
     * package is logged at error level.
     */
    private static boolean isUnisocCenterInstalled(Context context) {
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.ruiwei.rv.dsgame", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "quick app center is not found ", e);
        }
        return false;
    }

    /**
     * 检测平台版本是否支持
     */
    private static boolean isPlatformSupport(Context context, int minSupportVersion) {
        int version = QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
        // A platform version of 0 or less fails even when minSupportVersion is 0, though launch
        // only calls this with a minimum of at least 1.
        return version > 0 && version >= minSupportVersion;
    }

    /**
     * 是否支持直连服务中的游戏服务
     * @param context
     * @return
     */
    private static boolean isSupportQuickGameService(Context context) {
        // False when the platform's resources cannot be loaded or do not define this bool.
        boolean isSupport = QuickAppUtils.getQuickAppBoolean(context, "is_support_quick_game");
        return isSupport;
    }

    /**
     * 是否支持直连服务中的收藏服务
     * @param context
     * @return
     */
    public static boolean isSupportQuickFavourite(Context context) {
        // Same resource lookup for the favourite flag, exposed publicly for callers outside this
        // class.
        boolean isSupport = QuickAppUtils.getQuickAppBoolean(context, "is_support_quick_favourite");
        return isSupport;
    }

    /**
     * 处理action、class scheme
     * @param intent
     * @param deepLink  如：action://com.meizu.action
     *                      class://packagename@classname
     */
    private static void switchActionByScheme(Intent intent,String deepLink){
        Uri uri = Uri.parse(deepLink);
        String scheme = uri.getScheme();
        String content = uri.getAuthority();
        // A null or empty scheme leaves the intent exactly as the caller built it.
        if (!TextUtils.isEmpty(scheme)){
            switch (scheme){
                case PARAMS_SKIP_SCHEME_ACTION:
                    intent.setAction(content);
                    break;
                case PARAMS_SKIP_SCHEME_CLASS:
                    String[] args = content.split("@");
                    intent.setClassName(args[0], args[1]);
                    break;

            }
        }
    }

}
