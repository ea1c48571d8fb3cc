package com.meizu.cloud.statistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.block.structitem.GirlImagesItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.IndividualGameR1C1F7Item;
import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.block.structitem.NewsItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppCouponStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.CategoryStructItem;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.GirlFeedImagesStructItem;
import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.request.structitem.MyCouponStructItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.request.structitem.PropertyTag;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SearchHotItem;
import com.meizu.cloud.app.request.structitem.SpecialR1CnItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftRankStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.request.structitem.WelfareRecommendedItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.PackageManagerUtils;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.Information;
import com.meizu.flyme.gamecenter.net.bean.RollMsg;
import com.meizu.oauth.MD5Util;

import io.reactivex.functions.Consumer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 上报参数build
 */
public class StatisticsUtil {

    /**
     * Identification operation codes. buildIdentifyClickExposureDataMap writes whatever int it
     * receives as the identification_operation text, so passing the cancel code yields "2".
     */
    public static final int IDENTIFICATION_OPERATION_LOGIN = 0;
    public static final int IDENTIFICATION_OPERATION_IDENTIFY = 1;
    public static final int IDENTIFICATION_OPERATION_CANCEL = 2;

    /**
     * Detail-page entry parameters for an app list item. Returns null for a null item; otherwise a
     * fresh map that callers may extend, as the from_app variants below do.
     */
    public static Map<String, String> buildEnterDetailsMap(AppStructItem appStructItem) {

        if (appStructItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        if (appStructItem != null) {
            statsKey.put("app_package_name", appStructItem.package_name);
            statsKey.put("app_id", String.valueOf(appStructItem.id));
            statsKey.put("app_name", appStructItem.name);

            // Click positions are reported only when positive. A position of 0 leaves the pos_ver
            // or pos_hor key absent rather than sending "0".
            if (appStructItem.click_pos > 0) {
                statsKey.put("pos_ver", String.valueOf(appStructItem.click_pos));
            }
            if (appStructItem.click_hor_pos > 0) {
                statsKey.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
            }
            if (!TextUtils.isEmpty(appStructItem.search_id)) {
                statsKey.put("search_id", appStructItem.search_id);
            }
            // When the item carries a UxipPageSourceInfo, the block where it was first shown is
            // reported under source_* keys and block_id is omitted. Without one, only the item's
            // own block_id is sent. String.valueOf turns a null block name into the text "null".
            if (appStructItem.uxipPageSourceInfo != null) {
                statsKey.put("source_block_id", String.valueOf(appStructItem.uxipPageSourceInfo.block_id));
                statsKey.put("source_block_name", String.valueOf(appStructItem.uxipPageSourceInfo.block_name));
                statsKey.put("source_pos", String.valueOf(appStructItem.uxipPageSourceInfo.pos_ver));
                statsKey.put("source_hor_pos", String.valueOf(appStructItem.uxipPageSourceInfo.pos_hor));
                //服务端参数
                statsKey.put("source_rank_id", String.valueOf(appStructItem.uxipPageSourceInfo.rank_id));
            } else {
                statsKey.put("block_id", String.valueOf(appStructItem.block_id));
            }
            // A new request id is generated on every call, so two maps built for the same item
            // normally carry different ids. They match only when built in the same millisecond for
            // the same account (see generateRequestId).
            statsKey.put("request_id", generateRequestId());
            statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
            statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            statsKey.put("rule_id", String.valueOf(appStructItem.rule_id));
            statsKey.put("source_page", appStructItem.source_page);
            statsKey.put("ad_id", String.valueOf(appStructItem.aid));

            // push is decided only when page_info has at least three entries, and then only its
            // index 1 is compared with the push download page id. Example: a three-entry array
            // whose index 1 equals PUSH_DOWNLOAD_PAGE_ID gives push "1", any other value gives
            // "0", and a null or two-entry array leaves push unset.
            if (appStructItem.page_info != null) {
                if (appStructItem.page_info.length > 2) {
                    if (appStructItem.page_info[1] == Constants.DownloadPageID.PUSH_DOWNLOAD_PAGE_ID) {
                        statsKey.put("push", String.valueOf(1));
                    } else {
                        statsKey.put("push", String.valueOf(0));
                    }
                }
            }

            // is_installed holds the text "true" or "false" from isAppInstalled, which asks the
            // package manager on every call.
            statsKey.put("is_installed", isAppInstalled(appStructItem.package_name) + "");
            //是否预约
            statsKey.put("is_subscribed", appStructItem.isSubscribed + "");
            //广告算法服务上报参数
            statsKey.put("position_ad_type", appStructItem.position_type);
            statsKey.put("source.id", appStructItem.source + "");

            // For ad-platform CPD items, the ad report fields are merged into this same map and a
            // "detail" track upload starts. op_type is null, so no opType key is added.
            if (("ad_platform_cpd").equals(appStructItem.position_type)) {
                buildAdCpdMap(statsKey, appStructItem, "detail", null);
            }
        }
        return statsKey;
    }

    /**
     * Install-flow variant of the detail map. It adds app_is_fee, algo_version and the block name
     * and type, reads source block fields through the item's getters, and never calls
     * buildAdCpdMap. Returns null for a null item.
     */
    public static Map<String, String> buildInstallDetailsMap(AppStructItem appStructItem) {
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        if (appStructItem != null) {

            // app_is_fee is "1" for any positive price and "0" for zero or negative prices; for
            // example, price 6 gives "1" and price 0 gives "0".
            statsKey.put("app_is_fee", (appStructItem.price > 0 ? 1 : 0) + "");
            statsKey.put("app_package_name", appStructItem.package_name);
            statsKey.put("app_id", String.valueOf(appStructItem.id));
            statsKey.put("app_name", appStructItem.name);
            if (appStructItem.click_pos > 0) {
                statsKey.put("pos_ver", String.valueOf(appStructItem.click_pos));
            }
            if (appStructItem.click_hor_pos > 0) {
                statsKey.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
            }

            if (!TextUtils.isEmpty(appStructItem.search_id)) {
                statsKey.put("search_id", appStructItem.search_id);
            }
            // With a source info, the source block id, name and type come from
            // getSourceBlockId/Name/Type, while positions and rank id come straight from
            // uxipPageSourceInfo. Without one, the item's own block_id, block_name and block_type
            // are sent.
            if (appStructItem.uxipPageSourceInfo != null) {
                statsKey.put("source_block_id", String.valueOf(appStructItem.getSourceBlockId()));
                statsKey.put("source_block_name", String.valueOf(appStructItem.getSourceBlockName()));
                statsKey.put("source_block_type", String.valueOf(appStructItem.getSourceBlockType()));
                statsKey.put("source_pos", String.valueOf(appStructItem.uxipPageSourceInfo.pos_ver));
                statsKey.put("source_hor_pos", String.valueOf(appStructItem.uxipPageSourceInfo.pos_hor));
                //服务端参数
                statsKey.put("source_rank_id", String.valueOf(appStructItem.uxipPageSourceInfo.rank_id));
            } else {
                statsKey.put("block_id", String.valueOf(appStructItem.block_id));
                statsKey.put("block_name", String.valueOf(appStructItem.block_name));
                statsKey.put("block_type", String.valueOf(appStructItem.block_type));
            }


            statsKey.put("request_id", generateRequestId());
            statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
            statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            statsKey.put("rule_id", String.valueOf(appStructItem.rule_id));
            statsKey.put("source_page", appStructItem.source_page);
            statsKey.put("ad_id", String.valueOf(appStructItem.aid));
            statsKey.put("algo_version", appStructItem.algo_version);

            // Same push rule as the detail map: at least three page_info entries, with index 1
            // checked against the push download page id.
            if (appStructItem.page_info != null) {
                if (appStructItem.page_info.length > 2) {
                    if (appStructItem.page_info[1] == Constants.DownloadPageID.PUSH_DOWNLOAD_PAGE_ID) {
                        statsKey.put("push", String.valueOf(1));
                    } else {
                        statsKey.put("push", String.valueOf(0));
                    }
                }
            }
            //是否预约
            statsKey.put("is_subscribed", appStructItem.isSubscribed + "");
            statsKey.put("is_installed", isAppInstalled(appStructItem.package_name) + "");
            //广告算法服务上报参数
            statsKey.put("position_ad_type", appStructItem.position_type);
            statsKey.put("source.id", appStructItem.source + "");


        }
        return statsKey;
    }


    /**
     * Adds from_app only when fromPackageName is non-empty. A null item still yields null, because
     * the base builder returns null and that value is passed through.
     */
    public static Map<String, String> buildEnterDetailsMapWithPackageName(AppStructItem appStructItem, String fromPackageName) {

        Map<String, String> enterMap = buildEnterDetailsMap(appStructItem);
        if (enterMap == null) {
            return enterMap;
        }
        if (!TextUtils.isEmpty(fromPackageName)) {
            enterMap.put("from_app", fromPackageName);
        }
        return enterMap;
    }

    /**
     * Overwrites is_installed in the given map with the package manager's int result as text, or
     * "0" when the item has no package name; this differs from the "true"/"false" text most
     * builders use. enterMap must be non-null whenever appStructItem is non-null. A null item
     * leaves the map untouched and returns it.
     */
    public static Map<String, String> buildAppInstalledMap(Map<String, String> enterMap, AppStructItem appStructItem) {
        if (appStructItem != null) {
            PackageManagerUtils appUtils = new PackageManagerUtils(BaseApplication.getContext());
            enterMap.put("is_installed", String.valueOf((TextUtils.isEmpty(appStructItem.package_name)) ? 0 : appUtils.isPackageInstalled(appStructItem.package_name)));
        }
        return enterMap;
    }

    /**
     * Unlike buildEnterDetailsMapWithPackageName, this always puts from_app, even when
     * fromPackageName is null or empty.
     */
    public static Map<String, String> buildEnterDetailsMap(AppStructItem appStructItem, String fromPackageName) {
        Map<String, String> enterMap = buildEnterDetailsMap(appStructItem);
        if (enterMap == null) {
            return enterMap;
        }
        enterMap.put("from_app", fromPackageName);
        return enterMap;
    }

    /**
     * Minimal detail-entry map from raw values, for use when no item object is at hand. appId is
     * turned into text and both names are stored as given, nulls included.
     */
    public static Map<String, String> buildEnterDetailsMap(int appId, String packageName, String appName) {
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("app_package_name", packageName);
        statsKey.put("app_id", String.valueOf(appId));
        statsKey.put("app_name", appName);
        return statsKey;
    }


    /**
     * Adds pos_ver unconditionally, so a posVer of 0 is sent as "0". The item-based builder drops
     * non-positive positions instead.
     */
    public static Map<String, String> buildEnterDetailsMap(int appId, String packageName, String appName, int posVer) {
        Map<String, String> statsKey = buildEnterDetailsMap(appId, packageName, appName);
        statsKey.put("pos_ver", String.valueOf(posVer));
        return statsKey;
    }


    /**
     * Collects device id, account user id, OS versions and this app's own version string from the
     * application context. Every value is read fresh on each call; nothing is cached here.
     */
    public static Map<String, String> buildDeviceDetailsMap() {

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("imei", BasicDeviceParamProvider.getInstance(BaseApplication.getContext()).getImei());
        statsKey.put("uid", MzAccountUtil.getMZAccountUserId(BaseApplication.getContext().getApplicationContext()));
        statsKey.put("device_os_version", DeviceUtil.getDeviceOsVersion(BaseApplication.getContext()));
        statsKey.put("system_os_version", DeviceUtil.getSystemVersionString(BaseApplication.getContext()));
        statsKey.put("gamecenter_version", PackageManagerHelper.getAppVersionString(BaseApplication.getContext(), BaseApplication.getContext().getPackageName()));

        return statsKey;
    }

    /**
     * 首页浮层广告
     *
     * @param action 跳转类型、打开时间、关闭时间
     */
    public static Map<String, String> buildFloatAdClickMap(String... action) {
        // The action arguments are positional: index 0 is the jump type, index 1 the open time and
        // index 2 the close time. Missing or empty slots just leave their key out. Example:
        // ("app", "1000") gives ad_goto_type floatad_goto_details and floatad_open_time "1000",
        // with no close time. A jump type other than special, activity or app adds no
        // ad_goto_type.
        Map<String, String> statsKey = new HashMap<String, String>();
        if (action != null) {
            if (action.length >= 1) {
                if (!TextUtils.isEmpty(action[0])) {
                    if (action[0].equals("special")) {
                        statsKey.put("ad_goto_type", "floatad_goto_special");//专题
                    } else if (action[0].equals("activity")) {
                        statsKey.put("ad_goto_type", "floatad_goto_activity");//活动
                    } else if (action[0].equals("app")) {
                        statsKey.put("ad_goto_type", "floatad_goto_details");//详情
                    }
                }
            }

            if (action.length >= 2) {
                if (!TextUtils.isEmpty(action[1])) {
                    statsKey.put("floatad_open_time", action[1]);//打开时间
                }
            }

            if (action.length >= 3) {
                if (!TextUtils.isEmpty(action[2])) {
                    statsKey.put("floatad_close_time", action[2]);//关闭时间
                }
            }
        }


        return statsKey;
    }


    /**
     * Reads everything from newsItem.data, which must be non-null. The vertical position comes
     * from the caller, pos_hor is fixed at "0", and open_time is the current wall-clock time in
     * milliseconds.
     */
    public static Map<String, String> buildNewsClickMap(NewsItem newsItem, int cursorposition) {
        Map<String, String> statsKey = new HashMap<String, String>();
        if (newsItem != null) {
            statsKey.put("block_id", String.valueOf(newsItem.data.block_id));
            statsKey.put("block_name", newsItem.data.block_name);
            statsKey.put("pos_ver", String.valueOf(cursorposition));
            statsKey.put("pos_hor", "0");
            statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
            statsKey.put("content_type", "news");
            statsKey.put("content_id", String.valueOf(newsItem.data.articleId));
            statsKey.put("content_name", newsItem.data.title);
            statsKey.put("forward_page_type", "news");

        }
        return statsKey;
    }

    /**
     * Returns an empty map, not null, for a null item. Positions and rank fields come from the
     * item itself, and open_time is stamped with System.currentTimeMillis() when the map is built.
     */
    public static Map<String, String> buildNewsF7ClickMap(NewsStructF7Item item) {
        Map<String, String> map = new HashMap<>();
        if (item == null) {
            return map;
        }
        map.put("block_id", String.valueOf(item.block_id));
        map.put("block_name", item.block_name);
        map.put("block_type", item.block_type);
        map.put("pos_ver", String.valueOf(item.pos_ver));
        map.put("pos_hor", String.valueOf(item.pos_hor));
        map.put("open_time", String.valueOf(System.currentTimeMillis()));
        map.put("content_type", "news");
        map.put("content_id", String.valueOf(item.id));
        map.put("content_name", item.title);
        map.put("rank_id", String.valueOf(item.rank_id));
        map.put("rank_pos", String.valueOf(item.rank_pos));
        map.put("news_source", item.source_name);
        map.put("current_page", item.cur_page);
        map.put("forward_page_type", "news");
        return map;
    }

    /**
     * Starts from the shared individual-block click map, copies it into a new map and adds the
     * game detail fields. getInfo().getAppInfo() is dereferenced without a check, so it must be
     * non-null whenever getInfo() is. game_type is "2" when the app info status is 52 and "0"
     * otherwise; "1" never occurs here.
     */
    public static Map<String, String> buildIndividualR1C1AppClickMap(Context context, IndividualGameR1C1F7Item individualGameR1C1F7Item, String individualTabName) {

        Map<String, String> statsKey = buildIndividualR1C1ClickMap(context, individualGameR1C1F7Item, individualTabName);
        //详情统计参数
        Map<String, String> map = new HashMap<>();
        map.putAll(statsKey);
        // A SubscribeUtil is created on each call only to ask whether this app id is already
        // subscribed; its first constructor argument is null.
        SubscribeUtil util = new SubscribeUtil(null, context);
        if (individualGameR1C1F7Item != null && individualGameR1C1F7Item.getInfo() != null) {
            map.put("game_type", (individualGameR1C1F7Item.getInfo().getAppInfo().getStatus() == 52 ? "2" : "0"));
            map.put("source.id", String.valueOf(individualGameR1C1F7Item.getInfo().getSource_id()));
            map.put("is_installed", String.valueOf(PackageManagerHelper.isPackageInstalled(context, individualGameR1C1F7Item.getInfo().getAppInfo().getPkg())));
            map.put("forward_page_type", "game");
            map.put("is_subscribed", String.valueOf(util.isAlreadySubscribed(individualGameR1C1F7Item.getInfo().getApp_id())));
            map.put("app_id", String.valueOf(individualGameR1C1F7Item.getInfo().getApp_id()));
            map.put("content_id", String.valueOf(individualGameR1C1F7Item.getInfo().getId()));
        }

        return map;
    }


    /**
     * Feed variant: the same base fields, plus the info's source name as news_source, the info id
     * as content_id and forward_page_type "news".
     */
    public static Map<String, String> buildIndividualR1C1FeedClickMap(Context context, IndividualGameR1C1F7Item individualGameR1C1F7Item, String individualTabName) {

        Map<String, String> statsKey = buildIndividualR1C1ClickMap(context, individualGameR1C1F7Item, individualTabName);
        Map<String, String> map = new HashMap<>();
        map.putAll(statsKey);

        if (individualGameR1C1F7Item != null && individualGameR1C1F7Item.getInfo() != null) {
            map.put("news_source", individualGameR1C1F7Item.getInfo().getSource_name());
            map.put("forward_page_type", "news");
            map.put("content_id", String.valueOf(individualGameR1C1F7Item.getInfo().getId()));
        }

        return map;
    }


    /**
     * Adds only forward_page_type "news" to the base map; no content_id is set.
     */
    public static Map<String, String> buildIndividualR1C1MoreFeedClickMap(Context context, IndividualGameR1C1F7Item individualGameR1C1F7Item, String individualTabName) {

        Map<String, String> statsKey = buildIndividualR1C1ClickMap(context, individualGameR1C1F7Item, individualTabName);
        Map<String, String> map = new HashMap<>();
        map.putAll(statsKey);

        if (individualGameR1C1F7Item != null) {
            map.put("forward_page_type", "news");
        }

        return map;
    }


    /**
     * Welfare variant: content_id is the info's app id rather than its own id, and
     * forward_page_type is "gift".
     */
    public static Map<String, String> buildIndividualR1C1WelfareClickMap(Context context, IndividualGameR1C1F7Item individualGameR1C1F7Item, String individualTabName) {

        Map<String, String> statsKey = buildIndividualR1C1ClickMap(context, individualGameR1C1F7Item, individualTabName);
        Map<String, String> map = new HashMap<>();
        map.putAll(statsKey);

        if (individualGameR1C1F7Item != null && individualGameR1C1F7Item.getInfo() != null) {
            map.put("forward_page_type", "gift");
            map.put("content_id", String.valueOf(individualGameR1C1F7Item.getInfo().getApp_id()));
        }

        return map;
    }


    /**
     * Shared base for the four R1C1 click builders above. All block, position and rank values come
     * from getUxipPageSourceInfo(), which must be non-null for a non-null item. The tab name
     * passed in is reported as content_name, content_type is always "individual", and a null item
     * gives an empty map.
     */
    public static Map<String, String> buildIndividualR1C1ClickMap(Context context, IndividualGameR1C1F7Item individualGameR1C1F7Item, String individualTabName) {

        Map<String, String> statsKey = new HashMap<String, String>();
        if (individualGameR1C1F7Item != null) {
            statsKey.put("block_id", String.valueOf(individualGameR1C1F7Item.getUxipPageSourceInfo().block_id));
            statsKey.put("block_name", individualGameR1C1F7Item.getUxipPageSourceInfo().block_name);
            statsKey.put("block_type", individualGameR1C1F7Item.getUxipPageSourceInfo().block_type);
            statsKey.put("pos_ver", String.valueOf(individualGameR1C1F7Item.getUxipPageSourceInfo().pos_ver));
            statsKey.put("pos_hor", String.valueOf(individualGameR1C1F7Item.getUxipPageSourceInfo().pos_hor));
            statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
            statsKey.put("content_type", "individual");
            statsKey.put("content_name", individualTabName);
            statsKey.put("rank_id", String.valueOf(individualGameR1C1F7Item.getUxipPageSourceInfo().rank_id));
            statsKey.put("current_page", individualGameR1C1F7Item.getUxipPageSourceInfo().cur_page);
        }
        return statsKey;
    }


    /**
     * News click inside an R1Cn collection. Block and position data come from the collection's
     * source info and article data from infosBean. infosBean is dereferenced without a check and
     * must be non-null whenever the collection is.
     */
    public static Map<String, String> buildIndividualR1CnNewsClickMap(IndividualCollectR1CnF7Item individualCollectR1CnF7Item, IndividualCollectR1CnF7Item.InfosBean infosBean) {
        Map<String, String> statsKey = new HashMap<String, String>();
        if (individualCollectR1CnF7Item != null) {
            statsKey.put("block_id", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().block_id));
            statsKey.put("block_name", individualCollectR1CnF7Item.getUxipPageSourceInfo().block_name);
            statsKey.put("block_type", individualCollectR1CnF7Item.getUxipPageSourceInfo().block_type);
            statsKey.put("pos_ver", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().pos_ver));
            statsKey.put("pos_hor", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().pos_hor));
            statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
            statsKey.put("content_type", "news");
            statsKey.put("content_name", infosBean.getTitle());
            statsKey.put("content_id", String.valueOf(infosBean.getId()));
            statsKey.put("news_source", String.valueOf(infosBean.getSource_name()));
            statsKey.put("rank_id", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().rank_id));
            statsKey.put("current_page", individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page);
        }
        return statsKey;
    }

    /**
     * Same block and position fields as the news click, but content_type is "individual", the tab
     * name is the content name and no article id is set.
     */
    public static Map<String, String> buildIndividualR1CnWelfareClickMap(IndividualCollectR1CnF7Item individualCollectR1CnF7Item, String individualTabName) {

        Map<String, String> statsKey = new HashMap<String, String>();
        if (individualCollectR1CnF7Item != null) {
            statsKey.put("block_id", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().block_id));
            statsKey.put("block_name", individualCollectR1CnF7Item.getUxipPageSourceInfo().block_name);
            statsKey.put("block_type", individualCollectR1CnF7Item.getUxipPageSourceInfo().block_type);
            statsKey.put("pos_ver", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().pos_ver));
            statsKey.put("pos_hor", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().pos_hor));
            statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
            statsKey.put("content_type", "individual");
            statsKey.put("content_name", individualTabName);
            statsKey.put("rank_id", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().rank_id));
            statsKey.put("current_page", individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page);
        }
        return statsKey;
    }


    /**
     * Exposure map for one welfare entry in an R1Cn collection; returns null unless both welfare
     * and the source info are present. The welfare id fills both content_id and app_id. game_type
     * is "2" only when its version status is 52, otherwise "0". page_name is fixed to
     * "IndividualWelfareActivity".
     */
    public static Map<String, String> buildIndividualR1CnWelfareExposureMap(int rank_pos, IndividualCollectR1CnF7Item.Welfare welfare, UxipPageSourceInfo uxipPageSourceInfo) {

        if (welfare != null && uxipPageSourceInfo != null) {
            Map<String, String> statsKey = new HashMap<String, String>();
            statsKey.put("block_id", String.valueOf(uxipPageSourceInfo.block_id));
            statsKey.put("block_name", String.valueOf(uxipPageSourceInfo.block_name));
            statsKey.put("block_type", String.valueOf(uxipPageSourceInfo.block_type));
            statsKey.put("content_type", "news");
            statsKey.put("pos_hor", String.valueOf(uxipPageSourceInfo.pos_hor));
            statsKey.put("pos_ver", String.valueOf(uxipPageSourceInfo.pos_ver));
            statsKey.put("content_id", String.valueOf(welfare.getId()));
            statsKey.put("content_name", welfare.getName());
            statsKey.put("current_page", uxipPageSourceInfo.cur_page);
            statsKey.put("news_source", String.valueOf(welfare.getSource()));
            statsKey.put("rank_id", String.valueOf(uxipPageSourceInfo.rank_id));
            statsKey.put("rank_pos", String.valueOf(rank_pos));

            //详情统计参数
            statsKey.put("app_id", String.valueOf(welfare.getId()));
            statsKey.put("game_type", (welfare.getVersion_status() == 52 ? "2" : "0"));
            statsKey.put("app_name", welfare.getName());
            statsKey.put("app_package_name", welfare.getPackage_name());
            statsKey.put("page_name", "IndividualWelfareActivity");
            return statsKey;
        }
        return null;
    }


    /**
     * Click counterpart of the exposure builder above, with the same fields plus open_time and
     * forward_page_type "news". It creates the map first, yet returns null, not that empty map,
     * when either argument is missing.
     */
    public static Map<String, String> buildIndividualR1CnWelfareClickMap(int rank_pos, IndividualCollectR1CnF7Item.Welfare welfare, UxipPageSourceInfo uxipPageSourceInfo) {

        Map<String, String> statsKey = new HashMap<String, String>();
        if (welfare != null && uxipPageSourceInfo != null) {
            statsKey.put("block_id", String.valueOf(uxipPageSourceInfo.block_id));
            statsKey.put("block_name", uxipPageSourceInfo.block_name);
            statsKey.put("block_type", uxipPageSourceInfo.block_type);
            statsKey.put("pos_ver", String.valueOf(uxipPageSourceInfo.pos_ver));
            statsKey.put("pos_hor", String.valueOf(uxipPageSourceInfo.pos_hor));
            statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
            statsKey.put("content_type", "news");
            statsKey.put("content_id", String.valueOf(welfare.getId()));
            statsKey.put("content_name", welfare.getName());
            statsKey.put("rank_id", String.valueOf(uxipPageSourceInfo.rank_id));
            statsKey.put("rank_pos", String.valueOf(rank_pos));
            statsKey.put("news_source", String.valueOf(welfare.getSource()));
            statsKey.put("current_page", uxipPageSourceInfo.cur_page);
            statsKey.put("forward_page_type", "news");

            //详情统计参数
            statsKey.put("app_id", String.valueOf(welfare.getId()));
            statsKey.put("game_type", (welfare.getVersion_status() == 52 ? "2" : "0"));
            statsKey.put("app_name", welfare.getName());
            statsKey.put("app_package_name", welfare.getPackage_name());
            statsKey.put("page_name", "IndividualWelfareActivity");
            return statsKey;
        }
        return null;
    }


    /**
     * Returns null unless both infosBean and the source info are present. rank_pos is the caller's
     * index, while rank_id comes from the source info.
     */
    public static Map<String, String> buildIndividualR1CnNewsExposureMap(int rank_pos, IndividualCollectR1CnF7Item.InfosBean infosBean, UxipPageSourceInfo uxipPageSourceInfo) {

        if (infosBean != null && uxipPageSourceInfo != null) {
            Map<String, String> statsKey = new HashMap<String, String>();
            statsKey.put("block_id", String.valueOf(uxipPageSourceInfo.block_id));
            statsKey.put("block_name", String.valueOf(uxipPageSourceInfo.block_name));
            statsKey.put("block_type", String.valueOf(uxipPageSourceInfo.block_type));
            statsKey.put("content_type", "news");
            statsKey.put("pos_hor", String.valueOf(uxipPageSourceInfo.pos_hor));
            statsKey.put("pos_ver", String.valueOf(uxipPageSourceInfo.pos_ver));
            statsKey.put("content_id", String.valueOf(infosBean.getId()));
            statsKey.put("content_name", infosBean.getTitle());
            statsKey.put("current_page", uxipPageSourceInfo.cur_page);
            statsKey.put("news_source", infosBean.getSource_name());
            statsKey.put("rank_id", String.valueOf(uxipPageSourceInfo.rank_id));
            statsKey.put("rank_pos", String.valueOf(rank_pos));
            return statsKey;
        }
        return null;
    }


    /**
     * Block, rank and page fields come from the first element of girlImagesItem.data, so data must
     * hold at least one element. The picture being viewed is identified by currentItemIndex as
     * content_id, and the two cursor arguments give the positions.
     */
    public static Map<String, String> buildGirlsClickMap(GirlImagesItem girlImagesItem, int cursorposition_hor, int cursorposition, long currentItemIndex, String girlsTabName) {
        Map<String, String> statsKey = new HashMap<String, String>();
        if (girlImagesItem != null) {
            statsKey.put("block_id", String.valueOf(girlImagesItem.data.get(0).block_id));
            statsKey.put("block_name", girlImagesItem.data.get(0).block_name);
            statsKey.put("block_type", girlImagesItem.data.get(0).block_type);
            statsKey.put("pos_ver", String.valueOf(cursorposition));
            statsKey.put("pos_hor", String.valueOf(cursorposition_hor));
            statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
            statsKey.put("content_type", "girls");
            statsKey.put("content_id", String.valueOf(currentItemIndex));
            statsKey.put("content_name", girlImagesItem.data.get(0).title);
            statsKey.put("forward_page_type", "girls");
            statsKey.put("rank_id", String.valueOf(girlImagesItem.data.get(0).rank_id));
            statsKey.put("rank_pos", String.valueOf(girlImagesItem.data.get(0).rank_pos));
            statsKey.put("current_page", girlImagesItem.data.get(0).cur_page);
        }
        return statsKey;
    }


    //资源位开始游戏
    public static Map<String, String> buildVideoPlayMap(AppStructItem appStructItem, String gameCenter) {

        // Positions come from pos_hor and pos_ver rather than click_pos and click_hor_pos, and no
        // request id is added. The CPD branch below uses a "detail" track upload.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("content_type", "game");
        statsKey.put("content_name", appStructItem.name);
        statsKey.put("content_id", String.valueOf(appStructItem.id));
        //详情统计参数
        statsKey.put("app_id", String.valueOf(appStructItem.id));

        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));

        statsKey.put("forward_page_type", "media");
        //广告算法服务上报参数
        statsKey.put("position_ad_type", appStructItem.position_type);

        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "detail", null);
        }

        // game_type precedence: version_status 52 with isPublished false gives "2", even when
        // betagame_extend is set. Otherwise a non-null betagame_extend gives "1", and everything
        // else gives "0". Many builders below repeat this same three-way rule.
        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }


        statsKey.put("is_installed", String.valueOf(isAppInstalled(appStructItem.package_name)));
        //是否预约
        statsKey.put("is_subscribed", appStructItem.isSubscribed + "");


        return statsKey;
    }

    //资源位点击开始游戏
    public static Map<String, String> buildVideoPlayMap(AppAdStructItem appStructItem) {

        // Ad variant, returning null for a null ad. content_id is the ad id (aid) and the ad's
        // target id goes to ad_content_id. No install, subscribe or CPD fields are added.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("content_type", "ad");
        statsKey.put("ad_type", String.valueOf(appStructItem.type));
        statsKey.put("ad_content_id", appStructItem.content_id + "");
        statsKey.put("content_name", appStructItem.name);
        statsKey.put("content_id", String.valueOf(appStructItem.aid));

        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));

        statsKey.put("forward_page_type", "media");
        //广告算法服务上报参数
        statsKey.put("position_ad_type", appStructItem.position_type);
        return statsKey;
    }


    /**
     * Coupon exposure, null for a null coupon. coupon_status is the coupon's raw collect value,
     * the currentPage argument is reported as tab_name, and both positions come from the caller.
     */
    public static Map<String, String> buildCouponExpMap(CouponStructItem couponStructItem, String appName, String currentPage, int hor_pos, int ver_pos) {
        if (couponStructItem == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        map.put("coupon_id", couponStructItem.id + "");
        map.put("app_id", couponStructItem.aid + "");
        map.put("app_name", appName);
        map.put("coupon_name", couponStructItem.name);
        map.put("pos_hor", hor_pos + "");
        map.put("pos_ver", ver_pos + "");
        map.put("tab_name", currentPage);
        map.put("coupon_status", couponStructItem.collect + "");
        return map;
    }


    /**
     * Same fields as the coupon exposure map plus current_page; the page argument goes to
     * tab_name. Returns null for a null coupon.
     */
    public static Map<String, String> buildCouponClickMap(CouponStructItem couponStructItem, String appName, String page, String currentPage, int hor_pos, int ver_pos) {
        if (couponStructItem != null) {

            Map<String, String> map = new HashMap<>();
            map.put("current_page", currentPage);
            map.put("coupon_id", couponStructItem.id + "");
            map.put("app_id", couponStructItem.aid + "");
            map.put("app_name", appName);
            map.put("coupon_name", couponStructItem.name);
            map.put("pos_hor", hor_pos + "");
            map.put("pos_ver", ver_pos + "");
            map.put("tab_name", page);
            map.put("coupon_status", couponStructItem.collect + "");

            return map;
        }
        return null;
    }


    /**
     * Obtain event: like the click map but without coupon_status. currentPage and page come in the
     * opposite argument order from buildCouponClickMap, so callers must match this signature.
     */
    public static Map<String, String> buildCouponObtainMap(CouponStructItem couponStructItem, String appName, String currentPage, String page, int hor_pos, int ver_pos) {
        if (couponStructItem != null) {

            Map<String, String> map = new HashMap<>();
            map.put("coupon_id", couponStructItem.id + "");
            map.put("coupon_name", couponStructItem.name);
            map.put("app_id", couponStructItem.aid + "");
            map.put("app_name", appName);
            map.put("tab_name", page);
            map.put("pos_hor", hor_pos + "");
            map.put("pos_ver", ver_pos + "");
            map.put("current_page", currentPage);

            return map;
        }
        return null;
    }

    /**
     * login_status is "1" when uid is non-empty and "0" for a null or empty uid. pos_hor comes
     * from the coupon itself, while pos_ver is the caller's.
     */
    public static Map<String, String> buildWelfareDetailCouponExpMap(CouponStructItem couponStructItem, String appid, String appName, String currentPage, String uid, int pos_ver) {
        if (couponStructItem != null) {

            Map<String, String> map = new HashMap<>();
            map.put("coupon_id", couponStructItem.id + "");
            map.put("coupon_name", couponStructItem.name);
            map.put("app_id", appid);
            map.put("app_name", appName);
            map.put("coupon_status", couponStructItem.collect + "");
            map.put("current_page", currentPage);
            map.put("pos_ver", pos_ver + "");
            map.put("pos_hor", couponStructItem.pos_hor + "");
            if (TextUtils.isEmpty(uid)) {
                map.put("login_status", "0");
            } else {
                map.put("login_status", "1");
            }
            return map;
        }
        return null;
    }

    /**
     * tabName is written as source_page and the coupon_status argument is written as tab_name,
     * while the coupon_status key itself comes from the coupon's collect field. login_status
     * follows the same uid rule as the exposure map.
     */
    public static Map<String, String> buildWelfareDetailCouponClickMap(CouponStructItem couponStructItem, String appid, String appName, String currentPage, String tabName, String uid, int pos_ver, String coupon_status) {
        if (couponStructItem != null) {

            Map<String, String> map = new HashMap<>();
            map.put("coupon_id", couponStructItem.id + "");
            map.put("coupon_name", couponStructItem.name);
            map.put("app_id", appid);
            map.put("app_name", appName);
            map.put("coupon_status", couponStructItem.collect + "");
            map.put("current_page", currentPage);
            map.put("pos_ver", pos_ver + "");
            map.put("source_page", tabName);
            map.put("tab_name", coupon_status);
            if (TextUtils.isEmpty(uid)) {
                map.put("login_status", "0");
            } else {
                map.put("login_status", "1");
            }
            return map;
        }
        return null;
    }

    public static Map<String, String> buildDetailTabExposureMap(int appId, String appName, String tabName) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("app_name", appName);
        map.put("tab_name", tabName);
        return map;
    }

    /**
     * Tag variant: the tabName argument is written under tag_name, next to the tag id and both
     * positions.
     */
    public static Map<String, String> buildDetailTabExposureMap(int appId, String appName, String tabName, int tagId, int pos_hor, int pos_ver) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("app_name", appName);
        map.put("tag_name", tabName);
        map.put("tag_id", tagId + "");
        map.put("pos_hor", pos_hor + "");
        map.put("pos_ver", pos_ver + "");
        return map;
    }


    /**
     * pos is zero-based and reported one-based, so pos 0 becomes pos_ver "1". giftStructItem must
     * be non-null; the returned map is never null.
     */
    @NonNull
    public static HashMap<String, String> buildMyGiftMap(int pos, GiftItem giftStructItem) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("gift_id", giftStructItem.id + "");
        hashMap.put("gift_name", giftStructItem.name);
        hashMap.put("pos_ver", (pos + 1) + "");
        return hashMap;
    }

    /**
     * gift_state is "1" only when getRemnant_code() is 0 and isWash_switch() is true, otherwise
     * "0". gift_status is the raw take status. gift must be non-null.
     */
    public static Map<String, String> buildDetailGiftExposureMap(int appId, String appName, Gift gift, String tabName, int pos_ver) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("app_name", appName);
        map.put("tab_name", tabName);
        map.put("gift_id", gift.getId() + "");
        map.put("gift_name", gift.getName());
        map.put("gift_status", gift.getTake_satus() + "");
        map.put("pos_ver", pos_ver + "");
        map.put("gift_state", gift.getRemnant_code() == 0 && gift.isWash_switch() ? "1" : "0");
        map.put("task_id", gift.getTask_id() + "");
        return map;
    }

    /**
     * Obtain event built almost entirely from the Gift, including its own app id, tab name and
     * position. The caller supplies only the obtain location and action type. gift_state follows
     * the same rule as the exposure map.
     */
    public static Map<String, String> buildDetailGiftObtainMap(Gift gift, String gift_obtain_location, String actionType) {
        Map<String, String> map = new HashMap<>();
        map.put("gift_id", gift.getId() + "");
        map.put("gift_name", gift.getName());
        map.put("gift_state", gift.getRemnant_code() == 0 && gift.isWash_switch() ? "1" : "0");
        map.put("gift_status", gift.getTake_satus() + "");
        map.put("task_id", gift.getTask_id() + "");
        map.put("action_type", actionType);
        map.put("app_id", gift.getApp_id() + "");
        map.put("app_name", gift.getApp_name());
        map.put("tab_name", gift.getTabName());
        map.put("pos_ver", gift.getPos() + "");
        map.put("gift_obtain_location", gift_obtain_location);
        return map;
    }

    /**
     * currentTabName is reported as source_tab_name next to the new tabName and its horizontal
     * position.
     */
    public static Map<String, String> buildDetailTabClickMap(String tabName, int appId, int pos_hor, String currentTabName) {
        Map<String, String> map = new HashMap<>();
        map.put("tab_name", tabName);
        map.put("app_id", appId + "");
        map.put("pos_hor", pos_hor + "");
        map.put("source_tab_name", currentTabName);
        return map;
    }

    public static Map<String, String> buildDetailMenuClickMap(String appId) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        return map;
    }

    /**
     * Both values are stored as given, so a null platform package name stays null in the map.
     */
    public static Map<String, String> buildAppShareItemMap(String appId, String platformPackageName) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("platform_package_name", platformPackageName);
        return map;
    }

    /**
     * Detail-page news click: pos_hor is fixed at "0", and category is the information's custom
     * type number as text. information must be non-null.
     */
    public static Map<String, String> buildNewsClickMap(int appId, Information information, int pos_ver) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("news_id", information.getId() + "");
        map.put("news_name", information.getTitle());
        map.put("pos_hor", "0");
        map.put("pos_ver", pos_ver + "");
        map.put("category", information.getCustomType() + "");
        return map;
    }

    public static Map<String, String> buildNewsMoreMap(int appId, Information information) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("category", information.getCustomType() + "");
        return map;
    }

    /**
     * selectedTag is stored under one_start_reason as given, including null; the status and star
     * count are converted to text.
     */
    public static Map<String, String> buildAppCommentMap(int appId, int reviewStatus, int starCount, String selectedTag) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("comment_status", reviewStatus + "");
        map.put("comment_star", String.valueOf(starCount));
        map.put("one_start_reason", selectedTag);
        return map;
    }

    public static Map<String, String> buildDetailAppMap(String appId) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        return map;
    }

    /**
     * The appId argument goes to source_app_id and the item's own id to app_id. pos_ver is fixed
     * at "0" and the tab name is reported as block_name. Returns null for a null item.
     */
    public static Map<String, String> buildAppOtherMap(AppStructItem appStructItem, String appId, String tabName, int posHor) {
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("source_app_id", appId);
        map.put("app_id", appStructItem.id + "");
        map.put("pos_hor", posHor + "");
        map.put("pos_ver", "0");
        map.put("block_name", tabName);
        return map;
    }

    /**
     * Like the detail coupon click map, but it adds from_app only for a non-empty fromPackageName
     * and omits coupon_status and tab_name. Returns null for a null coupon.
     */
    public static Map<String, String> buildWelfareDetailCouponObtainMap(CouponStructItem couponStructItem, String appid, String appName, String currentPage, String uid, int pos_ver, String fromPackageName) {

        if (couponStructItem != null) {

            Map<String, String> map = new HashMap<>();

            map.put("coupon_id", couponStructItem.id + "");
            map.put("coupon_name", couponStructItem.name);

            map.put("app_id", appid);
            map.put("app_name", appName);

            map.put("current_page", currentPage);
            map.put("pos_ver", pos_ver + "");

            if (!TextUtils.isEmpty(fromPackageName)) {
                map.put("from_app", fromPackageName);
            }

            if (TextUtils.isEmpty(uid)) {
                map.put("login_status", "0");
            } else {
                map.put("login_status", "1");
            }
            return map;
        }
        return null;
    }

    /**
     * 福利tab 模块信息流埋点
     */
    public static Map<String, String> buildGiftRnC1ItemDataMap(RnC1GiftVO rnC1GiftVO, String current_page, int ver_position) {

        if (rnC1GiftVO != null) {

            Map<String, String> statsKey = new HashMap<String, String>();
            //信息流模块参数
            statsKey.put("block_id", String.valueOf(rnC1GiftVO.block_id));
            statsKey.put("block_name", rnC1GiftVO.block_name);
            statsKey.put("block_type", rnC1GiftVO.block_type);
            //游戏信息参数
            statsKey.put("app_id", String.valueOf(rnC1GiftVO.app_id));
            statsKey.put("app_name", rnC1GiftVO.name);
            //当前页面参数
            statsKey.put("current_page", current_page);
            statsKey.put("pos_ver", String.valueOf(ver_position));
            statsKey.put("rank_pos", String.valueOf(rnC1GiftVO.rank_pos));

            // installStatus is reported as stored on the item; no package-manager lookup is made
            // here.
            statsKey.put("is_installed", String.valueOf(rnC1GiftVO.installStatus));
            //填充参数
            String activityId = "";
            if (rnC1GiftVO.activityVos != null) {
                for (int i = 0; i < rnC1GiftVO.activityVos.size(); i++) {
                    if (i == 0) {
                        activityId = activityId + rnC1GiftVO.activityVos.get(i).id;
                    } else {
                        activityId = activityId + ',' + rnC1GiftVO.activityVos.get(i).id;
                    }
                }
            }
            statsKey.put("activity_id", activityId);

            // Both gift lists feed one string. giftCount spans the two loops, so the comma is
            // skipped only for the very first id overall. Example: mgc_gifts [7, 8] and incr_gifts
            // [9] give "7,8,9"; with mgc_gifts empty, incr_gifts [9] gives "9" with no leading
            // comma.
            String mgcgiftId = "";
            int giftCount = 0;
            if (rnC1GiftVO.mgc_gifts != null) {
                for (int i = 0; i < rnC1GiftVO.mgc_gifts.size(); i++) {
                    if (giftCount == 0) {
                        mgcgiftId = mgcgiftId + rnC1GiftVO.mgc_gifts.get(i).getId();
                    } else {
                        mgcgiftId = mgcgiftId + ',' + rnC1GiftVO.mgc_gifts.get(i).getId();
                    }
                    giftCount++;
                }
            }

            if (rnC1GiftVO.incr_gifts != null) {
                for (int i = 0; i < rnC1GiftVO.incr_gifts.size(); i++) {
                    if (giftCount == 0) {
                        mgcgiftId = mgcgiftId + rnC1GiftVO.incr_gifts.get(i).getId();
                    } else {
                        mgcgiftId = mgcgiftId + ',' + rnC1GiftVO.incr_gifts.get(i).getId();
                    }
                    giftCount++;
                }
            }
            statsKey.put("incr_gifts_ids", mgcgiftId);

            return statsKey;
        } else {
            return null;
        }
    }

    /**
     * Same construction as buildGiftRnC1ItemDataMap for the personalised gift item, with the same
     * comma-joined activity list and combined gift id string. Returns null for a null item.
     */
    public static Map<String, String> buildIndividuationGiftItemDataMap(IndividuationGiftVO individuationGiftVO, String current_page, int ver_position) {

        if (individuationGiftVO != null) {

            Map<String, String> statsKey = new HashMap<String, String>();
            //信息流模块参数
            statsKey.put("block_id", String.valueOf(individuationGiftVO.block_id));
            statsKey.put("block_name", individuationGiftVO.block_name);
            statsKey.put("block_type", individuationGiftVO.block_type);
            //游戏信息参数
            statsKey.put("app_id", String.valueOf(individuationGiftVO.app_id));
            statsKey.put("app_name", individuationGiftVO.name);
            //当前页面参数
            statsKey.put("current_page", current_page);
            statsKey.put("pos_hor", String.valueOf(ver_position));
            statsKey.put("rank_pos", String.valueOf(individuationGiftVO.rank_pos));

            statsKey.put("is_installed", String.valueOf(individuationGiftVO.installStatus));
            //填充参数
            String activityId = "";
            if (individuationGiftVO.activityVos != null) {
                for (int i = 0; i < individuationGiftVO.activityVos.size(); i++) {
                    if (i == 0) {
                        activityId = activityId + individuationGiftVO.activityVos.get(i).id;
                    } else {
                        activityId = activityId + ',' + individuationGiftVO.activityVos.get(i).id;
                    }
                }
            }
            statsKey.put("activity_id", activityId);

            // As above, one counter runs across both gift lists so the ids form a single
            // comma-separated list with no leading comma.
            String mgcgiftId = "";
            int giftCount = 0;
            if (individuationGiftVO.mgc_gifts != null) {
                for (int i = 0; i < individuationGiftVO.mgc_gifts.size(); i++) {
                    if (giftCount == 0) {
                        mgcgiftId = mgcgiftId + individuationGiftVO.mgc_gifts.get(i).getId();
                    } else {
                        mgcgiftId = mgcgiftId + ',' + individuationGiftVO.mgc_gifts.get(i).getId();
                    }
                    giftCount++;
                }
            }

            if (individuationGiftVO.incr_gifts != null) {
                for (int i = 0; i < individuationGiftVO.incr_gifts.size(); i++) {
                    if (giftCount == 0) {
                        mgcgiftId = mgcgiftId + individuationGiftVO.incr_gifts.get(i).getId();
                    } else {
                        mgcgiftId = mgcgiftId + ',' + individuationGiftVO.incr_gifts.get(i).getId();
                    }
                    giftCount++;
                }
            }
            statsKey.put("incr_gifts_ids", mgcgiftId);

            return statsKey;
        } else {
            return null;
        }
    }

    /**
     * 福利首页个性化推荐入口点击事件
     *
     * @param welfareRecommendedItem
     * @param current_page
     * @return
     */
    public static Map<String, String> buildWelfareRecommendClickMap(WelfareRecommendedItem welfareRecommendedItem, String current_page) {
        // Returns an empty map rather than null for a null item. content_name is the recommended
        // app's name, content_type is "individual", and open_time is the build time in
        // milliseconds.
        Map<String, String> statsKey = new HashMap<String, String>();
        if (welfareRecommendedItem == null) {
            return statsKey;
        }
        statsKey.put("block_id", String.valueOf(welfareRecommendedItem.block_id));
        statsKey.put("block_name", welfareRecommendedItem.block_name);
        statsKey.put("block_type", welfareRecommendedItem.block_type);
        statsKey.put("pos_ver", String.valueOf(welfareRecommendedItem.pos_ver));
        statsKey.put("pos_hor", String.valueOf(welfareRecommendedItem.pos_hor));
        statsKey.put("open_time", String.valueOf(System.currentTimeMillis()));
        statsKey.put("content_type", "individual");
        statsKey.put("content_name", welfareRecommendedItem.appName);
        statsKey.put("rank_id", String.valueOf(welfareRecommendedItem.rank_id));
        //当前页面参数
        statsKey.put("current_page", current_page);
        return statsKey;
    }


    /**
     * 福利首页个性化推荐入口曝光埋点
     *
     * @param welfareRecommendedItem
     * @param current_page
     * @return
     */
    public static Map<String, String> buildWelfareRecommendedItemExposureData(WelfareRecommendedItem welfareRecommendedItem, String current_page, int rank_pos) {
        if (welfareRecommendedItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        //信息流模块参数
        statsKey.put("block_id", String.valueOf(welfareRecommendedItem.block_id));
        statsKey.put("block_name", welfareRecommendedItem.block_name);
        statsKey.put("block_type", welfareRecommendedItem.block_type);
        //游戏信息参数
        statsKey.put("app_id", String.valueOf(welfareRecommendedItem.appId));
        statsKey.put("app_name", welfareRecommendedItem.name);
        //当前页面参数
        statsKey.put("current_page", current_page);
        statsKey.put("pos_hor", String.valueOf(rank_pos));
        statsKey.put("rank_pos", String.valueOf(welfareRecommendedItem.rank_pos));
        //填充参数
        String giftId = "";
        if (welfareRecommendedItem.gifts != null) {
            for (int i = 0; i < welfareRecommendedItem.gifts.size(); i++) {
                if (i == 0) {
                    giftId = giftId + welfareRecommendedItem.gifts.get(i).getId();
                } else {
                    giftId = giftId + ',' + welfareRecommendedItem.gifts.get(i).getId();
                }
            }
        }
        statsKey.put("gift_ids", giftId);

        String couponId = "";
        if (welfareRecommendedItem.coupons != null) {
            for (int i = 0; i < welfareRecommendedItem.coupons.size(); i++) {
                if (i == 0) {
                    couponId = couponId + welfareRecommendedItem.coupons.get(i).id;
                } else {
                    couponId = couponId + ',' + welfareRecommendedItem.coupons.get(i).id;
                }
            }
        }
        statsKey.put("coupon_ids", couponId);

        return statsKey;

    }


    /**
     * gift_status is normalised here: "1" only when the take status is exactly 1, and "0" for any
     * other value. The other gift maps send the raw value instead. gift_state follows the
     * remnant-code and wash-switch rule. Returns null for a null gift.
     */
    public static Map<String, String> buildWelfareDetailGiftMap(Gift gift, int position) {
        if (gift == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gift_id", gift.getId() + "");
        map.put("gift_name", gift.getName());
        map.put("app_id", gift.getApp_id() + "");
        map.put("app_name", gift.getApp_name());
        map.put("pos_ver", position + "");
        map.put("gift_status", gift.getTake_satus() == 1 ? "1" : "0");
        map.put("gift_state", gift.getRemnant_code() == 0 && gift.isWash_switch() ? "1" : "0");
        map.put("task_id", gift.getTask_id() + "");
        map.put("tab_name", gift.getTabName());
        return map;
    }


    //单独处理通用参数字符串
    private static String contactStr(String currentStr, String separator, String str) {
        if (!TextUtils.isEmpty(currentStr)) {
            return currentStr + separator + str;
        }
        return str;
    }

    /**
     * open_time is the wall-clock milliseconds at the moment the map is built, not a time supplied
     * by the caller.
     */
    public static Map<String, String> buildVideoPlayMap(int appId) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        map.put("open_time", System.currentTimeMillis() + "");
        return map;
    }

    /**
     * String.valueOf turns a null package name or gift name into the text "null". from_app is
     * added only for a non-empty caller package. Returns null for a null gift item.
     */
    public static Map<String, String> buildGiftMap(GiftItem giftItem, String packageName) {
        if (giftItem == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", String.valueOf(giftItem.app_id));
        map.put("app_package_name", String.valueOf(giftItem.package_name));
        map.put("gift_id", String.valueOf(giftItem.id));
        map.put("gift_name", String.valueOf(giftItem.name));
        if (!TextUtils.isEmpty(packageName)) {
            map.put("from_app", packageName);
        }
        return map;
    }

    /**
     * Same keys as the GiftItem variant, read through the Gift getters, with the same null and
     * from_app rules.
     */
    public static Map<String, String> buildGiftMap(Gift gift, String packageName) {
        if (gift == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", String.valueOf(gift.getApp_id()));
        map.put("app_package_name", String.valueOf(gift.getPackage_name()));
        map.put("gift_id", String.valueOf(gift.getId()));
        map.put("gift_name", String.valueOf(gift.getName()));
        if (!TextUtils.isEmpty(packageName)) {
            map.put("from_app", packageName);
        }
        return map;
    }

    public static Map<String, String> buildMyCouponTabClickMap(int tabType) {
        Map<String, String> map = new HashMap<>();
        map.put("tab_type", tabType + "");
        return map;
    }

    /**
     * Starts from buildInstallDetailsMap, then always writes pos_ver and pos_hor from the click
     * positions, so zero positions the base map left out are sent as "0". source_page is rewritten
     * only when non-empty; otherwise the base map's value, possibly null, stays.
     */
    public static Map<String, String> buildAppInstalMap(AppStructItem appStructItem) {
        Map<String, String> map = buildInstallDetailsMap(appStructItem);
        if (map == null) {
            return null;
        }
        if (appStructItem != null) {
            map.put("pos_ver", String.valueOf(appStructItem.click_pos));
            map.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
            if (!TextUtils.isEmpty(appStructItem.source_page)) {
                map.put("source_page", appStructItem.source_page);
            }
        }
        return map;
    }

    /**
     * Returns null when the item is null. from_app is added only for a non-empty package name.
     */
    public static Map<String, String> buildAppInstalMap(AppStructItem appStructItem, String fromPackageName) {
        Map<String, String> map = buildAppInstalMap(appStructItem);
        if (map == null) {
            return null;
        }
        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        return map;
    }


    /**
     * Install map for a download task. A null wrapper gives an empty map, and a wrapper without an
     * item gives null. It extends buildInstallDetailsMap with click positions, source app and
     * section, push origin, game_type, the pre-install flag and the install type from
     * getAppInstallType.
     */
    public static Map<String, String> buildAppInstalMap(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null) {
            return new HashMap<>();
        }
        AppStructItem appStructItem = downloadWrapper.getAppStructItem();
        Map<String, String> map = buildInstallDetailsMap(appStructItem);
        if (map == null) {
            return null;
        }
        if (appStructItem != null) {
            if (appStructItem != null) {
                map.put("pos_ver", String.valueOf(appStructItem.click_pos));
                map.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
                map.put("source.id", appStructItem.source + "");
                if (!TextUtils.isEmpty(appStructItem.source_page)) {
                    map.put("source_page", appStructItem.source_page);
                }
                if (!TextUtils.isEmpty(appStructItem.search_id)) {
                    map.put("search_id", appStructItem.search_id);
                }
                if (appStructItem.source_appid != 0) {
                    map.put("source_appid", String.valueOf(appStructItem.source_appid));
                }
                if (!TextUtils.isEmpty(appStructItem.source_detail_section)) {
                    map.put("source_detail_section", appStructItem.source_detail_section);
                }
                // is_from_push is decided only when a source info exists: "1" for a positive
                // pushMessageId and "0" otherwise. With no source info the key is absent.
                if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
                    if (downloadWrapper.getAppStructItem().uxipPageSourceInfo.pushMessageId > 0) {
                        map.put("is_from_push", "1");
                    } else {
                        map.put("is_from_push", "0");
                    }
                }
                if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
                    map.put("game_type", "2");
                } else if (appStructItem.betagame_extend != null) {
                    map.put("game_type", "1");
                } else {
                    map.put("game_type", "0");
                }
                // is_pre_install is "1" or "0" from the item's isPreInstall flag.
                map.put("is_pre_install", downloadWrapper.getAppStructItem().isPreInstall ? "1" : "0");

            }

            // type comes from the task's origin and comparison result; see getAppInstallType for
            // the 1, 2 and 3 cases.
            map.put("type", String.valueOf(getAppInstallType(downloadWrapper)));
            //广告参数
            map.put("position_ad_type", appStructItem.position_type);
            // source_block_type is put without String.valueOf, so a null getter result stays a
            // null value in the map, while the block id is converted to text.
            map.put("source_block_type", appStructItem.getSourceBlockType());
            map.put("source_block_id", String.valueOf(appStructItem.getSourceBlockId()));
        }
        return map;
    }


    /**
     * Adds from_app and, for CPD items, the ad-platform fields with an "install" track upload and
     * opType 0. buildAdCpdMap runs last, so when report params exist its is_pre_install (from
     * isSkipUi) and block_type replace the values the install map set.
     */
    public static Map<String, String> buildAppInstalMap(DownloadWrapper downloadWrapper, String fromPackageName) {
        Map<String, String> map = buildAppInstalMap(downloadWrapper);
        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        if (downloadWrapper.getAppStructItem() != null) {
            if (("ad_platform_cpd").equals(downloadWrapper.getAppStructItem().position_type)) {
                buildAdCpdMap(map, downloadWrapper.getAppStructItem(), "install", 0);
            }
        }
        return map;
    }


    /**
     * Starts at 1. Only tasks whose property origin is 8 are refined: compareWith(0) true gives 3;
     * otherwise compareWith(1) true gives 2; otherwise 1 stays. compareWith(0) is checked first,
     * so it wins when both hold.
     */
    private static int getAppInstallType(DownloadWrapper downloadWrapper) {
        int type = 1;
        if (downloadWrapper.getTaskProperty().getOrigin() == 8) {
            if (downloadWrapper.getTaskProperty().compareWith(0)) {
                type = 3;
            } else if (downloadWrapper.getTaskProperty().compareWith(1)) {
                type = 2;
            }
        }
        return type;
    }


    public static Map<String, String> buildAppInstalMap(String packageName) {
        Map<String, String> map = new HashMap<>();
        map.put("app_package_name", packageName);
        return map;
    }

    /**
     * Wraps the four-argument builder, which never returns null, and adds from_app for a non-empty
     * package name.
     */
    public static Map<String, String> buildInstallStatusMap(int type, int status, String appVersionName, DownloadWrapper downloadWrapper, String fromPackageName) {
        Map<String, String> map = buildInstallStatusMap(type, status, appVersionName, downloadWrapper);
        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        return map;
    }

    /**
     * @param type           安装/卸载
     * @param status         成功/失败
     * @param appVersionName
     * @return
     */
    public static Map<String, String> buildInstallStatusMap(int type, int status, String appVersionName, DownloadWrapper downloadWrapper) {

        // type, status and status_reason are always present, even for a null wrapper. The
        // appVersionName argument is stored as status_reason, and is_installed is "true" exactly
        // when status equals 1.
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("status", String.valueOf(status));
        map.put("status_reason", appVersionName);
        map.put("is_installed", String.valueOf((status == 1)));
        if (downloadWrapper == null) {
            return map;
        }
        AppStructItem appStructItem = downloadWrapper.getAppStructItem();
        if (appStructItem != null) {
            map.put("source.id", appStructItem.source + "");
            map.put("app_is_fee", (appStructItem.price > 0 ? 1 : 0) + "");
            map.put("app_package_name", appStructItem.package_name);
            map.put("app_id", String.valueOf(appStructItem.id));
            map.put("app_name", appStructItem.name);
            map.put("algo_version", String.valueOf(appStructItem.algo_version));

            // With a source info, the source block, positions, rank id and push origin come from
            // it. Without one, the item's own block fields are sent and is_from_push is left out.
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
                map.put("source_block_id", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.block_id));
                map.put("source_block_name", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.block_name));
                map.put("source_block_type", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.block_type));
                map.put("source_hor_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_hor));
                map.put("source_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_ver));
                map.put("source_rank_id", String.valueOf(appStructItem.uxipPageSourceInfo.rank_id));
                if (downloadWrapper.getAppStructItem().uxipPageSourceInfo.pushMessageId > 0) {
                    map.put("is_from_push", "1");
                } else {
                    map.put("is_from_push", "0");
                }
            } else {
                map.put("block_type", downloadWrapper.getAppStructItem().block_type);
                map.put("block_name", downloadWrapper.getAppStructItem().block_name);
                map.put("block_id", String.valueOf(downloadWrapper.getAppStructItem().block_id));
                map.put("block_name", String.valueOf(downloadWrapper.getAppStructItem().block_name));
            }

            if (!TextUtils.isEmpty(appStructItem.search_id)) {
                map.put("search_id", appStructItem.search_id);
            }
            map.put("source_page", appStructItem.source_page);
            map.put("pos_ver", String.valueOf(appStructItem.click_pos));
            map.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
            // source_appid appears only when non-zero, and source_detail_section only when
            // non-empty.
            if (downloadWrapper.getAppStructItem().source_appid != 0) {
                map.put("source_appid", String.valueOf(downloadWrapper.getAppStructItem().source_appid));
            }
            if (!TextUtils.isEmpty(downloadWrapper.getAppStructItem().source_detail_section)) {
                map.put("source_detail_section", downloadWrapper.getAppStructItem().source_detail_section);
            }
            if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
                map.put("game_type", "2");
            } else if (appStructItem.betagame_extend != null) {
                map.put("game_type", "1");
            } else {
                map.put("game_type", "0");
            }

            map.put("app_package_name", appStructItem.package_name);
            map.put("app_id", String.valueOf(appStructItem.id));
            map.put("app_name", appStructItem.name);
            // appversion is the history version name for history tasks and the item's current
            // version name otherwise.
            map.put("appversion", downloadWrapper.isHistoryTask() ? downloadWrapper.getHistoryVersionName() : appStructItem.version_name);
            map.put("request_id", generateRequestId());
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            map.put("rule_id", String.valueOf(appStructItem.rule_id));
            // Same push rule as the detail maps: at least three page_info entries, with index 1
            // compared against the push download page id.
            if (appStructItem.page_info != null) {
                if (appStructItem.page_info.length > 2) {
                    if (downloadWrapper.getAppStructItem().page_info[1] == Constants.DownloadPageID.PUSH_DOWNLOAD_PAGE_ID) {
                        map.put("push", String.valueOf(1));
                    } else {
                        map.put("push", String.valueOf(0));
                    }

                }
            }

            map.put("algo_version", String.valueOf(appStructItem.algo_version));
            map.put("ad_id", String.valueOf(appStructItem.aid));
            map.put("source_page", appStructItem.source_page);

            //广告算法服务上报参数
            map.put("position_ad_type", appStructItem.position_type);
            map.put("is_pre_install", appStructItem.isPreInstall ? "1" : "0");
        }
        return map;
    }


    /**
     * Empty map for a null item. The hot-word title goes under name and its numeric type is
     * converted to text.
     */
    public static Map<String, String> buildSearchHotMap(SearchHotItem searchHotItem) {
        Map<String, String> map = new HashMap<>();
        if (searchHotItem != null) {
            map.put("content_id", String.valueOf(searchHotItem.content_id));
            map.put("name", searchHotItem.title);
            map.put("type", String.valueOf(searchHotItem.type));
        }
        return map;
    }

    /**
     * True only when no download task for pkg is already in progress and the version comparison
     * returns UPGRADE or NOT_INSTALL. Example: a missing app that is already downloading gives
     * false, and any other comparison result gives false whatever the task state.
     */
    public static boolean isInstallOrUpdate(Context context, String pkg, int version) {
        XCenterContext xc = XCenterContext.init(context);
        CompareResult compareResult = xc.compareAppVersion(pkg, version);
        DownloadTaskFactory factory = DownloadTaskFactory.getInstance(context);

        return !factory.isTaskInProcess(pkg) && (compareResult == CompareResult.UPGRADE || compareResult == CompareResult.NOT_INSTALL);
    }

    /**
     * Empty map for a null gift item; package and gift names are stored as given.
     */
    public static Map<String, String> buildEnterGiftDetailMap(GiftItem giftItem) {
        Map<String, String> map = new HashMap<>();
        if (giftItem == null) {
            return map;
        }
        map.put("app_id", String.valueOf(giftItem.app_id));
        map.put("app_package_name", giftItem.package_name);
        map.put("gift_id", String.valueOf(giftItem.id));
        map.put("gift_name", giftItem.name);
        return map;
    }


    /**
     * downloadWrapper must be non-null. Starts from the item-based install map, which is null when
     * the item is null, then adds the fee flag, source app and section, source or own block
     * fields, and the pre-install flag.
     */
    public static Map<String, String> buildInstallPauseMap(DownloadWrapper downloadWrapper) {
        Map<String, String> map = buildAppInstalMap(downloadWrapper.getAppStructItem());
        if (map == null) {
            return null;
        }
        if (downloadWrapper.getAppStructItem() != null) {
            map.put("app_is_fee", (downloadWrapper.getAppStructItem().price > 0 ? 1 : 0) + "");
            if (downloadWrapper.getAppStructItem().source_appid != 0) {
                map.put("source_appid", String.valueOf(downloadWrapper.getAppStructItem().source_appid));
            }
            if (!TextUtils.isEmpty(downloadWrapper.getAppStructItem().source_detail_section)) {
                map.put("source_detail_section", downloadWrapper.getAppStructItem().source_detail_section);
            }

            // Source block id, name and type are read through the item's getters, while positions
            // and rank id come straight from uxipPageSourceInfo.
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
                map.put("source_block_id", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockId()));
                map.put("source_block_name", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockName()));
                map.put("source_block_type", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockType()));
                map.put("source_hor_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_hor));
                map.put("source_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_ver));
                map.put("source_rank_id", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.rank_id));
            } else {
                map.put("block_type", downloadWrapper.getAppStructItem().block_type);
                map.put("block_name", downloadWrapper.getAppStructItem().block_name);
                map.put("block_id", String.valueOf(downloadWrapper.getAppStructItem().block_id));
            }

            map.put("is_pre_install", downloadWrapper.getAppStructItem().isPreInstall ? "1" : "0");

        }
        return map;
    }


    /**
     * Returns null when the base builder does; otherwise adds from_app for a non-empty package
     * name.
     */
    public static Map<String, String> buildInstallPauseMap(DownloadWrapper downloadWrapper, String fromPackageName) {
        Map<String, String> map = buildInstallPauseMap(downloadWrapper);
        if (map == null) {
            return null;
        }

        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        return map;
    }

    /**
     * Extends the install status map with the recommendation flag, source details, block and push
     * fields. downloadWrapper must be non-null, because getAppStructItem() is called on it before
     * any other use.
     */
    public static Map<String, String> buildDownloadStatusMap(int type, int status, String appVersionName, DownloadWrapper downloadWrapper, String fromPackageName) {
        Map<String, String> map = buildInstallStatusMap(type, status, appVersionName, downloadWrapper);
        if (map == null) {
            return null;
        }

        if (downloadWrapper.getAppStructItem() == null) {
            return map;
        }

        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        // downloaded_recommend_app appears only when isReCommend is true; it is never sent as "0".
        if (downloadWrapper.getAppStructItem().isReCommend) {
            map.put("downloaded_recommend_app", "1");
        }

        if (downloadWrapper.getAppStructItem().source_appid != 0) {
            map.put("source_appid", String.valueOf(downloadWrapper.getAppStructItem().source_appid));
        }
        if (!TextUtils.isEmpty(downloadWrapper.getAppStructItem().source_detail_section)) {
            map.put("source_detail_section", downloadWrapper.getAppStructItem().source_detail_section);
        }

        // Transfer diagnostics are added only when the wrapper has a non-empty current download
        // URL: error type, URL, DNS server, remote IP, average rate, duration and downloaded size,
        // plus the app identity again.
        if (downloadWrapper != null && !TextUtils.isEmpty(downloadWrapper.getCurDownloadUrl())) {
            map.put("error_type", String.valueOf(downloadWrapper.getDownloadErrType()));
            map.put("download_url", downloadWrapper.getCurDownloadUrl());
            map.put("dns_server", downloadWrapper.getDownloadServerDns());
            map.put("ip_remote", downloadWrapper.getDownloadIpRemote());
            map.put("avg_down_rate", String.valueOf(downloadWrapper.getAveDownloadSpe()));
            map.put("download_dur", String.valueOf(downloadWrapper.getTotalDownloadDur()));
            map.put("downloaded_size", String.valueOf(downloadWrapper.getTotalDownloadedSize()));

            map.put("app_package_name", downloadWrapper.getAppStructItem().package_name);
            map.put("app_id", String.valueOf(downloadWrapper.getAppStructItem().id));
            map.put("app_name", downloadWrapper.getAppStructItem().name);
        }

        // With a source info, the source block fields, positions, rank id and push origin are
        // written; without one, the item's own block type, name and id are written.
        if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
            map.put("source_block_id", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockId()));
            map.put("source_block_name", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockName()));
            map.put("source_block_type", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockType()));
            map.put("source_hor_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_hor));
            map.put("source_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_ver));
            map.put("source_rank_id", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.rank_id));
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo.pushMessageId > 0) {
                map.put("is_from_push", "1");
            } else {
                map.put("is_from_push", "0");
            }
        } else {
            map.put("block_type", downloadWrapper.getAppStructItem().block_type);
            map.put("block_name", downloadWrapper.getAppStructItem().block_name);
            map.put("block_id", String.valueOf(downloadWrapper.getAppStructItem().block_id));
        }
        // Same three-entry page_info push rule as the other builders.
        if (downloadWrapper.getAppStructItem().page_info != null) {
            if (downloadWrapper.getAppStructItem().page_info.length > 2) {
                if (downloadWrapper.getAppStructItem().page_info[1] == Constants.DownloadPageID.PUSH_DOWNLOAD_PAGE_ID) {
                    map.put("push", String.valueOf(1));
                } else {
                    map.put("push", String.valueOf(0));
                }
            }
        }


        map.put("source_page", downloadWrapper.getAppStructItem().source_page);
        map.put("is_pre_install", downloadWrapper.getAppStructItem().isPreInstall ? "1" : "0");
        return map;
    }

    /**
     * Same null rules as the download install map: a null wrapper gives an empty map, and a
     * wrapper without an item gives null. Adds positions, source and search fields, source or own
     * block fields, the pre-install flag and the install type.
     */
    public static Map<String, String> buildInstallResumeMap(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null) {
            return new HashMap<>();
        }
        AppStructItem appStructItem = downloadWrapper.getAppStructItem();
        Map<String, String> map = buildInstallDetailsMap(appStructItem);
        if (map == null) {
            return null;
        }
        if (appStructItem != null) {
            map.put("app_is_fee", (appStructItem.price > 0 ? 1 : 0) + "");
            map.put("pos_ver", String.valueOf(appStructItem.click_pos));
            map.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
            if (!TextUtils.isEmpty(appStructItem.source_page)) {
                map.put("source_page", appStructItem.source_page);
            }
            if (!TextUtils.isEmpty(appStructItem.search_id)) {
                map.put("search_id", appStructItem.search_id);
            }

            if (appStructItem.source_appid != 0) {
                map.put("source_appid", String.valueOf(appStructItem.source_appid));
            }
            if (!TextUtils.isEmpty(appStructItem.source_detail_section)) {
                map.put("source_detail_section", appStructItem.source_detail_section);
            }

            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
                map.put("source_block_id", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockId()));
                map.put("source_block_name", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockName()));
                map.put("source_hor_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_hor));
                map.put("source_pos", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.pos_ver));
                map.put("source_rank_id", String.valueOf(downloadWrapper.getAppStructItem().uxipPageSourceInfo.rank_id));

                // source_appid is written again inside the source-info branch with the same value
                // and the same non-zero condition as above.
                if (downloadWrapper.getAppStructItem().source_appid != 0) {
                    map.put("source_appid", String.valueOf(downloadWrapper.getAppStructItem().source_appid));
                }

            } else {
                map.put("block_type", downloadWrapper.getAppStructItem().block_type);
                map.put("block_name", downloadWrapper.getAppStructItem().block_name);
                map.put("block_id", String.valueOf(downloadWrapper.getAppStructItem().block_id));
            }

            map.put("is_pre_install", downloadWrapper.getAppStructItem().isPreInstall ? "1" : "0");
            map.put("type", String.valueOf(getAppInstallType(downloadWrapper)));
        }
        return map;
    }

    /**
     * Adds from_app for a non-empty package name to the resume map.
     */
    public static Map<String, String> buildInstallResumeMap(DownloadWrapper downloadWrapper, String fromPackageName) {

        Map<String, String> map = buildInstallResumeMap(downloadWrapper);
        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }

        return map;
    }


    /**
     * packageName is stored under packagename exactly as given.
     */
    public static Map<String, String> buildPluginPackageMap(String packageName) {
        Map<String, String> map = new HashMap<>();
        map.put("packagename", packageName);
        return map;
    }

    /**
     * The argument is stored under the key pageNum exactly as given.
     */
    public static Map<String, String> buildPluginPageNumMap(String packageName) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", packageName);
        return map;
    }

    /**
     * Returns the host part of url, or "" for a null or empty url. Uri.getHost() can return null
     * when the parsed string has no authority, so callers may still receive null.
     */
    public static String getDnsByUrl(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
        }
        return host;
    }


    /**
     * Resolves host with InetAddress.getByName, which can block on a DNS lookup. Returns the
     * textual address, or "" for an empty or unknown host; an unknown host is logged as a warning.
     */
    public static String getIpByHost(String host) {
        String ip = "";
        if (!TextUtils.isEmpty(host)) {
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(host);
                if (inetAddress != null) {
                    ip = inetAddress.getHostAddress();
                }
            } catch (UnknownHostException e) {
                Timber.w("Message:" + e.getMessage() + "->Cause:" + e.getCause());
            }
        }
        return ip;
    }

    /**
     * Hashes the current time in hex, the device IMEI and a fixed salt, then keeps the 16
     * characters at indices 8 to 23 of the encoded digest. substring throws if the encoded string
     * is shorter than 24 characters.
     */
    public static String generateSearchId() {
        final String salt = "23096527";
        String searchId = Long.toHexString(System.currentTimeMillis()) + DeviceUtil.getPhoneIMEI(BaseApplication.getContext()) + salt;
        return MD5Util.MD5Encode(searchId).substring(8, 24);
    }


    /**
     * Same scheme as generateSearchId, but with the account user id in place of the IMEI, and the
     * whole encoded digest is kept. Built from the current millisecond, so two calls in the same
     * millisecond for the same user give the same id.
     */
    public static String generateRequestId() {
        final String salt = "23096527";
        String requestId = Long.toHexString(System.currentTimeMillis()) + MzAccountUtil.getMZAccountUserId(BaseApplication.getContext()) + salt;
        return MD5Util.MD5Encode(requestId);
    }

    /**
     * Defaults both content_type and forward_page_type to "game".
     */
    public static Map<String, String> buildClickDataMap(AppStructItem appStructItem) {

        return buildClickDataMap(appStructItem, "game");
    }

    /**
     * Generic list-click map for an app item. CPD items get the ad fields and a "detail" track
     * upload. Finally, buildNewsData overrides the content fields when the item is an
     * InfoR1C1Item.
     */
    public static Map<String, String> buildClickDataMap(AppStructItem appStructItem, String contentType) {

        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();

        statsKey.put("content_type", contentType);
        statsKey.put("content_name", appStructItem.name);
        statsKey.put("content_id", String.valueOf(appStructItem.content_id));

        statsKey.put("app_id", String.valueOf(appStructItem.id));


        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);
        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        statsKey.put("source.id", appStructItem.source + "");
        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }
        // forward_page_type is "comment_detail" for the two evaluate block types and the
        // contentType argument for every other block.
        if (TextUtils.equals(appStructItem.block_type, "evaluate_row1_coln_f7") || TextUtils.equals(appStructItem.block_type, "evaluate_rn_c1_f7")) {
            statsKey.put("forward_page_type", "comment_detail");
        } else {
            statsKey.put("forward_page_type", contentType);
        }
        statsKey.put("is_installed", String.valueOf(isAppInstalled(appStructItem.package_name)));
        //是否预约
        statsKey.put("is_subscribed", appStructItem.isSubscribed + "");
        //广告算法服务上报参数
        statsKey.put("position_ad_type", appStructItem.position_type);

        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "detail", null);
        }

        if (TextUtils.equals(appStructItem.block_type, "alone_game_row1_coln_f6") || TextUtils.equals(appStructItem.block_type, "alone_game_row1_coln_f6")) {
            statsKey.put("app_id", String.valueOf(appStructItem.id));
        }

        buildNewsData(appStructItem, statsKey);

        return statsKey;
    }

    /**
     * Works on any AbsCommonItem. content_name is added only for SpecialR1CnItem; content_type is
     * "game" and forward_page_type is "app". Returns null for a null item.
     */
    public static Map<String, String> buildClickSpecial(AbsCommonItem struct) {

        if (struct == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("content_type", "game");
        statsKey.put("pos_hor", String.valueOf(struct.pos_hor));
        statsKey.put("pos_ver", String.valueOf(struct.pos_ver));
        statsKey.put("block_id", String.valueOf(struct.block_id));
        statsKey.put("block_name", struct.block_name);
        statsKey.put("rank_id", String.valueOf(struct.rank_id));
        statsKey.put("forward_page_type", "app");
        if (struct instanceof SpecialR1CnItem) {
            statsKey.put("content_name", ((SpecialR1CnItem) struct).name);
        }
        return statsKey;
    }

    /**
     * Ad click: content_id is the ad id and ad_content_id is the target id. forward_page_type
     * repeats the ad type.
     */
    public static Map<String, String> buildClickDataMap(AppAdStructItem appStructItem) {
        if (appStructItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("content_type", "ad");
        statsKey.put("content_name", appStructItem.name);
        statsKey.put("content_id", String.valueOf(appStructItem.aid));
        statsKey.put("ad_type", String.valueOf(appStructItem.type));
        // For ads of type "app", the target content_id is also the app id, and is_installed is
        // looked up below for the same type only.
        if ("app".equals(appStructItem.type)) {
            statsKey.put("app_id", String.valueOf(appStructItem.content_id));
        }
        statsKey.put("source.id", appStructItem.source + "");
        statsKey.put("ad_content_id", appStructItem.content_id + "");
        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        statsKey.put("forward_page_type", appStructItem.type);
        //广告算法服务上报参数
        statsKey.put("position_ad_type", appStructItem.position_type);
        if ("app".equals(appStructItem.type)) {
            statsKey.put("is_installed", String.valueOf(isAppInstalled(appStructItem.package_name)));
        }
        return statsKey;
    }


    /**
     * content_type falls back to "channel" when the item has none. The forwardPageType argument is
     * written as source_page, while forward_page_type is the item's type. ad_type is added only
     * for content_type "ad".
     */
    public static Map<String, String> buildClickDataMap(AbstractStrcutItem appStructItem, String forwardPageType) {

        if (appStructItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("content_type", TextUtils.isEmpty(appStructItem.content_type) ? "channel" : appStructItem.content_type);
        statsKey.put("content_name", appStructItem.name);
        statsKey.put("content_url", appStructItem.url);
        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);
        statsKey.put("source_page", forwardPageType);
        statsKey.put("forward_page_type", appStructItem.type);
        if (TextUtils.equals(appStructItem.content_type, "ad")) {
            statsKey.put("ad_type", appStructItem.type);
        }
        return statsKey;
    }

    // 上报曝光数据
    public static Map<String, String> buildExposureDataMap(AppAdStructItem appStructItem) {
        // Ad exposure. For ads of type "app", app_id is the target id and is_installed is looked
        // up.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);
        statsKey.put("content_type", "ad");

        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("content_id", String.valueOf(appStructItem.aid));
        statsKey.put("ad_type", appStructItem.type);// 广告类型
        statsKey.put("source.id", appStructItem.source + "");
        if ("app".equals(appStructItem.type)) {
            statsKey.put("app_id", String.valueOf(appStructItem.content_id));
            statsKey.put("is_installed", String.valueOf(isAppInstalled(appStructItem.package_name)));
        }

        statsKey.put("ad_content_id", appStructItem.content_id + "");
        statsKey.put("content_name", appStructItem.name); //  广告名称

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        //广告算法埋点
        statsKey.put("position_ad_type", appStructItem.position_type);

        // For CPD ads only the track URL is attached, as position_type_url. Unlike the app-item
        // builders this does not call buildAdCpdMap, so no track upload starts here.
        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            statsKey.put("position_type_url", appStructItem.ad_platform_track_url);
        }
        return statsKey;
    }

    //点击获取资源位  统计
    public static Map<String, String> buildClickDataMap(WelfareActivityAdStructItem appStructItem) {
        // Starts from the welfare activity click map, then overrides content_id and content_name
        // with the ad id and name, sets forward_page_type "activity" and adds ad_content_id.
        // Returns null for a null item.
        if (appStructItem == null) {
            return null;
        }

        Map<String, String> statsKey = buildWelfareActivityClickMap(appStructItem);
        statsKey.put("content_id", String.valueOf(appStructItem.aid));
        statsKey.put("content_name", appStructItem.name); //  广告名称
        statsKey.put("forward_page_type", "activity");
        statsKey.put("ad_content_id", String.valueOf(appStructItem.content_id));
        return statsKey;
    }

    // 上报曝光数据 活动
    public static Map<String, String> buildExposureDataMap(WelfareActivityAdStructItem appStructItem) {
        // Routes through buildWelfareExposureDataMap's instanceof dispatch, then overrides
        // content_id, content_name and ad_content_id with the ad's values.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = buildWelfareExposureDataMap(appStructItem);
        statsKey.put("content_id", String.valueOf(appStructItem.aid));
        statsKey.put("content_name", appStructItem.name); //  广告名称
        statsKey.put("ad_content_id", String.valueOf(appStructItem.content_id));
        return statsKey;
    }

    //直播资源位曝光
    public static Map<String, String> buildLiveADExposureMap(AppAdStructItem appStructItem) {

        // Live-slot exposure keeps only the block id and name, the ad id and both positions.
        // Returns null for a null item.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();

        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("ad_id", String.valueOf(appStructItem.aid));

        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));

        return statsKey;
    }


    // 上报 点击标题 事件日志
    public static Map<String, String> buildTitleClickDataMap(TitleItem titleItem, boolean isAll) {

        // block_id comes from the title's id. click_type is "more" when isAll is true and "change"
        // otherwise.
        if (titleItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(titleItem.id));
        statsKey.put("block_name", titleItem.name);
        if (isAll) {
            statsKey.put("click_type", "more");
        } else {
            statsKey.put("click_type", "change");
        }
        return statsKey;
    }


    // 上报资讯曝光数据
    public static Map<String, String> buildNewsExposureMap(NewsStructF7Item struct) {

        // Builds the general exposure map through the buildExposureDataMap overload chosen for
        // NewsStructF7Item's static type, then forces content_type and forward_page_type to "news"
        // and sets the title and source.
        if (struct == null) {
            return null;
        }
        Map<String, String> statsKey = buildExposureDataMap(struct);
        statsKey.put("content_type", "news");
        statsKey.put("content_name", struct.title);
        statsKey.put("news_source", struct.source_name);
        statsKey.put("forward_page_type", "news");
        return statsKey;
    }


    // 上报曝光数据
    public static Map<String, String> buildExposureDataMap(AppStructItem appStructItem) {

        // App exposure map, null for a null item.
        if (appStructItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);

        // source.id is sent only when the item id is positive, so an item with id 0 has no
        // source.id key.
        if (appStructItem.id > 0) {
            statsKey.put("source.id", appStructItem.source + "");
        }
        //主播CS开播资源位，按跳转地址区分内容类型
        if (("text_live_rown_col3_f7").equals(appStructItem.block_type)) {
            // The URL paths are tested in a fixed order: game detail, then collection detail
            // (reported as "rank"), then live zone detail. An empty URL, or one matching none of
            // them, leaves content_type unset.
            if (!TextUtils.isEmpty(appStructItem.url)) {
                if (appStructItem.url.contains("/public/detail/")) {
                    statsKey.put("content_type", "game");
                } else if (appStructItem.url.contains("/public/collection/detail/")) {
                    statsKey.put("content_type", "rank");
                } else if (appStructItem.url.contains("/live/gamezone/detail/")) {
                    statsKey.put("content_type", "live");
                }
            }
        } else {
            // The two info image block types are reported as "news", and every other non-live
            // block as "game".
            if (("info_big_img_r1_c1_f7").equals(appStructItem.block_type) || ("info_mid_img_rn_c1_f7").equals(appStructItem.block_type)) {
                statsKey.put("content_type", "news");
            } else {
                statsKey.put("content_type", "game");
            }
        }


        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("content_id", String.valueOf(appStructItem.content_id));
        statsKey.put("app_id", String.valueOf(appStructItem.id));

        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }

        statsKey.put("content_name", appStructItem.name);
        statsKey.put("app_package_name", appStructItem.package_name);

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        //广告算法埋点
        statsKey.put("position_ad_type", appStructItem.position_type);

        // CPD items get the ad fields and an "exposure" track upload, so each exposure map built
        // for such an item starts one upload call.
        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "exposure", null);
        }

        statsKey.put("is_installed", String.valueOf(isAppInstalled(appStructItem.package_name)));
        statsKey.put("is_subscribed", String.valueOf(appStructItem.isSubscribed));

        if (TextUtils.equals(appStructItem.block_type, "alone_game_row1_coln_f6") || TextUtils.equals(appStructItem.block_type, "alone_game_row1_coln_f6")) {
            statsKey.put("app_id", String.valueOf(appStructItem.id));
        }

        // Runs last, so an InfoR1C1Item's title, news id and source replace the app name and
        // content id set above. content_type is already present, so it is kept.
        buildNewsData(appStructItem, statsKey);

        return statsKey;
    }

    /**
     * Acts only on InfoR1C1Item. content_type is written as "news" only if the map has no
     * content_type key yet, while content_name, content_id and news_source are always overwritten.
     */
    private static void buildNewsData(AppStructItem appStructItem, Map<String, String> statsKey) {
        if (appStructItem == null || statsKey == null) {
            return;
        }
        if (appStructItem instanceof InfoR1C1Item) {
            InfoR1C1Item info = (InfoR1C1Item) appStructItem;
            if (!statsKey.containsKey("content_type")) {
                statsKey.put("content_type", "news");
            }
            statsKey.put("content_name", info.title);
            statsKey.put("content_id", info.newsId + "");
            statsKey.put("news_source", info.source_name);
        }

    }

    // 上报曝光数据
    public static Map<String, String> buildExposureDataMap(AbstractStrcutItem appStructItem) {

        // Channel exposure: content_type is always "channel". The name goes through
        // String.valueOf, so a null name is sent as the text "null".
        if (appStructItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);
        statsKey.put("content_type", "channel");

        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("content_id", String.valueOf(appStructItem.content_id));
        statsKey.put("content_name", String.valueOf(appStructItem.name));

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        return statsKey;
    }

    // 评论列表提交曝光埋点
    public static Map<String, String> buildCommentExposureDataMap(AppStructItem appStructItem) {

        // Comment-list exposure: the same shape as the app exposure map with content_type
        // "comment", but without source.id, the package name or buildNewsData.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);
        statsKey.put("content_type", "comment");

        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("content_id", String.valueOf(appStructItem.content_id));
        statsKey.put("app_id", String.valueOf(appStructItem.id));
        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }
        statsKey.put("content_name", appStructItem.name);

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        //广告算法埋点
        statsKey.put("position_ad_type", appStructItem.position_type);

        // CPD comment items get the ad fields and an "exposure" track upload, as in the app
        // exposure map.
        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "exposure", null);
        }

        statsKey.put("is_installed", String.valueOf(isAppInstalled(appStructItem.package_name)));
        statsKey.put("is_subscribed", String.valueOf(appStructItem.isSubscribed));

        if (TextUtils.equals(appStructItem.block_type, "alone_game_row1_coln_f6") || TextUtils.equals(appStructItem.block_type, "alone_game_row1_coln_f6")) {
            statsKey.put("app_id", String.valueOf(appStructItem.id));
        }

        return statsKey;
    }

    //浮层广告统计参数
    public static Map<String, String> buildFloatADDataMap(AppAdStructItem appStructItem, String openTime, String closeTime, boolean isWin) {
        // Float ad map, empty for a null item. Only ads of type "app" get source.id. Open and
        // close times are added only when non-empty. ad_win_type is "2" when isWin is true and "1"
        // otherwise.
        Map<String, String> statsKey = new HashMap<String, String>();
        if (appStructItem != null) {
            //跳转类型
            if (!TextUtils.isEmpty(appStructItem.type)) {
                if (appStructItem.type.equals("special")) {
                    statsKey.put("ad_goto_type", "floatad_goto_special");//专题
                } else if (appStructItem.type.equals("activity")) {
                    statsKey.put("ad_goto_type", "floatad_goto_activity");//活动
                } else if (appStructItem.type.equals("app")) {
                    statsKey.put("ad_goto_type", "floatad_goto_details");//详情
                    statsKey.put("source.id", appStructItem.source + "");
                }
            }

            if (!TextUtils.isEmpty(openTime)) {
                statsKey.put("floatad_open_time", openTime);//打开时间
            }

            if (!TextUtils.isEmpty(closeTime)) {
                statsKey.put("floatad_close_time", closeTime);//关闭时间
            }

            statsKey.put("content_id", appStructItem.content_id + "");
            statsKey.put("content_name", appStructItem.name + "");
            statsKey.put("content_type", "ad");
            statsKey.put("ad_type", appStructItem.type);
            statsKey.put("ad_content_id", appStructItem.content_id + "");
            statsKey.put("ad_win_type", (isWin ? "2" : "1"));
        }
        return statsKey;
    }


    /**
     * Live room exposure, empty for a null item.
     */
    public static Map<String, String> buildExposureDataMap(GameCSLiveStructItem appStructItem) {

        Map<String, String> map = new HashMap<>();

        if (appStructItem != null) {
            map.put("flyme_os_version", DeviceUtil.getFlymeThemeOs());
            map.put("block_id", String.valueOf(appStructItem.block_id));

            // app_id is resolved in order: the embedded gameInfo, then a non-zero mzGameId, else
            // an empty string. In the empty case no app_name is set by this chain.
            if (appStructItem.gameInfo != null) {
                map.put("app_id", String.valueOf(appStructItem.gameInfo.id));
                map.put("app_name", String.valueOf(appStructItem.gameInfo.name));
            } else if (appStructItem.mzGameId != 0) {
                map.put("app_id", String.valueOf(appStructItem.mzGameId));
                map.put("app_name", String.valueOf(appStructItem.gameName));
            } else {
                map.put("app_id", "");
            }

            // Fills app_name from gameName when the chosen branch left it unset or empty.
            if (TextUtils.isEmpty(map.get("app_name"))) {
                map.put("app_name", String.valueOf(appStructItem.gameName));
            }

            map.put("nickname", appStructItem.anchorNickname);

            map.put("live_room_id", String.valueOf(appStructItem.id));
            map.put("live_room_type", String.valueOf(appStructItem.video_type));

            map.put("current_page", String.valueOf(appStructItem.cur_page));

            //模块信息
            map.put("block_type", appStructItem.block_type);
            map.put("block_name", appStructItem.block_name);
            map.put("block_profile_id", String.valueOf(appStructItem.profile_id));

            //页面信息
            map.put("page_type", appStructItem.type);
            map.put("page_name_other", String.valueOf(appStructItem.name));

            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));

            //运营位轮询参数
            map.put("request_id", generateRequestId());
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));

            //算法参数
            map.put("algo_version", String.valueOf(appStructItem.algo_version));
        }

        return map;

    }


    /**
     * Live zone exposure, empty for a null item. app_name prefers mzGameName and falls back to
     * gameName when mzGameName is empty.
     */
    public static Map<String, String> buildExposureDataMap(CSLiveZonesStructItem appStructItem) {

        Map<String, String> map = new HashMap<>();

        if (appStructItem != null) {

            map.put("app_id", String.valueOf(appStructItem.mzGameId));
            if (TextUtils.isEmpty(appStructItem.mzGameName)) {
                map.put("app_name", String.valueOf(appStructItem.gameName));
            } else {
                map.put("app_name", String.valueOf(appStructItem.mzGameName));
            }

            map.put("current_page", String.valueOf(appStructItem.cur_page));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        }

        return map;
    }

    // 上报个性化体系通用埋点
    public static Map<String, String> buildExposureDataMap(IndividualCollectR1CnF7Item structItem) {

        // Personalised collection exposure. Everything comes from getUxipPageSourceInfo(), which
        // must be non-null. content_id and source.id are fixed at "0", ad_type and
        // position_ad_type are stored as null values (HashMap accepts them), and the block name
        // doubles as content_name.
        if (structItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(structItem.getUxipPageSourceInfo().block_id));
        statsKey.put("block_name", structItem.getUxipPageSourceInfo().block_name);
        statsKey.put("block_type", structItem.getUxipPageSourceInfo().block_type);
        statsKey.put("content_type", "individual");

        statsKey.put("pos_hor", String.valueOf(structItem.getUxipPageSourceInfo().pos_hor));
        statsKey.put("pos_ver", String.valueOf(structItem.getUxipPageSourceInfo().pos_ver));
        statsKey.put("content_id", String.valueOf(0));
        statsKey.put("ad_type", null);// 广告类型
        statsKey.put("source.id", 0 + "");

        statsKey.put("content_name", structItem.getUxipPageSourceInfo().block_name);

        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(structItem.getUxipPageSourceInfo().rank_id));
        //广告算法埋点
        statsKey.put("position_ad_type", null);

        return statsKey;
    }

    // 上报个性化体系通用埋点 (无分组)
    public static Map<String, String> buildExposureDataMap(IndividualGameR1C1F7Item R1C1Item) {

        // Same fixed fields as the collection variant, for the single-game personalised block; it
        // omits pos-independent rank_pos as well.
        if (R1C1Item == null) {
            return null;
        }
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(R1C1Item.getUxipPageSourceInfo().block_id));
        statsKey.put("block_name", R1C1Item.getUxipPageSourceInfo().block_name);
        statsKey.put("block_type", R1C1Item.getUxipPageSourceInfo().block_type);
        statsKey.put("content_type", "individual");
        statsKey.put("pos_hor", String.valueOf(R1C1Item.getUxipPageSourceInfo().pos_hor));
        statsKey.put("pos_ver", String.valueOf(R1C1Item.getUxipPageSourceInfo().pos_ver));
        statsKey.put("content_id", String.valueOf(0));
        statsKey.put("ad_type", null);// 广告类型
        statsKey.put("source.id", 0 + "");
        statsKey.put("content_name", R1C1Item.getUxipPageSourceInfo().block_name);
        statsKey.put("rank_id", String.valueOf(R1C1Item.getUxipPageSourceInfo().rank_id));
        statsKey.put("position_ad_type", null);
        return statsKey;
    }

    /**
     * Stay-time map for a live room, empty for a null item. open_time and leave_time are copied
     * from the item, so they must already be set on it.
     */
    public static Map<String, String> buildLiveStayTimeMap(GameCSLiveStructItem appStructItem) {

        Map<String, String> map = new HashMap<>();

        if (appStructItem != null) {

            map.put("live_room_id", String.valueOf(appStructItem.id));

            //模块信息
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("rank_id", String.valueOf(appStructItem.rank_id));

            // App id and name follow the gameInfo, then non-zero mzGameId, rule; with neither,
            // app_id is "" and app_name is the raw gameName.
            if (appStructItem.gameInfo != null) {
                map.put("app_id", String.valueOf(appStructItem.gameInfo.id));
                map.put("app_name", String.valueOf(appStructItem.gameInfo.name));
            } else if (appStructItem.mzGameId != 0) {
                map.put("app_id", String.valueOf(appStructItem.mzGameId));
                map.put("app_name", String.valueOf(appStructItem.gameName));
            } else {
                map.put("app_id", "");
                map.put("app_name", appStructItem.gameName);
            }

            map.put("live_room_type", appStructItem.video_type);

            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));

            map.put("current_page", appStructItem.cur_page);

            map.put("open_time", String.valueOf(appStructItem.open_time));
            map.put("leave_time", String.valueOf(appStructItem.leave_time));
            map.put("nickname", appStructItem.anchorNickname);

        }

        return map;

    }


    /**
     * Live room click, empty for a null item. It uses the same app id rules as the stay-time map,
     * plus from_app for a non-empty package name.
     */
    public static Map<String, String> buildClickLiveMap(GameCSLiveStructItem appStructItem, String fromPackageName) {

        Map<String, String> map = new HashMap<>();

        if (appStructItem != null) {

            map.put("live_room_id", String.valueOf(appStructItem.id));

            //模块信息
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("rank_id", String.valueOf(appStructItem.rank_id));

            if (appStructItem.gameInfo != null) {
                map.put("app_id", String.valueOf(appStructItem.gameInfo.id));
                map.put("app_name", String.valueOf(appStructItem.gameInfo.name));
            } else if (appStructItem.mzGameId != 0) {
                map.put("app_id", String.valueOf(appStructItem.mzGameId));
                map.put("app_name", String.valueOf(appStructItem.gameName));
            } else {
                map.put("app_id", "");
                map.put("app_name", appStructItem.gameName);
            }

            map.put("live_room_type", appStructItem.video_type);

            if (!TextUtils.isEmpty(fromPackageName)) {
                map.put("from_app", fromPackageName);
            }

            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));

            map.put("current_page", appStructItem.cur_page);

            map.put("nickname", appStructItem.anchorNickname);
        }

        return map;

    }


    /**
     * Zone click. app_name prefers gameName here and falls back to mzGameName, the opposite order
     * from the zone exposure map. app_id is always mzGameId.
     */
    public static Map<String, String> buildClickZoneMap(CSLiveZonesStructItem appStructItem) {

        Map<String, String> map = new HashMap<>();

        if (appStructItem != null) {

            //模块信息
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", String.valueOf(appStructItem.block_name));

            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));

            //页面信息
            map.put("current_page", appStructItem.cur_page);
            map.put("target_page", appStructItem.target_page);

            if (!TextUtils.isEmpty(appStructItem.gameName)) {
                map.put("app_name", appStructItem.gameName);
            } else {
                map.put("app_name", appStructItem.mzGameName);
            }
            map.put("app_id", String.valueOf(appStructItem.mzGameId));

        }

        return map;

    }


    /**
     * Live "more" click from a title row: the block name and id, the target page, and the game's
     * name and id. Empty map for a null item.
     */
    public static Map<String, String> buildLiveMoreClickMap(CSTitleItem appStructItem) {

        Map<String, String> map = new HashMap<>();

        if (appStructItem != null) {

            //模块信息
            map.put("block_name", appStructItem.block_name);

            //页面信息
            map.put("target_page", appStructItem.target_page);
            map.put("block_id", String.valueOf(appStructItem.block_id));

            map.put("app_name", appStructItem.gameName);
            map.put("app_id", String.valueOf(appStructItem.gameId));

        }

        return map;

    }


    // 上报资讯模块曝光埋点
    public static Map<String, String> buildNewsExposureDataMap(NewsItem newsItem) {

        // newsItem.data must be non-null. Positions come from the data object itself, not from the
        // caller as in buildNewsClickMap.
        if (newsItem == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(newsItem.data.block_id));
        statsKey.put("block_name", String.valueOf(newsItem.data.block_name));
        statsKey.put("content_type", "news");

        statsKey.put("pos_hor", String.valueOf(newsItem.data.pos_hor));
        statsKey.put("pos_ver", String.valueOf(newsItem.data.pos_ver));
        statsKey.put("content_id", String.valueOf(newsItem.data.articleId));
        statsKey.put("content_name", newsItem.data.title);
        return statsKey;
    }

    // 上报资讯模块曝光埋点
    public static Map<String, String> buildNewsExposureDataMap(NewsStructF7Item item) {

        // News F7 exposure, null for a null item.
        if (item == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(item.block_id));
        statsKey.put("block_name", String.valueOf(item.block_name));
        statsKey.put("block_type", String.valueOf(item.block_type));
        statsKey.put("content_type", "news");
        statsKey.put("pos_hor", String.valueOf(item.pos_hor));
        statsKey.put("pos_ver", String.valueOf(item.pos_ver));
        statsKey.put("content_id", String.valueOf(item.id));
        statsKey.put("content_name", item.title);
        statsKey.put("current_page", item.cur_page);
        statsKey.put("news_source", item.source_name);
        statsKey.put("rank_id", String.valueOf(item.rank_id));
        // rank_id is always sent, but rank_pos only when rank_id is non-zero.
        if (item.rank_id != 0) {
            statsKey.put("rank_pos", String.valueOf(item.rank_pos));
        }
        return statsKey;
    }


    //girls 上报资讯模块曝光埋点
    public static Map<String, String> buildGirlsExposureMap(GirlFeedImagesStructItem item) {

        // Girls feed exposure, null for a null item. rank_pos appears only when rank_id is
        // non-zero.
        if (item == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(item.block_id));
        statsKey.put("block_name", item.block_name);
        statsKey.put("block_type", item.block_type);
        statsKey.put("content_type", "girls");

        statsKey.put("pos_hor", String.valueOf(item.pos_hor));
        statsKey.put("pos_ver", String.valueOf(item.pos_ver));
        statsKey.put("content_id", String.valueOf(item.uniqueId));
        statsKey.put("content_name", item.title);
        statsKey.put("current_page", item.cur_page);
        statsKey.put("content_id", String.valueOf(item.id));

        statsKey.put("rank_id", String.valueOf(item.rank_id));
        if (item.rank_id != 0) {
            statsKey.put("rank_pos", String.valueOf(item.rank_pos));
        }
        return statsKey;
    }


    //girls 点击事件统计埋点
    public static Map<String, String> buildGirlsClickMap(GirlFeedImagesStructItem item) {

        // Click map with the block, positions and uniqueId as content_id; no rank fields. Returns
        // null for a null item.
        if (item == null) {
            return null;
        }

        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("block_id", String.valueOf(item.block_id));
        statsKey.put("block_name", item.block_name);
        statsKey.put("block_type", item.block_type);
        statsKey.put("content_type", "girls");

        statsKey.put("pos_hor", String.valueOf(item.pos_hor));
        statsKey.put("pos_ver", String.valueOf(item.pos_ver));
        statsKey.put("content_id", String.valueOf(item.uniqueId));
        statsKey.put("forward_page_type", "girls");
        return statsKey;
    }


    // 上报搜索结果曝光埋点
    public static Map<String, String> buildSearchResultExposureDataMap(AppStructItem appStructItem) {

        // appStructItem must be non-null; there is no null check. CPD results get an "exposure"
        // track upload.
        Map<String, String> statsKey = new HashMap<String, String>();
        statsKey.put("app_id", String.valueOf(appStructItem.id));
        statsKey.put("app_name", appStructItem.name);
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        // pos_hor is included only when positive; pos_ver is always sent.
        if (appStructItem.pos_hor > 0) {
            statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        }
        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }
        statsKey.put("source.id", appStructItem.source + "");
        statsKey.put("is_subscribed", String.valueOf(appStructItem.isSubscribed));

        //广告算法埋点
        statsKey.put("position_ad_type", appStructItem.position_type);

        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "exposure", null);
        }

        statsKey.put("is_installed", isAppInstalled(appStructItem.package_name) + "");
        return statsKey;
    }

    //搜索推荐曝光
    public static Map<String, String> buildSearchRecomExposureDataMap(AppStructItem appStructItem) {
        // Search recommendation exposures share the empty-result builder, so both produce
        // identical maps.
        return buildSearchEmptyExposureDataMap(appStructItem);

    }

    //搜索空结果推荐曝光
    public static Map<String, String> buildSearchEmptyExposureDataMap(AppStructItem appStructItem) {
        // appStructItem must be non-null. Like the search result exposure, but with block id and
        // name and without source.id or is_subscribed.
        Map<String, String> statsKey = new HashMap<>();

        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("app_id", String.valueOf(appStructItem.id));
        statsKey.put("app_name", appStructItem.name);
        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        //运营位轮询参数
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        if (appStructItem.pos_hor > 0) {
            statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        }
        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }
        //广告算法
        statsKey.put("position_ad_type", appStructItem.position_type);

        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "exposure", null);
        }

        statsKey.put("is_installed", isAppInstalled(appStructItem.package_name) + "");
        return statsKey;
    }


    /**
     * Reuses the news exposure map, so rank_pos is present only for a non-zero rank_id.
     * news_source is set again and forward_page_type "news" is added. Returns null for a null
     * item.
     */
    public static Map<String, String> buildSearchNewsClickDataMap(NewsStructF7Item structF7Item) {

        if (structF7Item == null) {
            return null;
        }

        Map<String, String> statsKey = buildNewsExposureDataMap(structF7Item);
        statsKey.put("news_source", structF7Item.source_name);
        statsKey.put("forward_page_type", "news");
        return statsKey;
    }

    /**
     * appStructItem must be non-null; there is no null check. CPD items get a "detail" track
     * upload.
     */
    public static Map<String, String> buildSearchRecomClickDataMap(AppStructItem appStructItem, String content_type) {
        Map<String, String> statsKey = new HashMap<>();


        statsKey.put("block_id", String.valueOf(appStructItem.block_id));
        statsKey.put("block_name", appStructItem.block_name);
        statsKey.put("block_type", appStructItem.block_type);

        statsKey.put("app_id", String.valueOf(appStructItem.id));
        statsKey.put("app_name", appStructItem.name);
        statsKey.put("app_package_name", appStructItem.package_name);

        // forward_page_type follows content_type: "live" maps to "media", while "rank" and "news"
        // map to themselves. Any other value, null included, maps to "app" and also adds
        // source.id.
        if ("live".equals(content_type)) {
            statsKey.put("forward_page_type", "media");
        } else if ("rank".equals(content_type)) {
            statsKey.put("forward_page_type", "rank");
        } else if ("news".equals(content_type)) {
            statsKey.put("forward_page_type", "news");
        } else {
            statsKey.put("forward_page_type", "app");
            statsKey.put("source.id", appStructItem.source + "");
        }

        statsKey.put("content_type", content_type);
        statsKey.put("content_name", appStructItem.name);
        statsKey.put("content_id", String.valueOf(appStructItem.content_id));

        statsKey.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        statsKey.put("rank_id", String.valueOf(appStructItem.rank_id));
        statsKey.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        statsKey.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        statsKey.put("source_page", appStructItem.source_page);
        if (appStructItem.version_status == 52 && !appStructItem.isPublished) {
            statsKey.put("game_type", "2");
        } else if (appStructItem.betagame_extend != null) {
            statsKey.put("game_type", "1");
        } else {
            statsKey.put("game_type", "0");
        }
        //广告算法
        statsKey.put("position_ad_type", appStructItem.position_type);

        if (("ad_platform_cpd").equals(appStructItem.position_type)) {
            buildAdCpdMap(statsKey, appStructItem, "detail", null);
        }

        statsKey.put("is_installed", isAppInstalled(appStructItem.package_name) + "");

        return statsKey;
    }


    /**
     * Snapshots where a list item was shown into a new UxipPageSourceInfo: block identity,
     * positions, page, rank id and the algorithm fields. A null item gives an empty info object
     * rather than null. Builders in this class read the same type back from uxipPageSourceInfo to
     * emit source_* keys.
     */
    public static UxipPageSourceInfo getUxipPageSourceInfo(AbstractStrcutItem appStructItem) {
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        if (appStructItem == null) {
            return uxipPageSourceInfo;
        }
        //获取源
        uxipPageSourceInfo.block_id = appStructItem.block_id;
        uxipPageSourceInfo.block_name = appStructItem.block_name;
        uxipPageSourceInfo.block_type = appStructItem.block_type;
        uxipPageSourceInfo.profile_id = appStructItem.profile_id;
        uxipPageSourceInfo.pos_ver = appStructItem.pos_ver;
        uxipPageSourceInfo.pos_hor = appStructItem.pos_hor;
        uxipPageSourceInfo.cur_page = appStructItem.cur_page;
        uxipPageSourceInfo.rank_id = appStructItem.rank_id;

        uxipPageSourceInfo.algo_version = appStructItem.algo_version;
        uxipPageSourceInfo.biz_id = appStructItem.biz_id;
        uxipPageSourceInfo.scnr_type = appStructItem.scnr_type;
        uxipPageSourceInfo.individuation_game = appStructItem.individuation_game;
        return uxipPageSourceInfo;
    }


    /**
     * Same snapshot for AbsCommonItem, with identical null handling.
     */
    public static UxipPageSourceInfo getPageSourceInfo(AbsCommonItem appStructItem) {
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        if (appStructItem == null) {
            return uxipPageSourceInfo;
        }
        //获取源
        uxipPageSourceInfo.block_id = appStructItem.block_id;
        uxipPageSourceInfo.block_name = appStructItem.block_name;
        uxipPageSourceInfo.block_type = appStructItem.block_type;
        uxipPageSourceInfo.profile_id = appStructItem.profile_id;
        uxipPageSourceInfo.pos_ver = appStructItem.pos_ver;
        uxipPageSourceInfo.pos_hor = appStructItem.pos_hor;
        uxipPageSourceInfo.cur_page = appStructItem.cur_page;
        uxipPageSourceInfo.rank_id = appStructItem.rank_id;

        uxipPageSourceInfo.algo_version = appStructItem.algo_version;
        uxipPageSourceInfo.biz_id = appStructItem.biz_id;
        uxipPageSourceInfo.scnr_type = appStructItem.scnr_type;
        uxipPageSourceInfo.individuation_game = appStructItem.individuation_game;

        return uxipPageSourceInfo;
    }


    /**
     * AppStructItem variant: it also copies source_page and the ad-platform position type, track
     * URL and report params. appStructItem must be non-null, because it is dereferenced without a
     * check.
     */
    public static UxipPageSourceInfo getUxipPageSourceInfo(AppStructItem appStructItem) {
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        //获取源
        uxipPageSourceInfo.block_id = appStructItem.block_id;
        uxipPageSourceInfo.block_name = appStructItem.block_name;
        uxipPageSourceInfo.block_type = appStructItem.block_type;
        uxipPageSourceInfo.profile_id = appStructItem.profile_id;
        uxipPageSourceInfo.pos_ver = appStructItem.pos_ver;
        uxipPageSourceInfo.pos_hor = appStructItem.pos_hor;
        uxipPageSourceInfo.cur_page = appStructItem.cur_page;
        uxipPageSourceInfo.source_page = appStructItem.source_page;
        uxipPageSourceInfo.rank_id = appStructItem.rank_id;

        uxipPageSourceInfo.algo_version = appStructItem.algo_version;
        uxipPageSourceInfo.biz_id = appStructItem.biz_id;
        uxipPageSourceInfo.scnr_type = appStructItem.scnr_type;
        uxipPageSourceInfo.individuation_game = appStructItem.individuation_game;
        uxipPageSourceInfo.position_type = appStructItem.position_type;
        uxipPageSourceInfo.ad_platform_track_url = appStructItem.ad_platform_track_url;
        uxipPageSourceInfo.adPlatformReportParam = appStructItem.ad_platform_report_param;
        return uxipPageSourceInfo;
    }

    /**
     * 从基础item传递uxip参数
     *
     * @param appStructItem
     * @return
     */
    public static UxipPageSourceInfo transformUxipPageSourceInfo(AppStructItem appStructItem) {
        // Carries an existing source forward: block id and name come from the item's
        // source_block_id and source_block_name rather than its own block. block_type, positions
        // and the other fields are still the item's own. appStructItem must be non-null.
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        //获取源
        uxipPageSourceInfo.block_id = appStructItem.source_block_id;
        uxipPageSourceInfo.block_name = appStructItem.source_block_name;
        uxipPageSourceInfo.block_type = appStructItem.block_type;
        uxipPageSourceInfo.profile_id = appStructItem.profile_id;
        uxipPageSourceInfo.pos_ver = appStructItem.pos_ver;
        uxipPageSourceInfo.pos_hor = appStructItem.pos_hor;
        uxipPageSourceInfo.cur_page = appStructItem.cur_page;
        uxipPageSourceInfo.source_page = appStructItem.source_page;
        uxipPageSourceInfo.rank_id = appStructItem.rank_id;

        uxipPageSourceInfo.algo_version = appStructItem.algo_version;
        uxipPageSourceInfo.biz_id = appStructItem.biz_id;
        uxipPageSourceInfo.scnr_type = appStructItem.scnr_type;
        uxipPageSourceInfo.position_type = appStructItem.position_type;
        uxipPageSourceInfo.individuation_game = appStructItem.individuation_game;

        uxipPageSourceInfo.ad_platform_track_url = appStructItem.ad_platform_track_url;
        uxipPageSourceInfo.adPlatformReportParam = appStructItem.ad_platform_report_param;
        return uxipPageSourceInfo;
    }

    /**
     * Maps BlockGotoPageInfo fields whose names differ: ver_position to pos_ver, hor_position to
     * pos_hor, and source_page to cur_page. rank_id keeps its default. blockGotoPageInfo must be
     * non-null.
     */
    public static UxipPageSourceInfo getUxipPageSourceInfo(BlockGotoPageInfo blockGotoPageInfo) {
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        uxipPageSourceInfo.block_id = blockGotoPageInfo.block_id;
        uxipPageSourceInfo.block_name = blockGotoPageInfo.block_name;
        uxipPageSourceInfo.block_type = blockGotoPageInfo.block_type;
        uxipPageSourceInfo.profile_id = blockGotoPageInfo.profile_id;
        uxipPageSourceInfo.pos_ver = blockGotoPageInfo.ver_position;
        uxipPageSourceInfo.pos_hor = blockGotoPageInfo.hor_position;
        uxipPageSourceInfo.cur_page = blockGotoPageInfo.source_page;
        uxipPageSourceInfo.algo_version = blockGotoPageInfo.algo_version;
        uxipPageSourceInfo.biz_id = blockGotoPageInfo.biz_id;
        uxipPageSourceInfo.scnr_type = blockGotoPageInfo.scnr_type;
        uxipPageSourceInfo.individuation_game = blockGotoPageInfo.individuation_game;

        return uxipPageSourceInfo;
    }

    /**
     * Info that carries only a push message id. The install and download builders emit
     * is_from_push "1" when this id is positive.
     */
    public static UxipPageSourceInfo getUxipPageSourceInfo(long pushMessageId) {
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        uxipPageSourceInfo.pushMessageId = pushMessageId;
        return uxipPageSourceInfo;
    }

    /**
     * Info that carries only the current page; every other field keeps its default.
     */
    public static UxipPageSourceInfo getUxipPageSourceInfo(String cur_page) {
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        uxipPageSourceInfo.cur_page = cur_page;
        return uxipPageSourceInfo;
    }


    /**
     * Parses the last path segment of url as an integer after trimming whitespace. Any parse or
     * substring failure yields 0. Examples: text ending in "/123" gives 123, and text ending in
     * "/abc" gives 0. A string with no slash is parsed whole, because lastIndexOf returns -1.
     */
    public static int getSpecialId(String url) {

        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        int specialId = 0;

        try {
            String postId = url.substring(url.lastIndexOf("/") + 1);
            specialId = Integer.valueOf(postId.trim());
        } catch (Exception e) {
            specialId = 0;
        }
        return specialId;
    }


    /**
     * Algo serial id
     *
     * @param appId
     * @param cur_page
     * @param blockId
     * @param pos_ver
     * @return
     */
    public static String getSerialId(int appId, String cur_page, int blockId, int pos_ver) {
        // Joins device id, app id, page, block id, vertical position and the shared
        // StatisticsInfo.uuid with underscores. Example: appId 123, cur_page "home", blockId 45
        // and pos_ver 2 give "<device>_123_home_45_2_<uuid>"; a null page appears as "null".
        String deviceId = BasicDeviceParamProvider.getInstance(BaseApplication.getContext()).getImei();
        String uuid = String.valueOf(StatisticsInfo.uuid);
        return String.format("%s_%s_%s_%s_%s_%s", deviceId, appId, cur_page, blockId, pos_ver, uuid);
    }

    /**
     * 构建算法上报公共参数
     *
     * @param appStructItem
     * @return
     */
    public static Map<String, String> buildRecomStatisticMap(AppStructItem appStructItem) {
        // Common algorithm-report map for an app item, with a serial id built from its id, page,
        // block and vertical position. Returns null for a null item.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> recomStatisticMap = new HashMap<>();
        recomStatisticMap.put("serial_id", getSerialId(appStructItem.id, appStructItem.cur_page, appStructItem.block_id, appStructItem.pos_ver));
        recomStatisticMap.put("scnr_type", appStructItem.scnr_type);
        recomStatisticMap.put("biz_id", appStructItem.biz_id);
        recomStatisticMap.put("algo_ver", appStructItem.algo_version);
        recomStatisticMap.put("item_id", appStructItem.id + "");
        recomStatisticMap.put("item_apk", appStructItem.package_name);
        recomStatisticMap.put("item_ver", appStructItem.version_name);
        recomStatisticMap.put("item_name", appStructItem.name);
        recomStatisticMap.put("page", appStructItem.cur_page);
        recomStatisticMap.put("block_id", appStructItem.block_id + "");
        recomStatisticMap.put("block_name", appStructItem.block_name);
        return recomStatisticMap;
    }


    /**
     * 构建算法上报公共参数
     *
     * @param appStructItem
     * @return
     */
    public static Map<String, String> buildRecomStatisticMap(AppAdStructItem appStructItem) {
        // Ad variant: the ad id stands in for the item id in both serial_id and item_id, and no
        // version or block fields are added.
        if (appStructItem == null) {
            return null;
        }
        Map<String, String> recomStatisticMap = new HashMap<>();
        recomStatisticMap.put("serial_id", getSerialId(appStructItem.aid, appStructItem.cur_page, appStructItem.block_id, appStructItem.pos_ver));
        recomStatisticMap.put("scnr_type", appStructItem.scnr_type);
        recomStatisticMap.put("biz_id", appStructItem.biz_id);
        recomStatisticMap.put("algo_ver", appStructItem.algo_version);
        recomStatisticMap.put("item_id", appStructItem.aid + "");
        recomStatisticMap.put("item_apk", appStructItem.package_name);
        recomStatisticMap.put("item_name", appStructItem.name);
        recomStatisticMap.put("page", appStructItem.cur_page);
        return recomStatisticMap;

    }


    /**
     * 构建算法上报公共参数
     *
     * @param recomStatisticMap
     * @param pos1
     * @param pos2
     * @param pos3
     * @return
     */
    public static Map<String, String> recomStatisticMapAddPos(Map<String, String> recomStatisticMap, int pos1, int pos2, int pos3) {
        // Mutates and returns the same map, so the caller's reference also sees the three
        // positions. A null map stays null.
        if (recomStatisticMap == null) {
            return null;
        }
        recomStatisticMap.put("pos_1", String.valueOf(pos1));
        recomStatisticMap.put("pos_2", String.valueOf(pos2));
        recomStatisticMap.put("pos_3", String.valueOf(pos3));
        return recomStatisticMap;
    }

    /**
     * 构建包含源页面的算法参数
     *
     * @param recomStatisticMap
     * @param scPage
     * @param scpos1
     * @param scpos2
     * @param scpos3
     * @return
     */
    public static Map<String, String> recomStatisticMapAddSrcPos(Map<String, String> recomStatisticMap, String scPage, int scpos1, int scpos2, int scpos3) {
        // Adds the source page and its three positions to the given map in place; null in gives
        // null out.
        if (recomStatisticMap == null) {
            return null;
        }
        recomStatisticMap.put("sc_pos1", String.valueOf(scpos1));
        recomStatisticMap.put("sc_pos2", String.valueOf(scpos2));
        recomStatisticMap.put("sc_pos3", String.valueOf(scpos3));
        recomStatisticMap.put("sc_page", scPage);

        return recomStatisticMap;
    }

    /**
     * 获取我的优惠券曝光事件
     */
    public static Map<String, String> buildMyCouponExpMap(MyCouponStructItem couponStructItem) {
        // tab_type is "1" for a coupon whose isValidate() is true and "0" otherwise. coupon_id is
        // stored as the item's value.
        if (couponStructItem == null) {
            return null;
        }
        Map<String, String> recomStatisticMap = new HashMap<>();

        recomStatisticMap.put("coupon_id", couponStructItem.coupon_id);
        recomStatisticMap.put("coupon_name", couponStructItem.name);
        recomStatisticMap.put("tab_type", couponStructItem.isValidate() ? "1" : "0");
        return recomStatisticMap;
    }


    public static Map<String, String> buildGameDetailMessageMap(AppDetails item, RollMsg msg) {
        // Null when either the app details or the rolling message is missing. getUrl() is
        // concatenated with "", so a null URL is sent as the text "null".
        if (item == null || msg == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.getId() + "");
        map.put("app_name", String.valueOf(item.getName()));
        map.put("roll_msg_id", msg.getId() + "");
        map.put("roll_msg_url", msg.getUrl() + "");
        map.put("content_name", msg.getMessage());
        return map;
    }

    /**
     * Exposure counterpart of the rolling message click, without content_name.
     */
    public static Map<String, String> buildDetailMessageExpMap(AppDetails item, RollMsg msg) {
        if (item == null || msg == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.getId() + "");
        map.put("app_name", String.valueOf(item.getName()));
        map.put("roll_msg_id", msg.getId() + "");
        map.put("roll_msg_url", msg.getUrl() + "");
        return map;
    }

    /**
     * Category slot: the ad name and id go under category_ad_name and category_ad_id, next to the
     * block and positions.
     */
    public static Map<String, String> buildCategoryMap(CategoryStructItem item) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pos_hor", item.pos_hor + "");
        map.put("pos_ver", item.pos_ver + "");
        map.put("block_id", item.block_id + "");
        map.put("block_name", item.block_name);
        map.put("category_ad_name", item.name);
        map.put("category_ad_id", item.aid + "");
        return map;
    }

    /**
     * posHor comes from the caller and pos_ver from the item. The item's name and block id are
     * reported as the parent category.
     */
    public static Map<String, String> buildCategoryItemMap(CategoryStructItem item, PropertyTag propertyTag, int posHor) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pos_hor", posHor + "");
        map.put("pos_ver", item.pos_ver + "");
        map.put("parent_category_name", item.name);
        map.put("parent_category_id", item.block_id + "");

        // Without a property tag, the three tag keys hold the literal text "null", not a null
        // value.
        if (propertyTag != null) {
            map.put("category_item_id", propertyTag.id + "");
            map.put("category_item_name", propertyTag.name);
            map.put("rank_id", propertyTag.rank_id + "");
        } else {
            map.put("category_item_id", "null");
            map.put("category_item_name", "null");
            map.put("rank_id", "null");
        }
        return map;
    }

    /**
     * Empty map for a null item.
     */
    public static Map<String, String> buildCategoryClickMap(CategoryStructItem item, int categoryId, String categoryName, int posVer, int posHor) {
        Map<String, String> map = new HashMap<>();
        if (item == null) {
            return map;
        }

        // Items of type "special" report their own ad id and name, with category type and
        // navigation type "1". Any other type reports "2", using categoryId unless it is 0 (then
        // block_id) and categoryName unless it is empty (then item.name). Example: categoryId 0
        // with block_id 17 gives category_id "17".
        if ("special".equals(item.type)) {
            map.put("category_type", "1");
            map.put("category_id", item.aid + "");
            map.put("category_navigation_type", "1");
            map.put("category_name", item.name);
        } else {
            map.put("category_type", "2");
            map.put("category_id", String.valueOf(categoryId == 0 ? item.block_id : categoryId));
            map.put("category_navigation_type", "2");
            map.put("category_name", TextUtils.isEmpty(categoryName) ? item.name : categoryName);
        }

        // Positions are added only when positive, so 0 leaves the key out.
        if (posVer > 0) {
            map.put("pos_ver", String.valueOf(posVer));
        }

        if (posHor > 0) {
            map.put("pos_hor", String.valueOf(posHor));
        }

        map.put("block_type", item.block_type);
        map.put("block_id", String.valueOf(item.block_id));

        return map;
    }

    /**
     * Appends "_default", so "home" becomes "home_default". A null or empty name is returned
     * unchanged.
     */
    public static String getDefaultPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            return String.format("%s_default", pageName);
        } else {
            return pageName;
        }
    }


    public static Map<String, String> buildIdentifyExposureDataMap(String popupTime, boolean isLogin) {
        Map<String, String> map = new HashMap<>();
        map.put("identification_pop_time", popupTime);
        map.put("login_status", isLogin ? "1" : "0");
        return map;
    }

    /**
     * operation is written as its number; for example, IDENTIFICATION_OPERATION_IDENTIFY gives
     * "1". login_status is "1" or "0".
     */
    public static Map<String, String> buildIdentifyClickExposureDataMap(boolean isLogin, int operation) {
        Map<String, String> map = new HashMap<>();
        map.put("login_status", isLogin ? "1" : "0");
        map.put("identification_operation", operation + "");
        return map;
    }

    /**
     * Null for a null page info; pos is stored as given.
     */
    public static Map<String, String> buildNavTabExposureMap(PageInfo pageInfo, int pos) {
        if (pageInfo == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("nav_tab_name", pageInfo.name);
        map.put("nav_tab_url", pageInfo.url);
        map.put("nav_tab_pos", pos + "");
        return map;
    }

    /**
     * Null for a null item. posHor and posVer come from the caller rather than the item.
     */
    public static Map<String, String> buildWizardExposureMap(RecommendAppStructItem recommendAppStructItem, int posHor, int posVer) {
        if (recommendAppStructItem == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", recommendAppStructItem.id + "");
        map.put("pos_hor", posHor + "");
        map.put("pos_ver", posVer + "");
        map.put("is_installed", isAppInstalled(recommendAppStructItem.package_name) + "");

        map.put("is_subscribed", recommendAppStructItem.isSubscribed + "");
        //广告算法埋点
        map.put("position_ad_type", recommendAppStructItem.position_type);
        map.put("source.id", recommendAppStructItem.source + "");
        // RecommendAppStructItem is handed to buildAdCpdMap as an AppStructItem, so CPD wizard
        // items get the ad fields and an "exposure" track upload.
        if (("ad_platform_cpd").equals(recommendAppStructItem.position_type)) {
            buildAdCpdMap(map, recommendAppStructItem, "exposure", null);
        }
        return map;
    }

    /**
     * packageNames is stored as given under installed_ids, next to the count.
     */
    public static Map<String, String> buildWizardInstallAllMap(int installedCount, String packageNames) {
        Map<String, String> map = new HashMap<>();
        map.put("installed_count", installedCount + "");
        map.put("installed_ids", packageNames);
        return map;
    }

    /**
     * Asks a new PackageManagerUtils instance on each call, and only a result of 1 counts as
     * installed. An empty or null package name is false without any lookup.
     */
    private static boolean isAppInstalled(String packageName) {
        boolean isInstalled = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManagerUtils appUtils = new PackageManagerUtils(BaseApplication.getContext());
            isInstalled = ((appUtils.isPackageInstalled(packageName) == 1) ? true : false);
        }
        return isInstalled;
    }

    /**
     * Rank list exposure, null for a null item. It uses the usual game_type rule, and the page
     * argument is reported as tab_name.
     */
    public static Map<String, String> buildRankExposureMap(AppStructItem item, String page) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.id + "");
        if (item.version_status == 52 && !item.isPublished) {
            map.put("game_type", "2");
        } else if (item.betagame_extend != null) {
            map.put("game_type", "1");
        } else {
            map.put("game_type", "0");
        }
        map.put("rank_id", item.rank_id + "");
        map.put("app_name", item.name);
        map.put("app_package_name", item.package_name);
        map.put("rank_pos", item.rank_pos + "");

        map.put("pos_hor", item.pos_hor + "");
        map.put("pos_ver", item.pos_ver + "");
        map.put("tab_name", page);
        //广告算法埋点
        map.put("position_ad_type", item.position_type);
        map.put("source.id", item.source + "");
        // CPD items get the ad fields and an "exposure" track upload. Source block type is stored
        // unconverted and the id as text, both via the item's getters.
        if (("ad_platform_cpd").equals(item.position_type)) {
            buildAdCpdMap(map, item, "exposure", null);
        }

        map.put("is_installed", String.valueOf(isAppInstalled(item.package_name)));
        map.put("is_subscribed", String.valueOf(item.isSubscribed));
        map.put("source_block_type", item.getSourceBlockType());
        map.put("source_block_id", String.valueOf(item.getSourceBlockId()));
        return map;
    }

    /**
     * Rank click, null for a null item. game_type starts at "0" and is raised by the usual rule.
     * CPD items use a "detail" track upload.
     */
    public static Map<String, String> buildAppClickDataMap(AppStructItem item, String page) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String game_type = "0";
        if (item.version_status == 52 && !item.isPublished) {
            game_type = "2";
        } else if (item.betagame_extend != null) {
            game_type = "1";
        }
        map.put("source.id", item.source + "");
        map.put("game_type", game_type);
        map.put("app_name", item.name);
        map.put("app_id", item.id + "");
        map.put("block_id", item.block_id + "");

        map.put("block_name", item.block_name);
        map.put("rank_id", item.rank_id + "");

        map.put("rank_pos", item.rank_pos + "");
        map.put("pos_ver", item.pos_ver + "");
        map.put("pos_hor", item.pos_hor + "");
        map.put("tab_name", page);

        map.put("is_installed", isAppInstalled(item.package_name) + "");
        map.put("is_subscribed", item.isSubscribed + "");
        //广告算法埋点
        map.put("position_ad_type", item.position_type);

        if (("ad_platform_cpd").equals(item.position_type)) {
            buildAdCpdMap(map, item, "detail", null);
        }

        map.put("source_block_type", item.getSourceBlockType());
        map.put("source_block_id", String.valueOf(item.getSourceBlockId()));

        return map;
    }


    /**
     * Null for null details; the tab name is stored as given.
     */
    public static Map<String, String> buildTabExposureMap(AppDetails item, String tabName) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.getId() + "");
        map.put("app_name", item.getName());
        map.put("tab_name", tabName);
        return map;
    }

    /**
     * position is zero-based and reported one-based. lableId is reported as girl_tab_name.
     */
    public static Map<String, String> buildGirlsExpMap(GirlsTabImagesStructItem item, int position) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("girl_pic_id", item.permalink);
        map.put("girl_pic_name", item.subTitle);
        map.put("girl_tab_name", item.lableId);
        map.put("pos_ver", (position + 1) + "");
        map.put("rank_id", item.rank_id + "");
        map.put("rank_pos", item.rank_pos + "");
        map.put("current_page", item.cur_page);
        return map;
    }

    /**
     * Null for an empty tab name; currentPage is stored as given.
     */
    public static Map<String, String> buildGirlsTabMap(String tabName, String currentPage) {
        if (TextUtils.isEmpty(tabName)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("girl_tab_name", tabName);
        map.put("current_page", currentPage);
        return map;
    }

    /**
     * One-based pos_ver, as in the exposure map. from_app is added only when non-empty.
     */
    public static Map<String, String> buildGirlsItemMap(GirlsTabImagesStructItem item, int position, String fromPackageName) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("girl_pic_name", item.subTitle);
        map.put("girl_pic_id", item.permalink);
        map.put("pos_ver", (position + 1) + "");
        map.put("rank_pos", item.rank_pos + "");
        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        return map;
    }

    /**
     * Unlike the list maps, position is stored as given, not plus one. subTitle is concatenated
     * with "", so a null subtitle becomes "null". The entry and exit times are stored as given.
     */
    public static Map<String, String> buildGirlsDetailExpMap(GirlsTabImagesStructItem item, int position, long girlDetailIn, long girlDetailOut) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("girl_pic_id", item.permalink);
        map.put("pos_ver", position + "");
        map.put("girl_pic_name", item.subTitle + "");
        map.put("girl_detail_in", girlDetailIn + "");
        map.put("girl_detail_out", girlDetailOut + "");
        return map;
    }

    /**
     * Feed variant: uniqueId and title take the place of permalink and subTitle, with the same
     * position and time handling.
     */
    public static Map<String, String> buildGirlsDetailExpMap(GirlFeedImagesStructItem item, int position, long girlDetailIn, long girlDetailOut) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("girl_pic_id", item.uniqueId);
        map.put("pos_ver", position + "");
        map.put("girl_pic_name", item.title + "");
        map.put("girl_detail_in", girlDetailIn + "");
        map.put("girl_detail_out", girlDetailOut + "");
        return map;
    }

    /**
     * Null when the update info or its app item is missing. The package name comes from the update
     * info itself, not from the app item.
     */
    public static Map<String, String> buildMyAppExp(ServerUpdateAppInfo item, int position, String tab) {
        if (item == null || item.getAppStructItem() == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.getAppStructItem().id + "");
        map.put("app_name", item.getAppStructItem().name);
        map.put("rank_id", item.getAppStructItem().rank_id + "");
        map.put("app_package_name", item.package_name);
        map.put("tab", tab);
        map.put("pos_ver", position + "");
        return map;
    }

    /**
     * Click counterpart of buildMyAppExp that also adds rank_pos.
     */
    public static Map<String, String> buildMyAppClick(ServerUpdateAppInfo item, int position, String tab) {
        if (item == null || item.getAppStructItem() == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.getAppStructItem().id + "");
        map.put("app_name", item.getAppStructItem().name);
        map.put("pos_ver", position + "");
        map.put("rank_id", item.getAppStructItem().rank_id + "");
        map.put("rank_pos", item.getAppStructItem().rank_pos + "");
        map.put("app_package_name", item.package_name);
        map.put("tab", tab);
        return map;
    }

    /**
     * coupon_status mirrors isValidate(): "1" or "0". Null for a null item.
     */
    public static Map<String, String> buildMyCouponClickMap(MyCouponStructItem item) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("coupon_status", item.isValidate() ? "1" : "0");
        return map;
    }

    /**
     * Null for a null item; position is stored as given, not plus one.
     */
    public static Map<String, String> buildMyGameHistoryMap(AppStructItem item, int position) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.id + "");
        map.put("app_name", item.name);
        map.put("pos_ver", position + "");
        map.put("source.id", item.source + "");
        map.put("app_package_name", item.package_name);
        return map;
    }


    /**
     * position is the caller's vertical index. For CPD items, the content_type argument is passed
     * to buildAdCpdMap as the track type, with no opType.
     */
    public static Map<String, String> buildEmptyDefaultMap(AppStructItem item, int position, String content_type) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.id + "");
        map.put("app_name", item.name);
        map.put("pos_ver", position + "");
        map.put("pos_hor", String.valueOf(item.pos_hor));
        map.put("rank_id", item.rank_id + "");
        map.put("rank_pos", item.rank_pos + "");
        map.put("is_installed", isAppInstalled(item.package_name) + "");
        map.put("block_id", item.block_id + "");
        map.put("app_package_name", item.package_name);
        // position_ad_type is first set to "" and then replaced by the item's value a few lines
        // below.
        map.put("position_ad_type", "");
        String gameType = "0";
        if (item.version_status == 52 && !item.isPublished) {
            gameType = "2";
        } else if (item.betagame_extend != null) {
            gameType = "1";
        }
        map.put("game_type", gameType);


        //广告算法埋点
        map.put("position_ad_type", item.position_type);

        if (("ad_platform_cpd").equals(item.position_type)) {
            buildAdCpdMap(map, item, content_type, null);

        }
        return map;
    }

    /**
     * hot_word_order is the zero-based pos plus one. The title goes through String.valueOf, so
     * null becomes "null".
     */
    public static Map<String, String> buildSearchHotKeyWordMap(SearchHotItem searchHotItem) {
        if (searchHotItem == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("hot_word_id", String.valueOf(searchHotItem.content_id));
        map.put("hot_word_name", String.valueOf(searchHotItem.title));
        map.put("hot_word_order", String.valueOf((searchHotItem.pos + 1)));
        return map;
    }

    /**
     * Topic exposure. CPD items get an "exposure" track upload. source_block_type and
     * source_block_id are read from the item's fields directly rather than through its getters.
     */
    public static Map<String, String> buildTopicExposure(RecommendAppStructItem item) {
        if (item == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", item.id + "");
        if (item.version_status == 52 && !item.isPublished) {
            map.put("game_type", "2");
        } else if (item.betagame_extend != null) {
            map.put("game_type", "1");
        } else {
            map.put("game_type", "0");
        }

        map.put("source.id", item.source + "");

        map.put("rank_id", item.rank_id + "");
        map.put("app_name", item.name);
        map.put("app_package_name", item.package_name);
        map.put("rank_pos", item.rank_pos + "");

        map.put("pos_hor", item.pos_hor + "");
        map.put("pos_ver", item.pos_ver + "");
        //广告算法埋点
        map.put("position_ad_type", item.position_type);
        if (("ad_platform_cpd").equals(item.position_type)) {
            buildAdCpdMap(map, item, "exposure", null);
        }

        map.put("is_installed", isAppInstalled(item.package_name) + "");
        map.put("is_subscribed", item.isSubscribed + "");
        map.put("source_block_type", item.source_block_type);
        map.put("source_block_id", String.valueOf(item.source_block_id));
        return map;
    }

    /**
     * Empty map for a null item.
     */
    public static Map<String, String> buildWelfareActivityClickMap(WelfareActivityAdStructItem appStructItem) {
        Map<String, String> map = new HashMap<>();
        if (appStructItem == null) {
            return map;
        }
        map.put("block_id", String.valueOf(appStructItem.block_id));
        map.put("block_name", appStructItem.block_name);
        map.put("block_type", appStructItem.block_type);
        // aid 0 means an activity: the activity id and name come from getContent() when present,
        // else from content_id and name. Any other aid is reported as an ad with its type and id.
        if (appStructItem.aid == 0) {
            map.put("content_type", "activity");
            map.put("activity_id", (appStructItem.getContent() != null ? appStructItem.getContent().getId() : appStructItem.content_id) + "");
            map.put("activity_name", appStructItem.getContent() != null ? appStructItem.getContent().getSubject() : appStructItem.name);
        } else {
            map.put("content_type", "ad");
            map.put("ad_type", appStructItem.type);
            map.put("ad_id", String.valueOf(appStructItem.aid));
        }
        map.put("rank_id", String.valueOf(appStructItem.rank_id));
        map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
        map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
        map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        return map;
    }

    /**
     * Dispatches on the runtime type. The first matching instanceof branch wins, and an object of
     * any other type gives an empty map.
     */
    public static <T> Map<String, String> buildWelfareGiftClickMap(T object) {
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        // Ad items report content_type "ad" with their ad id. The game-style branches below report
        // "game" with an app id and name. install_status is always each item's own
        // getInstallStatus().
        if (object instanceof WelfareGiftAdStructItem) {
            WelfareGiftAdStructItem appStructItem = (WelfareGiftAdStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("ad_type", appStructItem.type);
            map.put("content_type", "ad");
            map.put("ad_id", String.valueOf(appStructItem.aid));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        } else if (object instanceof WelfareGiftStructItem) {
            WelfareGiftStructItem appStructItem = (WelfareGiftStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("content_type", "game");
            map.put("app_id", String.valueOf(appStructItem.id));
            map.put("app_name", String.valueOf(appStructItem.name));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        } else if (object instanceof GiftCollectionItem) {
            GiftCollectionItem appStructItem = (GiftCollectionItem) object;
            map.put("block_id", String.valueOf(appStructItem.getBlock_id()));
            map.put("block_name", appStructItem.getBlock_name());
            map.put("content_type", "game");
            map.put("app_id", String.valueOf(appStructItem.getId()));
            map.put("app_name", String.valueOf(appStructItem.getName()));
            map.put("rank_id", String.valueOf(appStructItem.getRank_id()));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
            map.put("pos_ver", String.valueOf(appStructItem.getPos_ver()));
            map.put("pos_hor", String.valueOf(appStructItem.getPos_hor()));
            map.put("rank_pos", String.valueOf(appStructItem.getRank_pos()));
        } else if (object instanceof AppCouponStructItem) {
            AppCouponStructItem appStructItem = (AppCouponStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("content_type", "game");
            map.put("app_id", String.valueOf(appStructItem.id));
            map.put("app_name", String.valueOf(appStructItem.name));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        } else if (object instanceof IndividuationGiftVO) {
            IndividuationGiftVO appStructItem = (IndividuationGiftVO) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("content_type", "game");
            map.put("app_id", String.valueOf(appStructItem.app_id));
            map.put("app_name", String.valueOf(appStructItem.app_name));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        } else if (object instanceof RnC1GiftVO) {
            RnC1GiftVO appStructItem = (RnC1GiftVO) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("content_type", "game");
            map.put("app_id", String.valueOf(appStructItem.app_id));
            map.put("app_name", String.valueOf(appStructItem.name));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        }
        return map;
    }


    /**
     * click_type is "all" when the title's all flag is set and "more" otherwise, unlike
     * buildTitleClickDataMap, which uses "more" and "change".
     */
    public static Map<String, String> buildTitleMoreClickMap(TitleItem item) {
        Map<String, String> map = new HashMap<>();
        if (item == null) {
            return map;
        }
        map.put("block_id", String.valueOf(item.id));
        map.put("block_name", item.name);
        map.put("click_type", item.all ? "all" : "more");
        return map;
    }

    /**
     * Exposure twin of buildWelfareGiftClickMap. It uses the same first-match instanceof dispatch
     * with a different branch order, and returns an empty map for null or unknown types.
     */
    public static <T> Map<String, String> buildWelfareExposureDataMap(T object) {
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        if (object instanceof GiftCollectionItem) {
            GiftCollectionItem appStructItem = (GiftCollectionItem) object;
            map.put("block_id", String.valueOf(appStructItem.getBlock_id()));
            map.put("block_name", appStructItem.getBlock_name());

            map.put("app_id", String.valueOf(appStructItem.getId()));
            map.put("app_name", String.valueOf(appStructItem.getName()));
            map.put("rank_id", String.valueOf(appStructItem.getRank_id()));
            map.put("pos_ver", String.valueOf(appStructItem.getPos_ver()));
            map.put("pos_hor", String.valueOf(appStructItem.getPos_hor()));
            map.put("rank_pos", String.valueOf(appStructItem.getRank_pos()));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
        } else if (object instanceof WelfareGiftAdStructItem) {
            WelfareGiftAdStructItem appStructItem = (WelfareGiftAdStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            // app_id and app_name prefer the ad's content when present. app_id falls back to 0 and
            // app_name to the ad's own name.
            map.put("app_id", String.valueOf(appStructItem.getContent() != null ? appStructItem.getContent().getId() : 0));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("ad_type", appStructItem.type);
            map.put("content_type", "ad");
            map.put("ad_id", String.valueOf(appStructItem.aid));
            map.put("app_name", String.valueOf(appStructItem.getContent() != null ? appStructItem.getContent().getName() : appStructItem.name));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
        } else if (object instanceof WelfareGiftStructItem) {
            WelfareGiftStructItem appStructItem = (WelfareGiftStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("content_type", "game");
            map.put("app_id", String.valueOf(appStructItem.id));
            map.put("ad_id", String.valueOf(appStructItem.aid));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("app_name", String.valueOf(appStructItem.name));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
        } else if (object instanceof WelfareActivityAdStructItem) {
            WelfareActivityAdStructItem appStructItem = (WelfareActivityAdStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            // Activity slots have no app, so app_id is "0" and app_name is "". aid 0 marks an
            // activity, as in buildWelfareActivityClickMap.
            map.put("app_id", String.valueOf(0));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            if (appStructItem.aid == 0) {
                map.put("content_type", "activity");
                map.put("activity_id", (appStructItem.getContent() != null ? appStructItem.getContent().getId() : appStructItem.content_id) + "");
                map.put("activity_name", appStructItem.getContent() != null ? appStructItem.getContent().getSubject() : appStructItem.name);
            } else {
                map.put("content_type", "ad");
                map.put("ad_type", appStructItem.type);
                map.put("ad_id", String.valueOf(appStructItem.content_id));
            }
            map.put("app_name", "");
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        } else if (object instanceof AppCouponStructItem) {
            AppCouponStructItem appStructItem = (AppCouponStructItem) object;
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            map.put("app_id", String.valueOf(appStructItem.id));
            map.put("content_type", "game");
            map.put("ad_id", String.valueOf(0));
            map.put("app_name", String.valueOf(appStructItem.name));
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("install_status", String.valueOf(appStructItem.getInstallStatus()));
        } else if (object instanceof WelfareActivityRankStructItem) {
            WelfareActivityRankStructItem appStructItem = (WelfareActivityRankStructItem) object;
            // Rank entries carry no block, so the block keys are empty strings and a tab name is
            // added. aid 0 marks an activity, with the content's id and subject preferred over the
            // entry's own.
            map.put("app_id", String.valueOf(appStructItem.appId));
            if (appStructItem.aid == 0) {
                map.put("content_type", "activity");
                map.put("activity_id", (appStructItem.content != null ? appStructItem.content.getId() : appStructItem.id) + "");
                map.put("activity_name", appStructItem.content != null ? appStructItem.content.getSubject() : appStructItem.subject);
            } else {
                map.put("content_type", "ad");
                map.put("ad_type", appStructItem.type);
                map.put("ad_id", String.valueOf(appStructItem.content.getId()));
            }
            map.put("app_name", appStructItem.appName);
            map.put("pos_ver", String.valueOf(appStructItem.pos_ver));
            map.put("pos_hor", String.valueOf(appStructItem.pos_hor));
            map.put("block_id", "");
            map.put("block_name", "");
            map.put("block_type", "");
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
            map.put("tab_name", appStructItem.tabName);
        }
        return map;
    }

    /**
     * Both names are stored as given: the new sub-rank and the one it was switched from.
     */
    public static Map<String, String> buildSubRankClickMap(String name, String currentName) {
        Map<String, String> map = new HashMap<>();
        map.put("sub_rank_name", name);
        map.put("source_sub_rank_name", currentName);
        return map;
    }

    /**
     * 广告算法统计参数
     */
    public static Map<String, String> buildAdCpdMap(Map<String, String> map, AppStructItem item, String type, Integer op_type, String searchId) {
        // A null item, or a position type other than ad_platform_cpd, returns the given map
        // unchanged, even when it is null. Otherwise a null map is replaced by a new one, so
        // callers must use the return value.
        if (item != null) {
            if (!TextUtils.equals("ad_platform_cpd", item.position_type)) {
                return map;
            }

            if (map == null) {
                map = new HashMap<>();
            }
            // viewId is everything after the first "viewid=" in the track URL, including any later
            // parameters, and the marker must not be at index 0. Example: a URL ending in
            // "?viewid=abc" gives "abc". A URL without the marker leaves viewId empty and skips
            // the upload.
            String viewId = "";
            if (!TextUtils.isEmpty(item.ad_platform_track_url)) {
                if (item.ad_platform_track_url.indexOf("viewid=") > 0) {
                    viewId = item.ad_platform_track_url.substring(item.ad_platform_track_url.indexOf("viewid=") + "viewid=".length());
                }
            }
            // Each call with a view id subscribes to one asynchronous uploadTrackInfo request
            // tagged with type and op_type. Both consumers do nothing, so success and errors never
            // reach the caller.
            if (!TextUtils.isEmpty(viewId)) {
                //上报结果忽略
                Api.dynamicService().uploadTrackInfo(type, viewId, op_type).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
            }

            // Report params fill the ad-platform fields; without them, only the upload above
            // happens. source is the fixed value "12", ip is the current local address, and
            // sessionId comes from the StatisticsManager instance.
            if (item.ad_platform_report_param != null) {
                map.put("pageId", item.ad_platform_report_param.getPage_id());
                map.put("appkey", item.ad_platform_report_param.getAppkey());
                map.put("ip", NetworkUtil.getIpAddress());
                map.put("kw", item.ad_platform_report_param.getKw());
                map.put("kwId", item.ad_platform_report_param.getKw_id());
                map.put("position", item.ad_platform_report_param.getPosition());
                map.put("requestId", item.ad_platform_report_param.getRequest_id());
                map.put("version", item.ad_platform_report_param.getVersion());
                map.put("source", "12");
                map.put("sessionId", StatisticsManager.instance().getSessionId());
                map.put("trackerType", item.ad_platform_report_param.getTracker_type());
                map.put("unitId", item.ad_platform_report_param.getUnit_id());
                map.put("positionId", item.ad_platform_report_param.getPosition_id());

                // searchId precedence: the explicit argument when non-empty, else the one in the
                // report params, else no key at all.
                if (!TextUtils.isEmpty(searchId)) {
                    map.put("searchId", searchId);
                } else if (!TextUtils.isEmpty(item.ad_platform_report_param.getSearchId())) {
                    map.put("searchId", item.ad_platform_report_param.getSearchId());
                }

                // opType is added only when op_type is non-null. The install map passes 0, while
                // the detail and exposure builders pass null.
                if (op_type != null) {
                    map.put("opType", op_type.toString());
                }
                //预加载字段
                map.put("is_pre_install", item.isSkipUi ? "1" : "0");
                // block_type from the item, like is_pre_install from isSkipUi just above,
                // overwrites any value an earlier builder put in the same map. source_block_type
                // is set only when a source info exists.
                map.put("block_type", item.block_type);
                if (item.uxipPageSourceInfo != null) {
                    map.put("source_block_type", item.uxipPageSourceInfo.block_type);
                }
            }
        }

        return map;
    }

    /**
     * Overload without a search id, so the report params' own searchId is used when present.
     */
    public static Map<String, String> buildAdCpdMap(Map<String, String> map, AppStructItem item, String type, Integer op_type) {
        return buildAdCpdMap(map, item, type, op_type, null);
    }


    /**
     * Empty map for a null item.
     */
    public static Map<String, String> buildWelfareRankMap(WelfareGiftRankStructItem appStructItem, int position) {
        Map<String, String> map = new HashMap<>();
        if (appStructItem != null) {
            // When the rank item has content, the content's id, name and package are used and
            // rank_id is "". Otherwise the item's own fields are used, with rank_id stored as is.
            // rank_pos is always "0", and install_status is "1" or "0" from the package manager.
            map.put("app_id", (appStructItem.content != null ? appStructItem.content.getId() : appStructItem.id) + "");
            map.put("app_name", appStructItem.content != null ? appStructItem.content.getName() : appStructItem.name);
            map.put("pos_ver", position + "");
            map.put("rank_id", appStructItem.content != null ? "" : appStructItem.rank_id);
            map.put("rank_pos", "0");
            map.put("install_status", isAppInstalled(appStructItem.content != null ? appStructItem.content.getPackage_name() : appStructItem.package_name) ? "1" : "0");
        }
        return map;
    }

    /**
     * The refresh count is stored as text.
     */
    public static Map<String, String> buildRefreshPullDownMap(int refresh_count) {
        Map<String, String> map = new HashMap<>();
        map.put("refresh_count", String.valueOf(refresh_count));
        return map;
    }


    public static Map<String, String> buildDetail2ForumClickMap(long appId) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId + "");
        return map;
    }

    /**
     * Both flags become "1" or "0".
     */
    public static Map<String, String> buildCommentReplyToMap(boolean status, boolean isMe) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status ? "1" : "0");
        map.put("comment_detail_reply_to", isMe ? "1" : "0");
        return map;
    }


    /**
     * Arrays.toString renders the tabs as one string; for example, {"a", "b"} becomes "[a, b]".
     * Null tabs give null.
     */
    public static Map<String, String> buildSearchResultTab(String[] tabs) {
        if (tabs == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("tab_name", Arrays.toString(tabs));
        return map;
    }

    /**
     * Empty map for a null wrapper.
     */
    public static Map<String, String> buildFeeGameClickMap(DownloadWrapper downloadWrapper, int type, String fromPackageName) {
        Map<String, String> map = new HashMap<>();
        if (downloadWrapper == null) {
            return map;
        }
        AppStructItem appStructItem = downloadWrapper.getAppStructItem();
        // status is "1" when type is 0 and "0" otherwise. app_price prefers game_price's price and
        // falls back to the item's price.
        map.put("status", (type == 0 ? 1 : 0) + "");
        if (appStructItem.game_price != null) {
            map.put("app_price", appStructItem.game_price.getPrice() + "");
        } else {
            map.put("app_price", appStructItem.price + "");
        }
        map.put("appversion", appStructItem.version_name);
        map.put("app_package_name", appStructItem.package_name);
        map.put("app_name", appStructItem.name);
        map.put("app_id", appStructItem.id + "");
        map.put("request_id", generateRequestId());
        map.put("rule_id", String.valueOf(appStructItem.rule_id));
        if (appStructItem.source_appid != 0) {
            map.put("source_appid", String.valueOf(appStructItem.source_appid));
        }

        map.put("position_ad_type", appStructItem.position_type);

        // With a source info, the source rank id, block and positions are written. Without one,
        // the item's own block and rank fields are written.
        if (appStructItem.uxipPageSourceInfo != null) {
            //源轮询参数
            map.put("source_rank_id", String.valueOf(appStructItem.uxipPageSourceInfo.rank_id));
            map.put("source_block_name", String.valueOf(appStructItem.getSourceBlockName()));
            map.put("source_block_type", String.valueOf(appStructItem.getSourceBlockType()));
            map.put("source_block_id", String.valueOf(appStructItem.getSourceBlockId()));
            map.put("source_hor_pos", String.valueOf(appStructItem.uxipPageSourceInfo.pos_hor));
            map.put("source_pos", String.valueOf(appStructItem.uxipPageSourceInfo.pos_ver));
        } else {
            map.put("block_id", String.valueOf(appStructItem.block_id));
            map.put("block_name", appStructItem.block_name);
            map.put("block_type", appStructItem.block_type);
            //目标轮询参数
            map.put("rank_id", String.valueOf(appStructItem.rank_id));
            map.put("rank_pos", String.valueOf(appStructItem.rank_pos));
        }

        if (!TextUtils.isEmpty(appStructItem.source_detail_section)) {
            map.put("source_detail_section", appStructItem.source_detail_section);
        }
        //算法参数
        map.put("algo_version", appStructItem.algo_version);
        if (!TextUtils.isEmpty(appStructItem.search_id)) {
            map.put("search_id", appStructItem.search_id);
        }

        map.put("source_page", appStructItem.source_page);
        // Positions here are the click positions, sent even when 0. from_app follows only for a
        // non-empty caller package.
        map.put("pos_ver", String.valueOf(appStructItem.click_pos));
        map.put("pos_hor", String.valueOf(appStructItem.click_hor_pos));
        if (!TextUtils.isEmpty(appStructItem.source_detail_section)) {
            map.put("source_detail_section", appStructItem.source_detail_section);
        }

        if (!TextUtils.isEmpty(fromPackageName)) {
            map.put("from_app", fromPackageName);
        }
        return map;
    }

    /**
     * Null for an empty id; otherwise a single app_id entry.
     */
    public static Map<String, String> buildH5Subscribe(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", id);
        return map;
    }
}
