/*
 * Routes navigation requests from web page script to native screens and reports subscription state
 * back to the page. Each JavaScript entry point either passes a type key to letsGo, which builds a
 * BlockGotoPageInfo for GameBlockGotoPageUtil, or fills a Bundle through buildCommonParam and
 * calls a Navigation helper. Both routes tag the target with enter_type "h5_inner_navigation" and
 * source_page mPageName, and add fromApp when it is set. getInnerNavigationJSCallback returns this
 * fragment, so the base class's script interface dispatches to these methods. Opening a subscribe
 * detail records the game id and package, and onResume checks them against SubscribeCache and
 * pushes a subscribed state back to the page.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.navigation.InnerNavigationJsInterface;
import com.meizu.cloud.app.fragment.BaseEventWebviewFragmentV3;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.app.SubscribeCache;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.MyGameActivity;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.gamecenter.util.Navigation;

import java.util.List;

public abstract class InnerNavigationFragment extends BaseEventWebviewFragmentV3 {

    /**
     * Written by letsGoSubscribeDetail and read in onResume. They hold the most recent subscribe
     * detail request.
     */
    private String appId;
    private String packageName;


    @Override
    @JavascriptInterface
    public void toHome(String type) {
        letsGoHome(type);
    }

    @Override
    @JavascriptInterface
    public void toGameDetail(String gameId, String eventTitleName) {
        // The title argument is dropped; only the game id and the "app" type reach letsGo.
        letsGo(gameId, null, "app");
    }

    @Override
    @JavascriptInterface
    public void toSubscribeGameDetail(String gameId, String eventTitleName, boolean
            subscribe, String packageName) {
        letsGoSubscribeDetail(gameId, eventTitleName, subscribe, packageName);
    }

    @Override
    @JavascriptInterface
    public void toHotGames(String url, String eventTitleName) {
        letsGo(url, eventTitleName, "rank");
    }

    @Override
    @JavascriptInterface
    public void toSpecialTopic(String url, String eventTitleName) {
        letsGo(url, eventTitleName, "special");
    }

    @Override
    @JavascriptInterface
    public void toMyGifts() {
        letsGo(null, null, "my_gifts");
    }

    @Override
    @JavascriptInterface
    public void toMyGames(String activityId, String taskIds, String buyUrl) {
        letsGoMyGames(activityId, taskIds, buyUrl);
    }

    @Override
    @JavascriptInterface
    public void toHelp(String id) {
        letsGo(id, null, "my_help");
    }

    @Override
    @JavascriptInterface
    public void toNewServer() {
        letsGo(null, null, "game_server");
    }

    @Override
    @JavascriptInterface
    public void toForum(String bbsId, String bbsName) {
        letsGo(bbsId, bbsName, "bbs");
    }

    @Override
    @JavascriptInterface
    public void toGiftCenter() {
        letsGo(null, null, "gift");
    }

    @Override
    @JavascriptInterface
    public void toActivity(String activityId, String eventTitleName) {
        letsGo(activityId, eventTitleName, "activity");
    }

    @Override
    @JavascriptInterface
    public void toBest(String bestId, String eventTitleName) {
        letsGo(bestId, eventTitleName, "best");
    }

    @Override
    @JavascriptInterface
    public void toWelfare(String welfareId, String eventTitleName, String acquireMethod) {
        // The welfare id travels under the "url" key, and the acquire method travels as
        // forward_type.
        Bundle bundle = buildCommonParam(null);
        bundle.putString("url", welfareId);
        bundle.putString("title_name", eventTitleName);
        bundle.putString("forward_type", acquireMethod);
        Navigation.toWelfare(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toWelfareDetail(String id) {
        Bundle bundle = buildCommonParam(null);
        bundle.putString("app.id", id);
        Navigation.toWelfareDetail(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toMgc(String url) {
        Bundle bundle = buildCommonParam(null);
        bundle.putString("url", url);
        // Navigation happens only after the account check succeeds. An error code goes to
        // showErrorAlert instead.
        MzAuth mzAuth = new MzAuth(this);
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                Navigation.toMGC(getActivity(), bundle);
            }

            @Override
            public void onError(int errorCode) {
                showErrorAlert(getActivity(), errorCode);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void toNewsDetail(String url) {
        Bundle bundle = buildCommonParam(null);
        bundle.putString("url", url);
        Navigation.toNewsDetail(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toUserCenter(String url, String helpHost) {
        Bundle bundle = buildCommonParam(null);
        bundle.putString("help_host", helpHost);
        bundle.putString("mgc_host", url);
        Navigation.toUserCenter(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toLiveZoneDetail(String id, String name) {
        Bundle bundle = buildCommonParam(null);
        bundle.putString("id", id);
        bundle.putString("game_name", name);
        Navigation.toLiveZoneDetailPage(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toMyCoupon() {
        Bundle bundle = buildCommonParam(null);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Unlike the other routes, this one passes an Intent carrying the common extras and uses
        // getContext rather than getActivity.
        Navigation.toCoupon(getContext(), intent);
    }

    @Override
    @JavascriptInterface
    public void toSearch() {
        Bundle bundle = buildCommonParam(null);
        Navigation.toSearch(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toSimpleRank(String url, String name) {
        Bundle bundle = buildCommonParam(null);
        bundle.putString("url", url);
        bundle.putString("title_name", name);
        Navigation.toSimpleRank(getActivity(), bundle);
    }

    @Override
    @JavascriptInterface
    public void toMiaoDetailList() {
        // Passes null arguments, so this target gets none of the common parameters.
        MiaoCoinDetailListFragment.jumpToMe(getActivity(), null);
    }

    @Override
    protected InnerNavigationJsInterface.OnJSCallback getInnerNavigationJSCallback() {
        return this;
    }

    /**
     * Fills the given bundle in place, or a new one when args is null, and returns it. from_app is
     * added only when non-empty, and perform_internal is always false.
     */
    private Bundle buildCommonParam(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("enter_type", "h5_inner_navigation");
        args.putString("source_page", mPageName);
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }
        args.putBoolean("perform_internal", false);
        return args;
    }

    private void letsGo(String detail, String eventTitleName,
                        String from) {
        // A null context ends silently. A host that is not a FragmentActivity would throw
        // ClassCastException at the cast.
        FragmentActivity activity = (FragmentActivity) getContext();
        if (activity == null) {
            return;
        }
        BlockGotoPageInfo gotoPageInfo = GameBlockGotoPageUtil.buildBlockGotoPageInfo(detail, eventTitleName, from);
        gotoPageInfo.enter_type = "h5_inner_navigation";
        gotoPageInfo.source_page = mPageName;
        if (!TextUtils.isEmpty(fromApp)) {
            gotoPageInfo.fromApp = fromApp;
        }
        // Only the "app" type gets a version status, set to the normal detail status.
        if ("app".equals(gotoPageInfo.type)) {
            gotoPageInfo.versionStatus = GameDetailsActivity.STATUS_NORMAL;
        }
        GameBlockGotoPageUtil.gotoPageByType(activity, gotoPageInfo);
    }

    private void letsGoMyGames(String activityId, String taskIds, String buyUrl) {
        FragmentActivity activity = (FragmentActivity) getContext();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MyGameActivity.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("task_ids", taskIds);
        intent.putExtra("content", buyUrl);
        // navi_to_subscribed is false, so this route opens without the subscribed view requested.
        intent.putExtra("navi_to_subscribed", false);
        activity.startActivity(intent);
    }


    private void letsGoSubscribeDetail(String gameId, String eventTitleName, boolean isPublished,
                                       String packageName) {
        // Stored before the activity check, so onResume checks this game even when no navigation
        // happened.
        appId = gameId;
        this.packageName = packageName;
        FragmentActivity activity = (FragmentActivity) getContext();
        if (activity == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putBoolean("subscribe_is_published", isPublished);
        extra.putBoolean("is.subscribe.details", true);
        extra.putString("app.id", gameId);
        // Unlike buildCommonParam, from_app is put even when it is empty or null, and the
        // parcelled source info lets the detail page report where it came from.
        extra.putInt("version.status", Constants.Subscribe.SUBSCRIBE_TYPE);
        extra.putString("from_app", fromApp);
        extra.putString("enter_type", "h5_inner_navigation");
        extra.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(mPageName));
        GameDetailsActivity.to(activity, extra);
    }

    private void letsGoHome(String type) {
        FragmentActivity activity = (FragmentActivity) getContext();
        if (activity == null) {
            return;
        }
        BlockGotoPageInfo gotoPageInfo = new BlockGotoPageInfo();
        gotoPageInfo.block_type = type;
        gotoPageInfo.type = "home";
        // Here enter_type is the page name rather than "h5_inner_navigation", and isFinishAffinity
        // false is passed along to the home navigation.
        gotoPageInfo.enter_type = mPageName;
        if (!TextUtils.isEmpty(fromApp)) {
            gotoPageInfo.fromApp = fromApp;
        }
        gotoPageInfo.isFinishAffinity = false;
        GameBlockGotoPageUtil.gotoPageByType(activity, gotoPageInfo);
    }

    private void showErrorAlert(FragmentActivity activity, int retCode) {
        // Code 1 shows the account-info error and code 4 shows nothing. Any other code shows the
        // out-of-date message, so code 2 gets the out-of-date dialog.
        if (retCode == 1) {
            AlertUtil.showDialog(activity,
                    activity.getString(R.string.access_account_info_error));
        } else if (retCode != 4) {
            AlertUtil.showDialog(activity,
                    activity.getString(R.string.access_account_info_out_date));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An appId that does not parse as an int is skipped. Only a subscribed state is pushed to
        // the page. appId is never cleared, so the check repeats on every resume.
        if (!TextUtils.isEmpty(appId)) {
            int id;
            try {
                id = Integer.parseInt(appId);
            } catch (NumberFormatException e) {
                return;
            }
            boolean appSubscribed = isAppSubscribed(id);
            if (appSubscribed) {
                loadJavaScript(mInnerNavigationJsInterface.getSubscribeStateChangeJS(packageName, appSubscribed));
            }
        }
    }


    private boolean isAppSubscribed(int appId) {
        // A null or empty cache counts as not subscribed. The int is boxed, and contains compares
        // by equals, so matching is by value.
        List<Integer> subscribeIds = SubscribeCache.getSubscribeIds();
        if (subscribeIds == null || subscribeIds.isEmpty() || !subscribeIds.contains(appId)) {
            return false;
        }
        return true;
    }
}
