/*
 * Sends analytics events through StatisticsManager's UXIP methods for list items that are shown
 * (exposure) or tapped (click), plus one pull-down-refresh event. Most methods first write the
 * current page, and often a one-based position, onto the item itself. They then pass a map built
 * by StatisticsUtil from that item. Exposure methods finish by setting is_uxip_exposured on the
 * item. Items flagged individuation_game also send a realtime "recom_exp" or "recom_click" event
 * before the ordinary one. The class keeps no state of its own. Later click methods read the
 * cur_page, pos_ver and pos_hor that an earlier exposure call left on the item, so exposure is
 * expected to come first.
 */
package com.meizu.cloud.statistics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.block.structitem.NewsItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppCouponStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;

import java.util.Map;

public class UxipUploader {

    /**
     * Entry point that tolerates a null item by sending nothing. individuation_game picks the
     * path: true sends the realtime recommendation event and the plain exposure, false sends only
     * the plain exposure.
     */
    public static void uploadExposureEvent(AppStructItem item, String cur_page, int pos) {
        if (item == null)
            return;
        if (item.individuation_game)
            uploadRecomUxipExposureEvent(item, cur_page, pos);
        else
            uploadUxipExposureEvent(item, cur_page, pos);
    }

    public static void uploadExposureEvent(AppAdStructItem item, String cur_page, int pos) {
        if (item == null)
            return;
        if (item.individuation_game)
            uploadRecomUxipExposureEvent(item, cur_page, pos);
        else
            uploadUxipExposureEvent(item, cur_page, pos);
    }

