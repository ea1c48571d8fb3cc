/*
 * Turns a BlockGotoPageInfo, or one of several list-item models, into navigation: each public
 * method fills a Bundle of arguments and then either starts a fragment through
 * BaseFragment.startFragment or launches an activity. gotoPageByType is the central dispatcher; it
 * tests info.type against a chain of string literals, and the first match decides the target
 * screen and which fields of info are copied into the bundle. Most branches start from
 * getEnterTypeBundle, so the inner-navigation enter_type marker is carried forward the same way
 * everywhere, and many of them prepend the content host prefix to relative URLs. The class keeps
 * no state; each call works only on its arguments, and buildBlockGotoPageInfo gives a positional
 * way to build the info that gotoPageByType consumes.
 */
package com.meizu.flyme.gamecenter.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.fragment.BaseGiftDetailsFragment;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.fragment.GameNewsNativeFragment;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.GameMainActivity;
import com.meizu.flyme.gamecenter.activity.ShareElementActivity;
import com.meizu.flyme.gamecenter.fragment.GameBestBlockFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveZoneDetailFragment;
import com.meizu.flyme.gamecenter.fragment.GameCategoryFragment;
import com.meizu.flyme.gamecenter.fragment.GameCategoryPagerFragment;
import com.meizu.flyme.gamecenter.fragment.GameDetailsGiftListFragment;
import com.meizu.flyme.gamecenter.fragment.GameDiscoveryFragment;
import com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment;
import com.meizu.flyme.gamecenter.fragment.GameForumFragment;
import com.meizu.flyme.gamecenter.fragment.GameGiftCenterFragment;
import com.meizu.flyme.gamecenter.fragment.GameGirlsFragment;
import com.meizu.flyme.gamecenter.fragment.GameMyGiftF6Fragment;
import com.meizu.flyme.gamecenter.fragment.GameNewServerPagerFragment;
import com.meizu.flyme.gamecenter.fragment.GameNewsFragment;
import com.meizu.flyme.gamecenter.fragment.GameRankFragment;
import com.meizu.flyme.gamecenter.fragment.GameRechargeHelpFragment;
import com.meizu.flyme.gamecenter.fragment.GameSimpleBlockListFragment;
import com.meizu.flyme.gamecenter.fragment.GameSpecialFragment;
import com.meizu.flyme.gamecenter.fragment.GameSpecialListFragment;
import com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment;
import com.meizu.flyme.gamecenter.fragment.GameWelfarePagerFragment;
import com.meizu.flyme.gamecenter.fragment.HotGameMultiFragment;
import com.meizu.flyme.gamecenter.fragment.HotGameTabFragment;
import com.meizu.flyme.gamecenter.fragment.IndieGameSpecialFragment;
import com.meizu.flyme.gamecenter.fragment.QualityEvaluationsFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.fragment.DetailsWelfareFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.ForumFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareActivityRanksFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareGiftRanksFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareNewlyRanksFragment;
import com.meizu.util.WebSiteBlackNaviBarActivity;

import java.util.ArrayList;

/**
 * 跳转管理工具类
 */

public class GameBlockGotoPageUtil {

