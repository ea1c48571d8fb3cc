/*
 * Static helpers that turn an incoming Intent or Bundle into navigation to one of the app's
 * screens, either by starting an activity or by hosting a fragment through
 * BaseSecondActivity.actionFragment. Most entry points copy selected keys into a fresh Bundle,
 * resolve a "from_app" value with getFromApp, then hand a reflectively created fragment to
 * startTargetFragment. The "perform_internal" flag, read by getExtrasPopBackStack, decides
 * afterwards whether ActivityCompat.finishAffinity closes the calling activity; it is true when
 * absent, so finishing is the default. Many methods cast the Context to FragmentActivity or
 * Activity, so callers must pass an activity.
 */
package com.meizu.flyme.gamecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.core.NotifyType;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.request.model.MsgItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.MyCouponActivity;
import com.meizu.flyme.gamecenter.activity.MyGameActivity;
import com.meizu.flyme.gamecenter.fragment.GameActWebviewFragment;
import com.meizu.flyme.gamecenter.fragment.GameAppGiftListFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSAllLivePagerFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveListFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveTabFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveZoneDetailFragment;
import com.meizu.flyme.gamecenter.fragment.GameDownloadManageFragment;
import com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment;
import com.meizu.flyme.gamecenter.fragment.GameMGCFragment;
import com.meizu.flyme.gamecenter.fragment.GameMineFragment;
import com.meizu.flyme.gamecenter.fragment.GameMyGiftF6Fragment;
import com.meizu.flyme.gamecenter.fragment.GameRankFragment;
import com.meizu.flyme.gamecenter.fragment.GameRechargeHelpFragment;
import com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment;
import com.meizu.flyme.gamecenter.fragment.GameSimpleBlockListFragment;
import com.meizu.flyme.gamecenter.fragment.GameSpecialFragment;
import com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment;
import com.meizu.flyme.gamecenter.fragment.GameWelfarePagerFragment;
import com.meizu.flyme.gamecenter.fragment.IndieGameSpecialFragment;
import com.meizu.flyme.gamecenter.fragment.MiaoCoinDetailListFragment;
import com.meizu.flyme.gamecenter.fragment.MiaoCoinWillExpiredFragment;
import com.meizu.flyme.gamecenter.fragment.UpdateGameFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareActivityRanksFragment;
import com.meizu.flyme.gamecenter.live.morelives.view.GameLiveMoreFragment;
import com.meizu.flyme.gamecenter.message.view.MsgCollectionActivity;
import com.meizu.thirdparty.chushou.CSJumpUtil;
import com.meizu.util.WebSiteBlackNaviBarActivity;

import java.util.ArrayList;

import timber.log.Timber;

public class Navigation {
    /**
     * Builds the argument Bundle for GameDetailsActivity from both the intent's data string and
     * its extras. Precedence runs as follows: a "platform_extra" intent that also carries "id"
     * launches at once and returns. Otherwise a non-empty data URI supplies "package.name".
     * Without a data URI, the extras supply "detail_url", "app_id" or "package_name", tried in
     * that order.
     */
    public static void toGameDetail(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String data = intent.getDataString();
        Bundle extras = intent.getExtras();
        Bundle bundle = new Bundle();
        // getFromApp may write push_message_id = 1 into extras when "platform_extra" holds a
        // task_id, so the getPushId call further down then sees a positive id.
        String fromApp = getFromApp(extras);
        if (!TextUtils.isEmpty(fromApp)) {
            bundle.putString("from_app", fromApp);
        }

        // source_page
        if (extras != null) {
            if (extras.containsKey("source_page")) {
                bundle.putString("source_page", extras.getString("source_page"));
            }
            if (extras.containsKey("need.auto.download")) {
                // The flag arrives as a String; Boolean.parseBoolean yields true only for "true"
                // (any case), so any other text, or null, stores false.
                bundle.putBoolean("need.auto.download", Boolean.parseBoolean(extras.getString("need.auto.download")));
            }

            if (extras.containsKey("version.status")) {
                // The value may be stored as any type, so it goes through String.valueOf before
                // parsing; a null value becomes "null", fails to parse, and the key is simply left
                // out.
                try {
                    bundle.putInt("version.status", Integer.parseInt(String.valueOf(extras.get("version.status"))));
                } catch (NumberFormatException e) {

                }
            }
        }

        // The platform path is taken only when "id" is present too; without "id" the method falls
        // through to the ordinary handling below.
        if (extras != null && extras.containsKey("platform_extra")) {
            if (extras.containsKey("id")) {
                String app_id = extras.getString("id");
                if (!TextUtils.isEmpty(app_id)) {
                    bundle.putString("app.id", app_id);
                    GameDetailsActivity.to(context, bundle);
                }
                // Returns even when the id is empty, so nothing is launched and the finishAffinity
                // check at the end is skipped.
                return;
            }
        }

        // getLong gives -1 when the key is missing or holds a non-long value, so page-source info
        // is attached only for a real push id or the marker set by getFromApp.
        long pushId = getPushId(extras);
        if (pushId > 0) {
            bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(pushId));
        }