    /**
     * The adapter position is zero-based and pos_ver is stored one-based, so pos 0 becomes pos_ver
     * 1 and pos 4 becomes 5. Any earlier pos_ver is overwritten. The fields are assigned before
     * the map builders are called, and the exposed flag is set only after both events have been
     * handed to StatisticsManager.
     */
    public static void uploadRecomUxipExposureEvent(@NonNull AppStructItem item, String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        Map<String, String> statisticsInfo = StatisticsUtil.buildRecomStatisticMap(item);
        // The builder's return value replaces the map, so the realtime event carries block_id, the
        // pos_ver just set and whatever pos_hor the item already had.
        statisticsInfo = StatisticsUtil.recomStatisticMapAddPos(statisticsInfo, item.block_id, item.pos_ver, item.pos_hor);
        StatisticsManager.instance().onEventRealtimeForUXIP("recom_exp", item.cur_page, statisticsInfo);
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Same two-event sequence as the AppStructItem overload, for ad items.
     */
    public static void uploadRecomUxipExposureEvent(@NonNull AppAdStructItem item, String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        Map<String, String> statisticsInfo = StatisticsUtil.buildRecomStatisticMap(item);
        statisticsInfo = StatisticsUtil.recomStatisticMapAddPos(statisticsInfo, item.block_id, item.pos_ver, item.pos_hor);
        StatisticsManager.instance().onEventRealtimeForUXIP("recom_exp", item.cur_page, statisticsInfo);
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Unlike the other overloads, an existing positive pos_ver is kept. With pos_ver 3 and pos 7
     * it stays 3, while with pos_ver 0 and pos 7 it becomes 8. A null or empty eventName falls
     * back to "exposure".
     */
    public static void uploadUxipExposureEvent(@NonNull AppAdStructItem item, @Nullable String eventName, @Nullable String cur_page, int pos) {
        if (item.pos_ver <= 0)
            item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP(TextUtils.isEmpty(eventName) ? "exposure" : eventName, item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Passes a null event name, so the event is always sent as "exposure".
     */
    public static void uploadUxipExposureEvent(@NonNull AppAdStructItem item, @Nullable String cur_page, int pos) {
        uploadUxipExposureEvent(item, null, cur_page, pos);
    }

    /**
     * The pos argument is ignored here, and pos_ver on the evaluation item is left untouched.
     */
    public static void uploadUxipExposureEvent(@NonNull EvaluateStructItem item, @Nullable String cur_page, int pos) {
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    public static void uploadUxipExposureEvent(@NonNull AppStructItem item, @Nullable String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Same stamping as the plain AppStructItem overload, but the payload comes from the
     * comment-specific map builder.
     */
    public static void uploadCommentUxipExposureEvent(@NonNull AppStructItem item, @Nullable String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildCommentExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Java picks an overload from the argument's declared type, so an item held in an
     * AbstractStrcutItem variable lands here even if a more specific overload exists for its
     * runtime class.
     */
    public static void uploadUxipExposureEvent(@NonNull AbstractStrcutItem item, @Nullable String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Live items use the event name "live_exposure" rather than "exposure".
     */
    public static void uploadUxipExposureEvent(@NonNull GameCSLiveStructItem item, @Nullable String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("live_exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * Uploads a live exposure event without changing the item's position.
     */
    public static void uploadUxipExposureEvent(@NonNull GameCSLiveStructItem item, @Nullable String cur_page) {
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("live_exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * A news item keeps its statistics fields on item.data, so data must be non-null before this
     * is called.
     */
    public static void uploadUxipExposureEvent(@NonNull NewsItem item, @Nullable String cur_page, int pos) {
        item.data.pos_ver = pos + 1;
        item.data.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.data.cur_page, StatisticsUtil.buildNewsExposureDataMap(item));
        item.data.is_uxip_exposured = true;
    }

    public static void uploadUxipExposureEvent(@NonNull NewsStructF7Item item, @Nullable String cur_page, int pos) {
        // The chained assignment gives rank_pos and pos_ver the same one-based value, e.g. pos 2
        // sets both to 3.
        item.rank_pos = item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildNewsExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    public static void uploadUxipExposureEvent(@NonNull CSLiveZonesStructItem item, @Nullable String cur_page, int pos) {
        item.pos_ver = pos + 1;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("live_exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    /**
     * No page is passed in. The event uses the cur_page already stored on the item, normally by a
     * live exposure call.
     */
    public static void uploadUxipLiveRoomClickEvent(@NonNull GameCSLiveStructItem item, String tag) {
        StatisticsManager.instance().onEventOnlyForUXIP("live_room_click", item.cur_page, StatisticsUtil.buildClickLiveMap(item, tag));
    }

    public static void uploadUxipLiveZoneClickEvent(@NonNull CSLiveZonesStructItem item, @Nullable String cur_page) {
        // The page goes straight into the event and is not stored on the zone item.
        StatisticsManager.instance().onEventOnlyForUXIP("live_zone_click", cur_page, StatisticsUtil.buildClickZoneMap(item));
    }

    public static void uploadUxipLiveMoreClickEvent(@NonNull CSTitleItem item, @Nullable String cur_page, @Nullable String target_page) {
        // The horizontal position is fixed at 1, and all three fields are set before the map is
        // built from the item.
        item.pos_hor = 1;
        item.target_page = target_page;
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("live_more_click", cur_page, StatisticsUtil.buildLiveMoreClickMap(item));
    }

    /**
     * Click counterpart of uploadExposureEvent. There is no null check, so item must be non-null.
     * Position and page are not set here; the values already on the item are used.
     */
    public static void uploadUXIP(AppStructItem item) {
        if (item.individuation_game) {
            Map<String, String> statisticsInfo = StatisticsUtil.buildRecomStatisticMap(item);
            statisticsInfo = StatisticsUtil.recomStatisticMapAddPos(statisticsInfo, item.block_id, item.pos_ver, item.pos_hor);
            StatisticsManager.instance().onEventRealtimeForUXIP("recom_click", item.cur_page, statisticsInfo);
        }
        StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, StatisticsUtil.buildClickDataMap(item));
    }

    public static void uploadUXIPCommentClickEvent(AppStructItem item) {
        if (item.individuation_game) {
            Map<String, String> statisticsInfo = StatisticsUtil.buildRecomStatisticMap(item);
            statisticsInfo = StatisticsUtil.recomStatisticMapAddPos(statisticsInfo, item.block_id, item.pos_ver, item.pos_hor);
            StatisticsManager.instance().onEventRealtimeForUXIP("recom_click", item.cur_page, statisticsInfo);
        }
        // Same flow as uploadUXIP, except the ordinary click map is built with the "comment" tag.
        StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, StatisticsUtil.buildClickDataMap(item, "comment"));
    }

    /**
     * Stores the page on the item before building the click map.
     */
    public static void uploadUxipWelfareActivityClickEvent(@NonNull WelfareActivityAdStructItem item, String cur_page) {
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareActivityClickMap(item));
    }

    /**
     * Dispatches on the runtime type. The first matching instanceof branch wins, and an item of
     * none of the listed types sends nothing. GiftCollectionItem is updated through its setter,
     * while the others use the field directly.
     */
    public static <T> void uploadUxipWelfareGiftClickEvent(@NonNull T item, String cur_page) {
        if (item instanceof WelfareGiftAdStructItem) {
            ((WelfareGiftAdStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareGiftClickMap((WelfareGiftAdStructItem) item));
        } else if (item instanceof WelfareGiftStructItem) {
            ((WelfareGiftStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareGiftClickMap((WelfareGiftStructItem) item));
        } else if (item instanceof GiftCollectionItem) {
            ((GiftCollectionItem) item).setCur_page(cur_page);
            StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareGiftClickMap((GiftCollectionItem) item));
        } else if (item instanceof AppCouponStructItem) {
            ((AppCouponStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareGiftClickMap((AppCouponStructItem) item));
        } else if (item instanceof IndividuationGiftVO) {
            ((IndividuationGiftVO) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareGiftClickMap((IndividuationGiftVO) item));
        } else if (item instanceof RnC1GiftVO) {
            ((RnC1GiftVO) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("click", cur_page, StatisticsUtil.buildWelfareGiftClickMap((RnC1GiftVO) item));
        }
    }

    /**
     * Title clicks are sent as "title_click" after the page is stored on the item.
     */
    public static void uploadUxipTitleMoreClickEvent(@NonNull TitleItem item, String cur_page) {
        item.cur_page = cur_page;
        StatisticsManager.instance().onEventOnlyForUXIP("title_click", cur_page, StatisticsUtil.buildTitleMoreClickMap(item));
    }

    /**
     * Welfare exposure dispatcher. The pos argument is not used, and no branch touches pos_ver.
     * Each branch stores the page, sends "exposure" with the map builder given the uncast item,
     * and then marks the item exposed. An unmatched type is ignored without error.
     */
    public static <T> void uploadWelfareUxipExposureEvent(@NonNull T item, @Nullable String cur_page, int pos) {
        if (item instanceof GiftCollectionItem) {
            ((GiftCollectionItem) item).setCur_page(cur_page);
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", ((GiftCollectionItem) item).getCur_page(), StatisticsUtil.buildWelfareExposureDataMap(item));
            ((GiftCollectionItem) item).setIs_uxip_exposured(true);
        } else if (item instanceof WelfareGiftStructItem) {
            ((WelfareGiftStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", ((WelfareGiftStructItem) item).cur_page, StatisticsUtil.buildWelfareExposureDataMap(item));
            ((WelfareGiftStructItem) item).is_uxip_exposured = true;
        } else if (item instanceof WelfareGiftAdStructItem) {
            ((WelfareGiftAdStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", ((WelfareGiftAdStructItem) item).cur_page, StatisticsUtil.buildWelfareExposureDataMap(item));
            ((WelfareGiftAdStructItem) item).is_uxip_exposured = true;
        } else if (item instanceof WelfareActivityAdStructItem) {
            ((WelfareActivityAdStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", ((WelfareActivityAdStructItem) item).cur_page, StatisticsUtil.buildWelfareExposureDataMap(item));
            ((WelfareActivityAdStructItem) item).is_uxip_exposured = true;
        } else if (item instanceof AppCouponStructItem) {
            ((AppCouponStructItem) item).cur_page = cur_page;
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", ((AppCouponStructItem) item).cur_page, StatisticsUtil.buildWelfareExposureDataMap(item));
            ((AppCouponStructItem) item).is_uxip_exposured = true;
        }
    }

    /**
     * count is passed unchanged to the map builder. Nothing is stored on any item.
     */
    public static void uploadUxipRefreshPullDownEvent(int count, String cur_page) {
        StatisticsManager.instance().onEventOnlyForUXIP("refresh_pull_down", cur_page, StatisticsUtil.buildRefreshPullDownMap(count));
    }
}