    /**
     * Picks the destination from info.type; the first matching branch wins. A type that matches no
     * branch, or "userdownload"/"text", opens nothing. A null type is harmless because every test
     * calls equals on the literal, so null matches nothing, but blockGotoPageInfo itself must be
     * non-null since its fields are read directly.
     */
    public static void gotoPageByType(final FragmentActivity activity,final BlockGotoPageInfo blockGotoPageInfo) {
        // A final local, so the AuthListener callbacks in the bbs and my_gifts branches can read
        // the same info from inside the anonymous classes.
        final BlockGotoPageInfo info = blockGotoPageInfo;
        // Game detail page: the bundle carries statistics origin, list position, version status
        // and the app id, and it goes to GameDetailsActivity.to instead of a fragment.
        if ("app".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            // Zero counts as "no source page id", so the key is left out and the receiver sees its
            // own default.
            if (info.source_page_id != 0) {
                bundle.putInt("source_page_id", info.source_page_id);
            }
            // Chooses the statistics origin: with an empty block_type and a block_id of zero or
            // less, only the plain source_page string is stored; otherwise a full
            // UxipPageSourceInfo built from the whole info is attached. For example block_type ""
            // and block_id 0 takes the first path, while block_id 12 takes the second.
            if (TextUtils.isEmpty(info.block_type) && info.block_id <= 0) {
                bundle.putString("source_page", info.source_page);
            } else {
                bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(blockGotoPageInfo));
            }
            bundle.putString("source_page", info.source_page);
            bundle.putInt("pos_ver", info.ver_position);
            bundle.putInt("pos_hor", info.hor_position);
            bundle.putInt("version.status", info.versionStatus);

            String url = info.url;
            if (!TextUtils.isEmpty(url)) {
                // The app id is the text after the last slash, so "…/apps/123" yields "123". With
                // no slash, lastIndexOf returns -1 and substring(0) keeps the whole url.
                int index = url.lastIndexOf('/');
                bundle.putString("app.id", url.substring(index + 1));
            }
            StatisticsUtil.getUxipPageSourceInfo(info.source_page);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            GameDetailsActivity.to(activity, bundle);
        } else if ("subscribe_detail".equals(info.type)) {
            // The subscribe path builds its origin from source_page alone, and the int app_id is
            // turned into a string by concatenation, so 0 becomes "0".
            UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(info.source_page);
            GameDetailsActivity.subscribeJump2Me(activity, info.isSubscribe, info.app_id + "", info.fromApp, uxipPageSourceInfo);
        } else if ("rank".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            // A non-empty ver_url takes precedence over url, and the same choice below decides
            // which fragment is used.
            String url =  !TextUtils.isEmpty(info.ver_url) ? info.ver_url : info.url;
            // The host prefix is added only to a non-empty url that does not already start with
            // it. "/rank/list" becomes the prefix plus "/rank/list", a url that already has the
            // prefix is kept as is, and an empty or null url is passed on unchanged.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://content.example")) {
                url = "http://content.example" + url;
            }
            bundle.putString("url", url);
            bundle.putString("title_name", info.title);
            bundle.putBoolean("showScore", info.showScore);
            bundle.putString("source_block_name", info.block_name);
            bundle.putInt("source_block_id", info.block_id);
            bundle.putString("source_block_type", info.block_type);
            // Unlike the other branches, the origin object here is filled by hand from the three
            // block fields only, not through StatisticsUtil.
            UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
            uxipPageSourceInfo.block_name = info.block_name;
            uxipPageSourceInfo.block_id = info.block_id;
            uxipPageSourceInfo.block_type = info.block_type;
            bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
            bundle.putString("source_page", info.source_page);
            bundle.putInt("source_page_id", info.source_page_id);

            BaseFragment fragment;
            // A ver_url means a "more" listing, shown by GameSimpleBlockListFragment with
            // more=true. Without one the plain rank page is used, and forward_type "rank" tells
            // GameRankFragment what it is showing.
            if (!TextUtils.isEmpty(info.ver_url)) {
                bundle.putBoolean("more", true);
                fragment = new GameSimpleBlockListFragment();
            } else {
                bundle.putString("forward_type", "rank");
                fragment = new GameRankFragment();
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }

            // Arguments must be set before startFragment so the fragment finds them when it is
            // created.
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("subscribechannel".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            String url = !TextUtils.isEmpty(info.ver_url) ? info.ver_url : info.url;
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://content.example")) {
                url = "http://content.example" + url;
            }
            bundle.putString("url", url);
            bundle.putString("title_name", info.title);
            bundle.putString("source_block_name", info.block_name);
            bundle.putInt("source_block_id", info.block_id);
            bundle.putString("source_page", info.source_page);
            bundle.putInt("source_page_id", info.source_page_id);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            ShareElementActivity.start(activity, GameSubscribeRankFragment.class.getName(), bundle);
        } else if ("tag".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            bundle.putString("title_name", info.title);
            bundle.putInt("category_tag_id", info.category_id);
            // The raw cast requires propertyTags to be an ArrayList instance or null at runtime;
            // any other List type throws ClassCastException. Its elements have to be Parcelable
            // for the bundle to hold them.
            bundle.putParcelableArrayList("category_tag_struct", (ArrayList) info.propertyTags);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }

            GameCategoryPagerFragment fragment = new GameCategoryPagerFragment();
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("category".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            // info.url is taken as a relative path here: it is prefixed without the startsWith
            // check used in the rank branch.
            bundle.putString("url", "http://content.example" + info.url);
            bundle.putString("title_name", info.title);
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }

            GameCategoryFragment fragment = new GameCategoryFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("special".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            String url = info.url;
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://content.example")) {
                url = "http://content.example" + url;
            }
            bundle.putString("url", url);
            bundle.putString("title_name", info.title);
            bundle.putBoolean("showScore", info.showScore);
            bundle.putString("source_block_name", info.block_name);
            bundle.putInt("source_block_id", info.block_id);
            bundle.putString("source_block_type", info.block_type);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            // Same origin rule as the app branch: plain source_page when there is no block
            // information, the UxipPageSourceInfo parcelable when there is.
            if (TextUtils.isEmpty(info.block_type) && info.block_id <= 0) {
                bundle.putString("source_page", info.source_page);
            } else {
                bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(info));
            }
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }

            Fragment fragment;
            // Only a special_type of exactly "media" selects IndieGameSpecialFragment; every other
            // value, null included, falls back to GameSpecialFragment.
            if("media".equals(info.special_type)) {
                fragment = new IndieGameSpecialFragment();
            } else {
                fragment = new GameSpecialFragment();
            }
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("specials".equals(info.type) || "activities".equals(info.type)) {
            GameSpecialListFragment fragment = new GameSpecialListFragment();
            Bundle bundle = getEnterTypeBundle(info);
            bundle.putString("title_name", info.title);
            bundle.putString("url", "http://content.example" + info.url);
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }

            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("activity".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            String url = info.url;
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://content.example")) {
                url = "http://content.example" + url;
            }
            bundle.putString("url", url);
            bundle.putString("title_name", info.title);
            // The third-party forward info is added only when present, so the fragment can tell a
            // missing key apart from a null one.
            if (info.third_forward_info != null) {
                bundle.putParcelable("forward_info", info.third_forward_info);
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            // The reverse of the usual origin test: the statistics parcelable is attached only
            // when block information exists, and source_page is then added separately when
            // non-empty.
            if (!TextUtils.isEmpty(info.block_type) || info.block_id > 0) {
                bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(info));
            }
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }
            GameEventWebviewFragment fragment = new GameEventWebviewFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("h5".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            // The h5 url is passed as given, with no host prefix added.
            bundle.putString("url", info.url);
            bundle.putString("title_name", info.title);
            if (TextUtils.isEmpty(info.block_type) && info.block_id <= 0) {
                bundle.putString("source_page", info.source_page);
            } else {
                bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(info));
            }
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            BaseHtmlFragment fragment = new BaseHtmlFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("best".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            String url = info.url;
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://content.example")) {
                url = "http://content.example" + url;
            }
            bundle.putString("url", url);
            bundle.putString("title_name", info.title);
            bundle.putString("source_page", info.source_page);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            GameBestBlockFragment fragment = new GameBestBlockFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("discovery".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            // Discovery and gift details always prefix info.url with the host, without checking
            // whether it is already absolute.
            bundle.putString("url", "http://content.example" + info.url);
            GameDiscoveryFragment fragment = new GameDiscoveryFragment();
            bundle.putString("title_name", info.title);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("gift_details".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            bundle.putString("url", "http://content.example" + info.url);
            bundle.putString("title_name", info.title);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            BaseGiftDetailsFragment fragment = new BaseGiftDetailsFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("gift".equals(info.type)) {
            // The gift center skips getEnterTypeBundle; it gets an argument bundle only when
            // fromApp is set, otherwise it starts with no arguments at all.
            final GameGiftCenterFragment giftCenterFragment = new GameGiftCenterFragment();
            if (!TextUtils.isEmpty(info.fromApp)) {
                Bundle bundle = new Bundle();
                bundle.putString("from_app", info.fromApp);
                giftCenterFragment.setArguments(bundle);
            }
            BaseFragment.startFragment(activity, giftCenterFragment);
        } else if ("game_gifts".equals(info.type)) {
            GameDetailsGiftListFragment giftListFragment = new GameDetailsGiftListFragment();
            Bundle args = getEnterTypeBundle(info);
            // A full detail item is converted by the gift list fragment's own helper. Any other
            // item, including null, goes through FormatUtil together with info.count.
            if (info.appStructItem instanceof AppStructDetailsItem) {
                args.putString("gift_transfer_info", GameDetailsGiftListFragment.convertGiftTransferInfo((AppStructDetailsItem) info.appStructItem));
            } else {
                args.putString("gift_transfer_info", FormatUtil.convertGiftTransferInfo(info.appStructItem, info.count));
            }
            if (!TextUtils.isEmpty(info.source_page)) {
                args.putString("source_page", info.source_page);
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                args.putString("from_app", info.fromApp);
            }
            giftListFragment.setArguments(args);
            BaseFragment.startFragment(activity, giftListFragment);
        } else if ("bbs".equals(info.type)) {
            // Only a signed-in user, meaning a non-empty account user id, goes through MzAuth to
            // add credentials; otherwise the forum opens with the bare url.
            if (!TextUtils.isEmpty(MzAccountUtil.getMZAccountUserId(activity))) {
                new MzAuth(activity).checkAuth(new AuthListener() {
                    @Override
                    public void onSuccess(String accessToken, boolean isPassLogin) {
                        String url;
                        // Credentials are appended as query parameters, joined with "&" when the
                        // url already has a query and with "?" when it has none. For example
                        // "f?id=2" becomes "f?id=2&access_token=T&uid=U", and "f" becomes
                        // "f?access_token=T&uid=U".
                        if (info.url != null && info.url.contains("?")) {
                            url = info.url + "&access_token=" + accessToken + "&uid=" + MzAccountUtil.getMZAccountUserId(activity);
                        } else {
                            url = info.url + "?access_token=" + accessToken +"&uid=" + MzAccountUtil.getMZAccountUserId(activity);
                        }
                        // The forum is started before finishAffinity, which finishes this activity
                        // and those below it in the task that share its affinity, so the new page
                        // is already requested when the old ones close.
                        gotoForumPage(activity, url, info);
                        if (info.isFinishAffinity) {
                            ActivityCompat.finishAffinity(activity);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // If authentication fails, the forum still opens, only without a token.
                        gotoForumPage(activity, info.url, info);
                        if (info.isFinishAffinity) {
                            ActivityCompat.finishAffinity(activity);
                        }
                    }
                });
            } else {
                gotoForumPage(activity, info.url, info);
                if (info.isFinishAffinity) {
                    ActivityCompat.finishAffinity(activity);
                }
            }
        }  else if ("news".equals(info.type) || "review".equals(info.type) || "strategy".equals(info.type) || "video".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            bundle.putString("title_name", info.title);
            bundle.putInt("app_id", info.app_id);
            bundle.putString("forward_type", info.type);
            bundle.putBoolean("showScore", info.showScore);
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }

            HotGameMultiFragment fragment = new HotGameMultiFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("game_server".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            if (!TextUtils.isEmpty(info.source_page)) {
                bundle.putString("source_page", info.source_page);
            }

            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }

            bundle.putBoolean("showScore", info.showScore);
            GameNewServerPagerFragment fragment = new GameNewServerPagerFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("userdownload".equals(info.type) || "text".equals(info.type)) {
            // no page is opened for these types
        } else if ("my_gifts".equals(info.type)) {
            // My gifts always requires an authentication check first, whether or not a user id is
            // already present.
            new MzAuth(activity).checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String accessToken, boolean isPassLogin) {
                    // The page opens only when isPassLogin is false; on a successful check with
                    // isPassLogin true nothing is shown.
                    if (!isPassLogin) {
                        GameMyGiftF6Fragment fragment = new GameMyGiftF6Fragment();
                        Bundle args = getEnterTypeBundle(info);
                        if (!TextUtils.isEmpty(info.fromApp)) {
                            args.putString("from_app", info.fromApp);
                        }
                        fragment.setArguments(args);
                        BaseFragment.startFragment(activity, fragment);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // Error code 1 shows the account-info error dialog, code 4 shows nothing, and
                    // any other code shows the out-of-date dialog.
                    if (errorCode == 1) {
                        AlertUtil.showDialog(activity, activity.getResources().getString(R.string.access_account_info_error));
                    } else if (errorCode != 4) {
                        AlertUtil.showDialog(activity, activity.getResources().getString(R.string.access_account_info_out_date));
                    }
                }
            });
        } else if ("my_help".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            bundle.putString("url", info.url);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            GameRechargeHelpFragment fragment = new GameRechargeHelpFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("home".equals(info.type)) {
            // Going home launches GameMainActivity directly, passing block_type as forward_type
            // and the raw enter_type, not the filtered one.
            Intent intent = new Intent(activity, GameMainActivity.class);
            intent.putExtra("forward_type", info.block_type);
            intent.putExtra("enter_type", info.enter_type);
            if (!TextUtils.isEmpty(info.fromApp)) {
                intent.putExtra("from_app", info.fromApp);
            }
            // FLAG_ACTIVITY_NO_HISTORY keeps the main activity out of the history stack once the
            // user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
        } else if ("welfare".equals(info.type)) {
            gotoWelfarePagerFragment(activity, info);
        } else if ("feed".equals(info.type)) {
            // The feed list starts from an empty Bundle, so enter_type is not forwarded, and url
            // is used without a prefix.
            Bundle bundle = new Bundle();
            bundle.putString("url", info.url);
            bundle.putString("title_name", info.title);
            Fragment fragment = new GameSimpleBlockListFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        } else if ("information".equals(info.type)) {
            gotoNewsDetailPage(activity, info);
        } else if ("my_games".equals(info.type)) {
            // My games is delegated entirely to Navigation.toMyGames.
            Navigation.toMyGames(activity, true);
        }
    }

    /**
     * Opens an article in WebSiteBlackNaviBarActivity through an explicit intent. The article url
     * is encoded into the Constants.News.URL template together with a page title string.
     */
    private static void gotoNewsDetailPage(Context context, BlockGotoPageInfo info) {
        String url = info.url;

        if (!TextUtils.isEmpty(url)) {
            // The version code is appended with "&", so the url is expected to already carry a
            // query. With version 300, "a?id=5" becomes "a?id=5&dataVcode=300". An empty url is
            // left as it is.
            url += "&dataVcode=" + String.valueOf(PackageManagerHelper.getAppVersionCode(context, context.getPackageName()));
        }

        Uri uri;
        // The recommend channel page gets the recommend title string; every other cur_page, null
        // included, gets the news detail title.
        if("Page_channel_player_recommend".equals(info.cur_page)) {
            // Uri.encode makes the whole article url one escaped value inside the template, so its
            // own "?" and "&" are not read as parameters of the outer address.
            uri = Uri.parse(String.format(Constants.News.URL, Uri.encode(url), context.getString(R.string.recommend_info)));
        } else {
            uri = Uri.parse(String.format(Constants.News.URL, Uri.encode(url), context.getString(R.string.news_detail)));
        }

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction("com.meizu.flyme.gamecenter.black_navi_bar");
        // setClass makes the intent explicit; the custom action is only carried along with it.
        intent.setClass(context, WebSiteBlackNaviBarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reached from the dispatcher's "welfare" branch and usable on its own. It builds the welfare
     * pager arguments and hands them, with the context, to GameWelfarePagerFragment.newInstance.
     */
    public static void gotoWelfarePagerFragment(Context context, BlockGotoPageInfo info) {
        Bundle bundle = getEnterTypeBundle(info);
        // A null or empty url is stored as "", so the "url" key always holds a non-null string. An
        // empty value is not prefixed, because the check below needs a non-empty url.
        String url = "";
        if (!TextUtils.isEmpty(info.url)) {
            url = info.url;
        }

        if(!TextUtils.isEmpty(url) && !url.startsWith("http://content.example")) {
            url = "http://content.example" + url;
        }

        bundle.putString("source_block_name", info.block_name);
        bundle.putInt("source_block_id", info.block_id);
        bundle.putString("source_page", info.source_page);
        bundle.putString("url", url);
        bundle.putString("title_name", info.title);

        GameWelfarePagerFragment.newInstance(context, bundle);
    }

    /**
     * Returns a fresh Bundle on each call, so callers can add keys freely. Only an enter_type of
     * exactly "h5_inner_navigation" is copied; any other value is dropped and the bundle starts
     * empty.
     */
    private static Bundle getEnterTypeBundle(BlockGotoPageInfo info) {
        Bundle bundle = new Bundle();
        if ("h5_inner_navigation".equals(info.enter_type)) {
            bundle.putString("enter_type", "h5_inner_navigation");
        }

        return bundle;
    }

    /**
     * Shared by the three bbs paths (token added, auth error, not signed in), so the forum gets
     * the same title, from_app and enter_type whichever url is passed.
     */
    private static void gotoForumPage(FragmentActivity activity, String url, BlockGotoPageInfo info) {
        Bundle bundle = getEnterTypeBundle(info);
        bundle.putString("url", url);
        bundle.putString("title_name", info.title);
        if (!TextUtils.isEmpty(info.fromApp)) {
            bundle.putString("from_app", info.fromApp);
        }
        GameForumFragment fragment = new GameForumFragment();
        fragment.setArguments(bundle);
        BaseFragment.startFragment(activity, fragment);
    }

    /**
     * Handles only "strategy" and "review" and opens HotGameTabFragment, not the multi fragment
     * the dispatcher uses. Any other type does nothing.
     */
    public static void gotoTargetPage(final FragmentActivity activity,final BlockGotoPageInfo info) {
        if ("strategy".equals(info.type) || "review".equals(info.type)) {
            Bundle bundle = getEnterTypeBundle(info);
            bundle.putString("url", info.url);
            bundle.putString("title_name", info.title);
            bundle.putString("forward_type", info.type);
            if (!TextUtils.isEmpty(info.fromApp)) {
                bundle.putString("from_app", info.fromApp);
            }
            HotGameTabFragment fragment = new HotGameTabFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(activity, fragment);
        }
    }

    /**
     * Fills fields by position: url, title, type, app_id, fromApp; arguments past the fifth are
     * ignored. Empty strings and an app_id of 0 are skipped, so those fields keep their defaults.
     * For example ("u", "", "h5") sets url and type and leaves title untouched. Positions 0–2 and
     * 4 must be String or null, and position 3 must be a non-null Integer or the cast and unboxing
     * throw.
     */
    public static BlockGotoPageInfo buildBlockGotoPageInfo(Object... params) {
        BlockGotoPageInfo blockGotoPageInfo = new BlockGotoPageInfo();
        if (params != null) {
            if (params.length >= 1 && !TextUtils.isEmpty((String) params[0])) {
                blockGotoPageInfo.url = (String) params[0];
            }
            if (params.length >= 2 && !TextUtils.isEmpty((String) params[1])) {
                blockGotoPageInfo.title = (String) params[1];
            }
            if (params.length >= 3 && !TextUtils.isEmpty((String) params[2])) {
                blockGotoPageInfo.type = (String) params[2];
            }
            if (params.length >= 4 && (Integer) params[3] != 0) {
                blockGotoPageInfo.app_id = (Integer) params[3];
            }
            if (params.length >= 5 && !TextUtils.isEmpty((String) params[4])) {
                blockGotoPageInfo.fromApp = (String) params[4];
            }
        }
        return blockGotoPageInfo;
    }

    /**
     * Does nothing when context or item is null. Otherwise context must be a FragmentActivity,
     * because it is cast before startFragment.
     */
    public static void gotoGameLiveZoneDetailPage(Context context, CSLiveZonesStructItem item) {
        if (context != null && item != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(FragmentArgs.LIVE_ZONE_ITEM, item);
            bundle.putString("title_name", item.gameName);
            bundle.putString("wdm_page_name", item.cur_page);
            bundle.putString("source_page", item.source_page);
            // custom.actionbar=true is passed so this fragment is started with its own action bar.
            bundle.putBoolean("custom.actionbar", true);
            GameCSLiveZoneDetailFragment fragment = new GameCSLiveZoneDetailFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
        }
    }

    /**
     * This and the next two methods build the same three arguments from a TitleItem and differ
     * only in the fragment class they start.
     */
    public static void gotoGameWelfareGiftRank(Context context, TitleItem item) {
        if (context != null && item != null) {
            WelfareGiftRanksFragment fragment = new WelfareGiftRanksFragment();
            Bundle bundle = new Bundle();
            bundle.putString("welfare_activity_rank_type", item.type);
            bundle.putInt("app.id", item.id);
            bundle.putString("welfare_page_title", item.name);
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
        }
    }

    public static void gotoGameWelfareNewlyRank(Context context, TitleItem item) {
        if (context != null && item != null) {
            WelfareNewlyRanksFragment fragment = new WelfareNewlyRanksFragment();
            Bundle bundle = new Bundle();
            bundle.putString("welfare_activity_rank_type", item.type);
            bundle.putInt("app.id", item.id);
            bundle.putString("welfare_page_title", item.name);
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
        }
    }

    public static void gotoGameWelfareActivityRank(Context context, TitleItem item) {
        if (context != null && item != null) {
            WelfareActivityRanksFragment fragment = new WelfareActivityRanksFragment();
            Bundle bundle = new Bundle();
            bundle.putString("welfare_activity_rank_type", item.type);
            bundle.putInt("app.id", item.id);
            bundle.putString("welfare_page_title", item.name);
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
        }
    }

    public static void gotoWelfareActivityFragment(Context context, WelfareActivityAdStructItem ad) {
        if (context != null && ad != null) {
            Fragment fragment = new GameEventWebviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", ad.url);
            // The title is the content's subject, or null when the ad has no content.
            bundle.putString("title_name", ad.getContent() != null ? ad.getContent().getSubject() : null);
            // An empty cur_page falls back to "Page_welfare_activity", so source_page is never
            // empty.
            bundle.putString("source_page", !TextUtils.isEmpty(ad.cur_page) ? ad.cur_page : "Page_welfare_activity");
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
        }
    }

    public static void gotoNewsNativeFragment(Context context, TitleItem item) {
        if (context != null && item != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title_name", item.name);
            // The https host prefix is added here without a check, so item.url must be a relative
            // path.
            bundle.putString("url", "https://content.example" + item.url);
            bundle.putInt("blockId", item.id);
            bundle.putString("blockType", item.type);

            GameNewsNativeFragment.newInstance(context, bundle);
        }
    }

    public static void gotoQualityEvaluationsFragment(Context context, TitleItem item) {
        if (context != null && item != null) {
            Fragment fragment = new QualityEvaluationsFragment();
            Bundle bundle = new Bundle();
            // The evaluations url is used exactly as the item gives it, with no host prefix.
            bundle.putString("url", item.url);
            bundle.putString("title_name", item.name);
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity) context, fragment);
        }
    }


    /**
     * There are no null checks: activity and newsStructF7Item must both be non-null.
     */
    public static void gotoForumFragment(FragmentActivity activity, NewsStructF7Item newsStructF7Item) {
        Bundle bundle = new Bundle();
        bundle.putString("url", newsStructF7Item.more_url);
        bundle.putString("title_name", activity.getResources().getString(R.string.game_related_forum));
        // Long.valueOf(...).intValue() narrows the id to int, keeping only the low 32 bits when
        // the value is outside int range.
        bundle.putInt("app.id", Long.valueOf(newsStructF7Item.more_app_id).intValue());
        ForumFragment forumFragment = new ForumFragment();
        forumFragment.setArguments(bundle);
        BaseFragment.startFragment(activity, forumFragment);
    }

    public static void gotoWelfareMoreFragment(FragmentActivity activity, Bundle bundle) {
        BaseFragment.startFragment(activity, DetailsWelfareFragment.newInstance(bundle));
    }

    /**
     * The item supplies only the title; the url is a fixed address whatever the item holds. item
     * must be non-null, and context must be a FragmentActivity.
     */
    public static void gotoSecondaryGameNewsFragment(Context context, TitleItem item) {
        GameNewsFragment fragment = new GameNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title_name", item.name);
        bundle.putString("url", "http://news.example/index");
        fragment.setArguments(bundle);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    /**
     * Only the title is passed; the fragment needs no url argument.
     */
    public static void gotoSecondaryGameGirlsFragment(Context context, TitleItem item) {
        GameGirlsFragment fragment = new GameGirlsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title_name", item.name);
        fragment.setArguments(bundle);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }
}