        if (extras != null && extras.containsKey("game_detail_tab_type")) {
            bundle.putInt("game_detail_tab_type",
                    BundleUtil.getInt(extras, "game_detail_tab_type",0));
        }

        // A data URI wins over the extras-based id lookup below; "package.name" is stored even
        // when the query parameter is absent (null).
        if (!TextUtils.isEmpty(data)) {
            Uri uri = Uri.parse(data);
            bundle.putString("package.name", uri.getQueryParameter("package_name"));
            // A version.status in the URI is written after the extras value, so it overrides it
            // when both parse.
            String versionStatus = uri.getQueryParameter("version.status");
            if(!TextUtils.isEmpty(versionStatus)) {
                try {
                    bundle.putInt("version.status", Integer.valueOf(versionStatus));
                } catch (NumberFormatException e) {

                }
            }
            // Auto-download is forced on only when result_app_action equals "download" exactly;
            // any other value leaves the earlier setting untouched.
            if( extras != null && !TextUtils.isEmpty(extras.getString("result_app_action")) && extras.getString("result_app_action").equals("download"))
                bundle.putBoolean("need.auto.download", true);
            GameDetailsActivity.to(context, bundle);
        } else if (extras != null){
            // With detail_url, the id is taken from the URL only when no usable int app_id exists.
            // Example: app_id missing gives -1, and a URL ending in "/games/public/detail/123"
            // yields substring "123" and app.id "123". A non-numeric tail stores nothing. An int
            // app_id other than -1 is used as is (a 0 too, when the URL does not match). getInt
            // returns -1 for a String app_id, which is why the string fallback follows.
            if(extras.containsKey("detail_url")){
                String detailUrl = extras.getString("detail_url");
                int app_id = extras.getInt("app_id", -1);
                if(app_id < 1 && !TextUtils.isEmpty(detailUrl) && detailUrl.contains("/games/public/detail/")){
                    try {
                        app_id = Integer.parseInt(detailUrl.substring(detailUrl.lastIndexOf('/') + 1));
                        bundle.putString("app.id", "" + app_id);
                    } catch (NumberFormatException e) {
                    }
                } else if (app_id != -1) {
                    bundle.putString("app.id", "" + app_id);
                } else if (!TextUtils.isEmpty(extras.getString("app_id"))) {
                    bundle.putString("app.id", extras.getString("app_id"));
                }
            } else if (extras.containsKey("app_id")) {
                int app_id = extras.getInt("app_id", -1);
                if(app_id != -1){
                    bundle.putString("app.id", "" + app_id);
                } else {
                    String app_id_str =  extras.getString("app_id");
                    if(!TextUtils.isEmpty(app_id_str)){
                        bundle.putString("app.id", app_id_str);
                    }
                }
            } else if (extras.containsKey("package_name")) {
                bundle.putString("package.name", extras.getString("package_name"));
            }
            // Launches even when no id or package name was found, leaving GameDetailsActivity with
            // only the side keys set above.
            GameDetailsActivity.to(context, bundle);
        }
        // With null extras and an empty data string nothing is launched, yet
        // getExtrasPopBackStack(null) returns true, so the calling activity is still finished.
        if (getExtrasPopBackStack(extras)) {
            ActivityCompat.finishAffinity((FragmentActivity) context);
        }
    }

    /**
     * from_app is resolved only for "platform_extra" intents and written back into the caller's
     * own bundle, which, possibly null, becomes the fragment's arguments.
     */
    public static void toSearch (Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (bundle != null && bundle.containsKey("platform_extra")) {
            String fromApp = getFromApp(bundle);
            if (!TextUtils.isEmpty(fromApp)) {
                bundle.putString("from_app", fromApp);
            }
        }
        startTargetFragment((FragmentActivity)context
                , getFragmentInstance(GameRecomSearchFragment.class), bundle);
    }

    /**
     * Opens the rank list with a fallback URL and a resource title. The two-argument getString
     * returns the default only when the key is missing or maps to null.
     */
    public static void toHotGame (Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Bundle target = new Bundle();
        String url = (bundle == null) ? "http://ty-api-game.flyme.com/games/public/game/paytop"
                : bundle.getString("url", "http://ty-api-game.flyme.com/games/public/game/paytop");
        String title_name = (bundle == null) ? context.getString(R.string.force_touch_hot_game)
                : bundle.getString("title_name", context.getString(R.string.force_touch_hot_game));
        target.putString("url", url);
        target.putString("title_name", title_name);
        target.putString("forward_type", "rank");
        // target never contains "perform_internal", so getExtrasPopBackStack(target) in
        // startTargetFragment is true and the calling activity is always finished after the
        // launch.
        if (bundle != null && bundle.containsKey("from_app")) {
            target.putString("from_app", bundle.getString("from_app"));
        }
        startTargetFragment((FragmentActivity)context
                , getFragmentInstance(GameRankFragment.class), target);
    }

    /**
     * Passes the caller's bundle through unchanged as the fragment arguments, so its
     * "perform_internal" controls finishing.
     */
    public static void toLive (Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        startTargetFragment((FragmentActivity)context,
                getFragmentInstance(GameCSLiveTabFragment.class), bundle);
    }

    /**
     * Delegates to GameBlockGotoPageUtil with page type "bbs" and index 0. A missing title falls
     * back to the related-forum string resource, and a missing url becomes "".
     */
    public static void toForum (Context context, Bundle bundle) {
        if (bundle == null || context == null) {
            return;
        }
        BlockGotoPageInfo blockGotoPageInfo = GameBlockGotoPageUtil.buildBlockGotoPageInfo(
                bundle.getString("url", ""), bundle.getString("title_name", context.getString(R.string.game_related_forum)),
                "bbs", 0, bundle.getString("from_app", null));
        // Only launches that carry a non-empty from_app request finishing the calling task.
        if (!TextUtils.isEmpty(bundle.getString("from_app", null))) {
            blockGotoPageInfo.isFinishAffinity = true;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        GameBlockGotoPageUtil.gotoPageByType(fragmentActivity, blockGotoPageInfo);
        // The caller's intent is replaced with an empty one after navigating, mirroring
        // startTargetFragment.
        fragmentActivity.setIntent(new Intent());
    }

    /**
     * A non-empty "Action" value is passed to NotifyType.broadcastClean before the download
     * manager opens.
     */
    public static void toDownloadManager (Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        String notifyAction = bundle.getString("Action");
        if (!TextUtils.isEmpty(notifyAction))
            NotifyType.broadcastClean(context, notifyAction);
        Bundle target = new Bundle();
        // The fragment gets perform_internal false, while finishing is still decided from the
        // incoming bundle; the cast requires the context to be a BaseActivity.
        target.putBoolean("perform_internal", false);
        BaseSecondActivity.actionFragment(context, GameDownloadManageFragment.class, target);
        if (getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity((BaseActivity) context);
        }
    }

    /**
     * No null checks: context must be non-null. The extra tells MyGameActivity whether to show the
     * subscribed list.
     */
    public static void toMyGames (Context context, boolean jumpToSubscribed) {
        context.startActivity(new Intent(context, MyGameActivity.class)
                .putExtra("navi_to_subscribed", jumpToSubscribed));
    }

    /**
     * Builds UpdateGameFragment directly, with pageType set to MyGameActivity.UPDATE_TYPE, and
     * logs the UXIP "my_update" event before opening it. This path never finishes the caller.
     */
    public static void toUpdates (Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", MyGameActivity.UPDATE_TYPE);
        UpdateGameFragment updateGameFragment = new UpdateGameFragment();
        updateGameFragment.setArguments(bundle);
        // UXIP
        StatisticsManager.instance().onEventOnlyForUXIP("my_update", "Page_update",null);
        BaseSecondActivity.actionFragment(context, updateGameFragment);
    }

    /**
     * Acts only when "app_id" is present. With a url, the gift code is the text after the last
     * '/': "…/gift/abc" gives "abc", and a url ending in '/' gives "" and launches nothing.
     * Without a url, the game detail page opens instead. The id prefers a positive int app_id,
     * then the String value, then "0"; getInt returns 0 for a String value.
     */
    public static void toGiftDetail (Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (bundle != null && bundle.containsKey("app_id")) {
            long pushId = getPushId(bundle);
            String url = bundle.getString("url");
            if (!TextUtils.isEmpty(url)) {
                String gift_code = url.substring(url.lastIndexOf('/') + 1);
                if(!TextUtils.isEmpty(gift_code)) {
                    int appId = bundle.getInt("app_id", 0);
                    GameDetailsActivity.thirdAppJump2Gift(context, (appId > 0) ? String.valueOf(appId) : bundle.getString("app_id", "0"), gift_code, bundle.getString("from_app"),
                            StatisticsUtil.getUxipPageSourceInfo(pushId));
                }
            } else {
                int appId = bundle.getInt("app_id", 0);
                GameDetailsActivity.jump2Me(context, (appId > 0) ? String.valueOf(appId) : bundle.getString("app_id", "0"), StatisticsUtil.getUxipPageSourceInfo(pushId));
            }
            // Reached even when the gift code came out empty, so the caller can finish without any
            // new screen.
            if (getExtrasPopBackStack(bundle)) {
                ActivityCompat.finishAffinity((FragmentActivity)context);
            }
        }
    }

    /**
     * Copies only from_app, perform_internal and the gift pair into a fresh bundle; gift_code is
     * copied only when gift_id is also present.
     */
    public static void toMyGifts(FragmentActivity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        Bundle target = new Bundle();
        if(bundle != null) {
            String fromApp = getFromApp(bundle);
            if (!TextUtils.isEmpty(fromApp)) {
                target.putString("from_app", fromApp);
            }

            if (bundle.containsKey("perform_internal")) {
                target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
            }

            if (bundle.containsKey("gift_id") && bundle.containsKey("gift_code")) {
                try {
                    // gift_id may be stored as any type. An unparseable value drops gift_id, but
                    // gift_code is still copied.
                    target.putInt("gift_id", Integer.parseInt(String.valueOf(bundle.get("gift_id"))));
                } catch (NumberFormatException e) {
                }
                target.putString("gift_code", bundle.getString("gift_code"));
            }
        }
        startTargetFragment(activity, getFragmentInstance(GameMyGiftF6Fragment.class), target);
    }

    /**
     * For "platform_extra" launches, the "id" is turned into a special-topic detail url and
     * removed; a missing id aborts. This mutates the caller's bundle, which is then used directly
     * as the fragment arguments.
     */
    public static void toSpecialTopic(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        if (bundle.containsKey("platform_extra")) {
            String id = bundle.getString("id");
            if (!TextUtils.isEmpty(id)) {
                bundle.putString("url", "http://ty-api-game.flyme.com/games/public/special/detail/" + id);
                bundle.remove("id");
            } else {
                return;
            }
        }

        // An explicit from_app is kept; only when absent is one derived, for example from
        // platform_extra's task_id.
        if(!bundle.containsKey("from_app")) {
            String fromApp = getFromApp(bundle);
            if(!TextUtils.isEmpty(fromApp)) {
                bundle.putString("from_app", fromApp);
            }
        }

        // styleType "media" selects IndieGameSpecialFragment; any other value, or none, keeps
        // GameSpecialFragment.
        Class<? extends Fragment> clazz = GameSpecialFragment.class;
        if(bundle.containsKey("styleType") && "media".equals(bundle.getString("styleType"))) {
            clazz = IndieGameSpecialFragment.class;
        }
        startTargetFragment((FragmentActivity)context, getFragmentInstance(clazz), bundle);
    }

    /**
     * A bare "id" is enough to build the activity-detail url, not just a platform launch; an empty
     * id aborts before anything opens.
     */
    public static void toActivity(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (bundle != null && (bundle.containsKey("platform_extra") || bundle.containsKey("id"))) {
            String id = bundle.getString("id");
            if (!TextUtils.isEmpty(id)) {
                bundle.putString("url", "http://ty-api-game.flyme.com/games/public/activity/detail/" + id);
                bundle.remove("id");
            } else {
                return;
            }
        }

        if (bundle != null && !bundle.containsKey("from_app")) {
            String fromApp = getFromApp(bundle);
            if (!TextUtils.isEmpty(fromApp)) {
                bundle.putString("from_app", fromApp);
            }
        }

        // A null bundle still launches the fragment with null arguments, and
        // getExtrasPopBackStack(null) is true, so the caller finishes.
        startTargetFragment((FragmentActivity)context, getFragmentInstance(GameEventWebviewFragment.class), bundle);
    }

    public static void toHtml(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (bundle != null && !bundle.containsKey("from_app")) {
            String fromApp = getFromApp(bundle);
            if (!TextUtils.isEmpty(fromApp)) {
                bundle.putString("from_app", fromApp);
            }
        }
        // Only needs an Activity, unlike the neighbouring methods that cast to FragmentActivity.
        startTargetFragment((Activity)context, getFragmentInstance(BaseHtmlFragment.class), bundle);
    }

    public static void toActHtml(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (bundle != null && !bundle.containsKey("from_app")) {
            String fromApp = getFromApp(bundle);
            if (!TextUtils.isEmpty(fromApp)) {
                bundle.putString("from_app", fromApp);
            }
        }

        startTargetFragment((FragmentActivity)context, getFragmentInstance(GameActWebviewFragment.class), bundle);
    }

    /**
     * No null checks: context must be a non-null FragmentActivity, and bundle is used as is.
     */
    public static void appCentertoGiftList(Context context, Bundle bundle) {
        startTargetFragment((FragmentActivity)context, getFragmentInstance(GameAppGiftListFragment.class), bundle);
    }

    public static void toUserCenter(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }

        // The help and MGC hosts travel to GameMineFragment inside a Parcelable config object
        // rather than as plain keys; either may be null.
        GameMineFragment.GameMineConfiger configer = new GameMineFragment.GameMineConfiger();
        configer.mHelpHost = bundle.getString("help_host");
        configer.mMGCHost = bundle.getString("mgc_host");
        Bundle target = new Bundle();
        target.putParcelable("game_mine_config", configer);
        String fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }

        if (bundle.containsKey("perform_internal")) {
            target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
        }

        startTargetFragment(activity, getFragmentInstance(GameMineFragment.class), target);
    }

    public static void toMGC(FragmentActivity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }

        Bundle target = new Bundle();
        // Copies url even when absent (null), then only the optional keys that are actually
        // present.
        target.putString("url", bundle.getString("url"));
        String fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }
        if (bundle.containsKey("enter_type")) {
            target.putString("enter_type",  bundle.getString("enter_type"));
        }
        if (bundle.containsKey("source_page")) {
            target.putString("source_page",  bundle.getString("source_page"));
        }
        if (bundle.containsKey("perform_internal")) {
            target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
        }

        startTargetFragment(activity, getFragmentInstance(GameMGCFragment.class), target);
    }

    /**
     * Copies every key of the incoming bundle, then picks GameMGCFragment for MGC home or
     * member-activity urls and GameEventWebviewFragment for anything else.
     */
    public static void toGcHtml(FragmentActivity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        Bundle target = new Bundle();
        target.putAll(bundle);
        String fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }
        String url = target.getString("url");

        // An empty url launches nothing, and unlike startTargetFragment the caller is neither
        // finished nor has its intent reset.
        if (!TextUtils.isEmpty(url)) {
            if(Constants.MGC.isMgcHomePage(url) || Constants.MGC.isMemberActivitiesPage(url)) {
                startTargetFragment(activity, getFragmentInstance(GameMGCFragment.class), target);
            } else {
                startTargetFragment(activity, getFragmentInstance(GameEventWebviewFragment.class), target);

            }
        }
    }

    public static void toHotLive (FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        Bundle target = new Bundle();
        // The title always comes from resources; the incoming bundle contributes only from_app and
        // perform_internal.
        target.putString("title_name", activity.getString(R.string.game_cs_hot_live));
        String fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }
        if (bundle.containsKey("perform_internal")) {
            target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
        }
        startTargetFragment(activity, getFragmentInstance(GameCSLiveListFragment.class), target);
    }

    /**
     * Opens the all-lives pager only when both live_type and live_pages are non-empty; otherwise
     * nothing happens.
     */
    public static void toAllLiveVideo (FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        Bundle target = new Bundle();
        String appId = bundle.getString("id");
        String liveType = bundle.getString("live_type");
        String clubIds = bundle.getString("live_pages");
        if (!TextUtils.isEmpty(liveType) && !TextUtils.isEmpty(clubIds)) {
            ArrayList<String> pageData = new ArrayList<>();
            // live_pages is a '/'-separated id list with empty pieces dropped: "12//34/" gives
            // ["12", "34"].
            for (String clubId : clubIds.split("/")) {
                if (!TextUtils.isEmpty(clubId)) {
                    pageData.add(clubId);
                }
            }
            // app_id is copied from "id" without a check and may be null.
            target.putString("app_id", appId);
            target.putString(FragmentArgs.LIVE_TYPE, liveType);
            target.putStringArrayList("game_live_page_data", pageData);
            if (bundle.containsKey("source_page")) {
                target.putString("source_page", bundle.getString("source_page"));
            }
            String fromApp = getFromApp(bundle);
            if (!TextUtils.isEmpty(fromApp)) {
                target.putString("from_app", fromApp);
            }
            if (bundle.containsKey("perform_internal")) {
                target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
            }
            startTargetFragment(activity, getFragmentInstance(GameCSAllLivePagerFragment.class), target);
            return;
        }
    }

    public static void toCoupon(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // The whole intent is handed to MyCouponActivity along with the resolved from_app;
        // finishing uses the intent extras, true when they are null.
        MyCouponActivity.jump2Me(context, null, null, null, intent, getFromApp(extras));
        if (getExtrasPopBackStack(extras)) {
            ActivityCompat.finishAffinity((Activity)context);
        }
    }

    public static void toLiveRoom(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }

        String liveId = bundle.getString("id");
        if (!TextUtils.isEmpty(liveId)) {
            // Only the presence of the from_app key matters, even with a null value, to choose the
            // variant that plays without requiring Wi-Fi.
            if (bundle.containsKey("from_app")) {
                CSJumpUtil.playLiveRoomNoWifi(activity, null, liveId);
            } else {
                CSJumpUtil.playLiveRoom(activity, null, liveId);
            }
        }

        // Checked even when the id is empty and no live room was opened.
        if (getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity(activity);
        }
    }

    public static void toLiveZoneDetailPage(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }

        String gameId = bundle.getString("id");
        String gameName = bundle.getString("game_name");

        CSLiveZonesStructItem item = new CSLiveZonesStructItem();
        // Integer.parseInt throws NumberFormatException for null as well as non-numeric text, so a
        // missing or bad id leaves gameId at the item's default.
        try {
            item.gameId = Integer.parseInt(gameId);
        } catch (NumberFormatException e) {

        }
        item.gameName = gameName;

        Bundle target = new Bundle();
        target.putSerializable(FragmentArgs.LIVE_ZONE_ITEM, item);
        // custom.actionbar is always true for this page.
        target.putBoolean("custom.actionbar", true);
        String fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }
        if (bundle.containsKey("source_page")) {
            target.putString("source_page", bundle.getString("source_page"));
        }
        if (bundle.containsKey("perform_internal")) {
            target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
        }
        startTargetFragment(activity, getFragmentInstance(GameCSLiveZoneDetailFragment.class), target);
    }

    public static void toMoreLives (FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        // Passes the caller's bundle straight through as the fragment arguments.
        startTargetFragment(activity, getFragmentInstance(GameLiveMoreFragment.class), bundle);
    }

    public static void toGiftList(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        // Passes the caller's bundle straight through as the fragment arguments.
        startTargetFragment(activity, getFragmentInstance(WelfareActivityRanksFragment.class), bundle);
    }

    public static void toRank(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        Bundle target = new Bundle();
        // An id takes priority and becomes a relative collection path such as
        // "/games/public/collection/detail/7"; otherwise the given url is used, and if both are
        // empty nothing opens.
        String url, id = bundle.getString("id");
        if (!TextUtils.isEmpty(id)) {
            url = "/games/public/collection/detail/" + id;
        } else {
            url = bundle.getString("url", null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        target.putString("url", url);
        target.putString("title_name", bundle.getString("title_name"));
        target.putString("forward_type", "rank");
        String fromApp;
        if (bundle.containsKey("source_page")) {
            target.putString("source_page", bundle.getString("source_page"));
        }
        fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }
        if (bundle.containsKey("perform_internal")) {
            target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
        }
        // Copied unconditionally, so the key is present with a null value when the caller had
        // none.
        target.putParcelable("uxip_page_source_info", bundle.getParcelable("uxip_page_source_info"));
        startTargetFragment(activity, getFragmentInstance(GameSubscribeRankFragment.class), target);
    }

    public static void toHelp(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        Bundle target = new Bundle();
        // Help opens only for a non-empty url; only url, from_app and perform_internal are
        // forwarded.
        String url = bundle.getString("url");
        String fromApp;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        target.putString("url", url);
        fromApp = getFromApp(bundle);
        if (!TextUtils.isEmpty(fromApp)) {
            target.putString("from_app", fromApp);
        }
        if (bundle.containsKey("perform_internal")) {
            target.putBoolean("perform_internal", bundle.getBoolean("perform_internal", true));
        }
        startTargetFragment(activity, getFragmentInstance(GameRechargeHelpFragment.class), target);
    }

    public static void toSimpleRank(FragmentActivity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        // Only the key's presence is checked; a url key mapped to null still launches.
        if (!bundle.containsKey("url")) {
            return;
        }

        startTargetFragment(activity, getFragmentInstance(GameSimpleBlockListFragment.class), bundle);
    }

    public static void toWelfare(FragmentActivity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        // Launching is left to GameWelfarePagerFragment.newInstance, and finishing is checked here
        // afterwards.
        GameWelfarePagerFragment.newInstance(activity, bundle);
        if (getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity(activity);
        }
    }

    public static void toMiaoCoinWillExpired(FragmentActivity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        // bundle may be null here; getExtrasPopBackStack(null) then returns true and the caller
        // finishes.
        MiaoCoinWillExpiredFragment.jumpToMiaoCoinWillExpiredPage(activity, bundle);
        if (getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity(activity);
        }
    }

    public static void toMiaoCoinDetailList(FragmentActivity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        // bundle may be null here too, with the same finish-by-default result.
        MiaoCoinDetailListFragment.jumpToMe(activity, bundle);
        if(getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity(activity);
        }
    }

    public static void toWelfareDetail(FragmentActivity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        // The caller's bundle is passed as the third argument of jumpToMe; the others are null.
        WelfareDetailsActivity.jumpToMe(activity, null, bundle, null);
        if (getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity(activity);
        }
    }

    /**
     * Opens a news page in WebSiteBlackNaviBarActivity through a formatted URI rather than a
     * fragment. This path never checks perform_internal.
     */
    public static void toNewsDetail(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        String url = bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            // Adds the app's own version code as a dataVcode parameter joined with '&'; an empty
            // url is left unchanged.
            url = url + "&dataVcode=" + PackageManagerHelper.getAppVersionCode(context, context.getPackageName());
        }
        // The url is percent-encoded so it can sit inside Constants.News.URL as one value, with
        // the title string resource filled in as the second argument.
        String encodeUrl = Uri.encode(url);
        Uri uri;
        // Only source_page "Page_channel_player_recommend" selects the recommend title; any other
        // value, or none, uses the news-detail title.
        if ("Page_channel_player_recommend".equals(bundle.getString("source_page", ""))) {
            uri = Uri.parse(String.format(Constants.News.URL, encodeUrl, context.getString(R.string.recommend_info)));
        } else {
            uri = Uri.parse(String.format(Constants.News.URL, encodeUrl, context.getString(R.string.news_detail)));
        }
        Intent intent = new Intent ();
        intent.setData(uri);
        intent.setAction("com.meizu.flyme.gamecenter.black_navi_bar");
        intent.setClass(context, WebSiteBlackNaviBarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns -1 for a null bundle and also when push_message_id is missing; callers treat only
     * values above 0 as a push.
     */
    public static long getPushId(Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        return bundle.getLong("push_message_id", -1);
    }

    /**
     * Shared launch path: it sets the arguments, starts the fragment in BaseSecondActivity,
     * optionally finishes the caller's affinity, and finally replaces the caller's intent with an
     * empty Intent. The null check never fires for values from getFragmentInstance, which always
     * returns a fragment.
     */
    private static void startTargetFragment(Activity activity, Fragment fragment, Bundle bundle) {
        if (fragment == null) {
            return;
        }

        fragment.setArguments(bundle);
        BaseSecondActivity.actionFragment(activity, fragment);
        if (getExtrasPopBackStack(bundle)) {
            ActivityCompat.finishAffinity(activity);
        }
        activity.setIntent(new Intent());
    }

    /**
     * Needs a public no-argument constructor. On reflection failure it logs and returns a plain
     * androidx Fragment, so startTargetFragment still launches something instead of stopping.
     */
    private static <T extends Fragment> Fragment getFragmentInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            Timber.w(e);
        } catch (IllegalAccessException e) {
            Timber.w(e);
        }
        return new Fragment();
    }

    /**
     * True for a null bundle or a missing key; only an explicit perform_internal of false keeps
     * the calling activity alive.
     */
    public static boolean getExtrasPopBackStack(Bundle bundle) {
        if (bundle != null) {
            return bundle.getBoolean("perform_internal", true);
        }
        return true;
    }

    /**
     * An explicit from_app wins, even if null. Otherwise a JSON platform_extra is parsed for
     * task_id: "42" returns "push_note_42" and also stores push_message_id 1 into the same bundle.
     * An empty or missing task_id is returned as is. Every other case returns null.
     */
    private static String getFromApp (Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("from_app")) {
                return bundle.getString("from_app");
            } else if (bundle.containsKey("platform_extra")) {
                String platformExtra = bundle.getString("platform_extra");
                if (!TextUtils.isEmpty(platformExtra)) {
                    JSONObject object = JSONObject.parseObject(platformExtra);
                    if (object != null) {
                        String fromApp = object.getString("task_id");
                        if (!TextUtils.isEmpty(fromApp)) {
                            bundle.putLong("push_message_id", 1);
                            return "push_note_" + fromApp;
                        }
                        return fromApp;
                    }
                }
            }
        }
        return null;
    }

    public static void toMsgCollectionFragment(FragmentActivity context, MsgItem item) {
        Bundle bundle = new Bundle();
        // The message item's id is narrowed to int for pageType, and the item's unread count is
        // cleared before the activity starts.
        bundle.putInt("pageType", (int) item.getId());
        Intent intent = new Intent(context, MsgCollectionActivity.class);
        intent.putExtras(bundle);
        item.setUnReadCnt(0);
        context.startActivity(intent);
    }
}
