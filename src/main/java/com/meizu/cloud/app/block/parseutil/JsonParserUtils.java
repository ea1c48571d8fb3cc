package com.meizu.cloud.app.block.parseutil;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.meizu.cloud.app.block.requestitem.AdBigStructItem;
import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.ChannelStructItem;
import com.meizu.cloud.app.block.requestitem.ContsRow1Col4StructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.requestitem.RollingPlayStructItem;
import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ActivityRownCol1Item;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.block.structitem.AdR1CnBlock;
import com.meizu.cloud.app.block.structitem.AdvertiseItem;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveZoneDetailAdvertisementItem;
import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.block.structitem.CategoryGridItem;
import com.meizu.cloud.app.block.structitem.CategoryTag6Item;
import com.meizu.cloud.app.block.structitem.ChannelColItem;
import com.meizu.cloud.app.block.structitem.CloseBetaItem;
import com.meizu.cloud.app.block.structitem.ContsRow1Col4Item;
import com.meizu.cloud.app.block.structitem.EvaluateRow1ColnItem;
import com.meizu.cloud.app.block.structitem.GiftRnC1Block;
import com.meizu.cloud.app.block.structitem.GirlImagesItem;
import com.meizu.cloud.app.block.structitem.GameQualityItem;
import com.meizu.cloud.app.block.structitem.GuiderRnC4F8Block;
import com.meizu.cloud.app.block.structitem.IndividuationGiftR1CnBlock;
import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.InfoR1CnExpandBlock;
import com.meizu.cloud.app.block.structitem.InfoRnC1BigImgExpandBlock;
import com.meizu.cloud.app.block.structitem.NewsItem;
import com.meizu.cloud.app.block.structitem.PullToRefreshItem;
import com.meizu.cloud.app.block.structitem.RankR3C1ExpandBlock;
import com.meizu.cloud.app.block.structitem.RollMessageItem;
import com.meizu.cloud.app.block.structitem.RollingPlayItem;
import com.meizu.cloud.app.block.structitem.Row1Col1F6Item;
import com.meizu.cloud.app.block.structitem.Row1Col2AppItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.Row1ColnItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.block.structitem.Row2Col2AppVerItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structitem.RowNCol4Item;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structitem.WelfareRow1Col1CouponItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnActivityAdItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftAdItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftItem;
import com.meizu.cloud.app.request.model.CSLiveBlockResultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.ActivityStructItem;
import com.meizu.cloud.app.request.structitem.AppCouponStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZoneDetailAdvertisementStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.CategoryStructItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GirlFeedImagesStructItem;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.request.model.MsgItem;
import com.meizu.cloud.app.request.structitem.MsgStructItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.request.structitem.NewsStructItem;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "blocks" of a page answer into rows. Each block is {id, name, type, url, more, change,
 * data: [...]}: its title (when it has a name) becomes a TitleItem, its data the rows of the
 * style its type names. Blocks of an unknown type are left out.
 */
public class JsonParserUtils {

    public static ArrayList<AbsBlockItem> parseBlockList(Context context, JSONArray blocks, long currentMillis) {
        return parseBlockList(context, blocks, currentMillis, null);
    }

    public static ArrayList<AbsBlockItem> parseBlockList(Context context, JSONArray blocks, long currentMillis,
                                                         AppSubscribedEventSourceParam sourceParam) {
        if (blocks == null) {
            return null;
        }
        ArrayList<AbsBlockItem> result = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            if (block != null) {
                parseBlock(block, currentMillis, sourceParam, result);
            }
        }
        return result;
    }

    private static void parseBlock(JSONObject block, long currentMillis, AppSubscribedEventSourceParam sourceParam,
                                   List<AbsBlockItem> out) {
        String type = block.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        int blockId = block.getIntValue("id");
        String name = block.getString("name");
        JSONArray data = block.getJSONArray("data");
        String curPage = sourceParam != null ? sourceParam.getCurrent_page() : null;
        List<AbsBlockItem> rows = new ArrayList<>();
        switch (type) {
            case Constants.BlockStyle.BLOCK_TYPE_BANNER: {
                RollingPlayStructItem rolling = new RollingPlayStructItem(name, type, block.getString("url"), false);
                rolling.mSubItems = new ArrayList<>();
                for (AppAdStructItem ad : toList(data, AppAdStructItem.class, block, curPage)) {
                    rolling.mSubItems.add(ad);
                }
                RollingPlayItem item = new RollingPlayItem();
                item.rollingPlayItem = rolling;
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_PULLTOREFRESH: {
                // the pull header's ad: no row of its own, the page takes it out of the list
                List<AppAdStructItem> ads = toList(data, AppAdStructItem.class, block, curPage);
                if (!ads.isEmpty()) {
                    PullToRefreshItem item = new PullToRefreshItem();
                    item.structItem = ads.get(0);
                    item.blockId = blockId;
                    out.add(item);
                }
                return;
            }
            case Constants.BlockStyle.BLOCK_TYPE_ADVERTISE:
                addRows(toList(data, AppAdStructItem.class, block, curPage), 2, rows, (ads, i) -> {
                    AdvertiseItem item = new AdvertiseItem();
                    item.advertise1 = ads.get(i);
                    item.advertise2 = at(ads, i + 1);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_AD_BIG:
            case Constants.BlockStyle.BLOCK_TYPE_SPECIAL_R1_C1:
                addRows(toList(data, AdBigStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    AdBigItem item = new AdBigItem();
                    item.mAdBigStructItem = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_AD_APP_BIG:
                addRows(toList(data, AppAdBigStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    AdAppBigItem item = new AdAppBigItem();
                    item.mAppAdBigStructItem = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_INDIE_GAME_ROWN_COL1_F6:
                addRows(toList(data, AppAdBigStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    AdAppBigItem item = new AdAppBigItem(items.get(i));
                    item.setIndieGameSingleStyle();
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROW1_COL2:
            case Constants.BlockStyle.BLOCK_TYPE_ROW1_COL2_F5:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 2, rows, (apps, i) -> {
                    Row1Col2AppItem item = new Row1Col2AppItem();
                    item.app1 = apps.get(i);
                    item.app2 = at(apps, i + 1);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROW1_COL3:
            case Constants.BlockStyle.BLOCK_TYPE_ROW1_COL3_F5:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 3, rows, (apps, i) -> {
                    Row1Col3AppVerItem item = new Row1Col3AppVerItem();
                    item.mAppStructItem1 = apps.get(i);
                    item.mAppStructItem2 = at(apps, i + 1);
                    item.mAppStructItem3 = at(apps, i + 2);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROW1_COL4:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 4, rows, (apps, i) -> {
                    Row1Col4AppVerItem item = new Row1Col4AppVerItem();
                    item.mAppStructItem1 = apps.get(i);
                    item.mAppStructItem2 = at(apps, i + 1);
                    item.mAppStructItem3 = at(apps, i + 2);
                    item.mAppStructItem4 = at(apps, i + 3);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROW2_COL2:
            case Constants.BlockStyle.BLOCK_TYPE_ROW2_COL2_F5:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 4, rows, (apps, i) -> {
                    Row2Col2AppVerItem item = new Row2Col2AppVerItem();
                    item.mAppStructItem1 = apps.get(i);
                    item.mAppStructItem2 = at(apps, i + 1);
                    item.mAppStructItem3 = at(apps, i + 2);
                    item.mAppStructItem4 = at(apps, i + 3);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROW3_COL1:
            case Constants.BlockStyle.BLOCK_TYPE_ROW3_COL1_F5:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    SingleRowAppItem item = new SingleRowAppItem();
                    item.app = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROW1_COL1_F6:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    Row1Col1F6Item item = new Row1Col1F6Item();
                    item.app = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROWN_COL3_F6: {
                RowNCol3Item item = new RowNCol3Item();
                item.appStructItems.addAll(toList(data, AppUpdateStructItem.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.RecomBlockStyle.ROWN_COL4_F6: {
                RowNCol4Item item = new RowNCol4Item();
                item.appStructItems.addAll(toList(data, AppUpdateStructItem.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_NEWS:
                addRows(toList(data, NewsStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    NewsItem item = new NewsItem();
                    item.data = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_AD_ROW1_COLN: {
                AdR1CnBlock item = new AdR1CnBlock();
                item.data.addAll(toList(data, AppAdStructItem.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_INDIVIDUATION_GIFT_RN_C1_F8: {
                IndividuationGiftR1CnBlock item = new IndividuationGiftR1CnBlock();
                item.data.addAll(toList(data, IndividuationGiftVO.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_INFO_R1_CN_EXPAND: {
                InfoR1CnExpandBlock item = new InfoR1CnExpandBlock();
                item.data.addAll(toList(data, InfoR1C1Item.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_INFO_RN_C1_BIG_IMG_EXPAND: {
                InfoRnC1BigImgExpandBlock item = new InfoRnC1BigImgExpandBlock();
                item.data.addAll(toList(data, InfoR1C1Item.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_RANK_R3_C1_EXPAND: {
                RankR3C1ExpandBlock item = new RankR3C1ExpandBlock();
                for (AppUpdateStructItem app : toList(data, AppUpdateStructItem.class, block, curPage)) {
                    SingleRowAppItem row = new SingleRowAppItem();
                    row.app = app;
                    item.data.add(row);
                }
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_RANK_LIVE_ROWN_COL2_F6:
            case Constants.BlockStyle.BLOCK_TYPE_RANK_LIVE_AUTO_ROWN_COL2_F7:
                addRows(toList(data, GameCSLiveStructItem.class, block, curPage), 2, rows, (lives, i) -> {
                    CSLiveBlockItem item = new CSLiveBlockItem();
                    item.data.addAll(lives.subList(i, Math.min(i + 2, lives.size())));
                    item.setNX2Style();
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_CHANNEL: {
                ChannelColItem item = new ChannelColItem();
                item.mChannelStructItems = toList(data, ChannelStructItem.class, block, curPage);
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_PLAY_ACTIVITY_ROWN_COL1_F7: {
                ActivityRownCol1Item item = new ActivityRownCol1Item();
                item.appStructItems.addAll(toList(data, ActivityStructItem.class, block, curPage));
                item.setActivitySingleStyle();
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROWN_COL1_F6:
            case Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROWN_COL1_F6_AUTO:
            case Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROWN_COL2_F6:
            case Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROWN_COL2_F6_AUTO:
            case Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROW1_COL1_F6: {
                WelfareRownColnActivityAdItem item = new WelfareRownColnActivityAdItem();
                item.appStructItems.addAll(toList(data, WelfareActivityAdStructItem.class, block, curPage));
                if (type.startsWith(Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROWN_COL2_F6)) {
                    item.setActivityRownCol2Style();
                } else if (type.equals(Constants.BlockStyle.BLOCK_TYPE_ACTIVITY_ROW1_COL1_F6)) {
                    item.setActivityRecommendStyle();
                } else {
                    item.setActivityRownSingleStyle();
                }
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL1_F6:
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL1_F6_AUTO:
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL2_F6_AUTO:
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL4_F6:
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL4_F6_AUTO:
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROW1_COL1_F6: {
                WelfareRownColnGiftItem item = new WelfareRownColnGiftItem();
                item.appStructItems.addAll(toList(data, WelfareGiftStructItem.class, block, curPage));
                boolean auto = type.endsWith("_auto");
                if (type.startsWith(Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL1_F6)) {
                    if (auto) {
                        item.setGiftRownSingleAutoStyle();
                    } else {
                        item.setGiftRownSingleStyle();
                    }
                } else if (type.startsWith(Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL2_F6)) {
                    item.setGiftRownCol2AutoStyle();
                } else if (type.equals(Constants.BlockStyle.BLOCK_TYPE_GIFT_ROW1_COL1_F6)) {
                    item.setGiftRecommendStyle();
                } else if (auto) {
                    item.setRownCol4AutoStyle();
                } else {
                    item.setRownCol4Style();
                }
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROW1_COLN_F6:
            case Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL2_F6: {
                WelfareRownColnGiftAdItem item = new WelfareRownColnGiftAdItem();
                item.appStructItems.addAll(toList(data, WelfareGiftAdStructItem.class, block, curPage));
                if (type.equals(Constants.BlockStyle.BLOCK_TYPE_GIFT_ROWN_COL2_F6)) {
                    item.setGiftRownCol2Style();
                } else {
                    item.setRow1ColnStyle();
                }
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_COUPON_ROW1_COL1_F6:
                addRows(toList(data, AppCouponStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    WelfareRow1Col1CouponItem item = new WelfareRow1Col1CouponItem();
                    item.appStructItem = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_EVALUATE_ROW1_COLN_F7: {
                EvaluateRow1ColnItem item = new EvaluateRow1ColnItem();
                item.appStructItems.addAll(toList(data, EvaluateStructItem.class, block, curPage));
                item.setEvaluateRow1ColnStyle();
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_GIRL_IMAGES:
            case Constants.BlockStyle.BLOCK_TYPE_GIRL_IMAGES_F7:
            case Constants.BlockStyle.BLOCK_TYPE_SUB_GIRL_IMAGES: {
                GirlImagesItem item = new GirlImagesItem();
                item.data.addAll(toList(data, GirlFeedImagesStructItem.class, block, curPage));
                if (!Constants.BlockStyle.BLOCK_TYPE_GIRL_IMAGES.equals(type)) {
                    item.setF7Style();
                }
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.ROW1_COLN_F6:
            case Constants.BlockStyle.ROW1_COLN_F7: {
                Row1ColnItem item = new Row1ColnItem();
                item.appStructItems.addAll(toList(data, AppUpdateStructItem.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_BEST_F6_MIN:
            case Constants.BlockStyle.BLOCK_TYPE_BEST_F6_MIDDLE:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    AdAppF6Item item = new AdAppF6Item();
                    item.app = items.get(i);
                    if (Constants.BlockStyle.BLOCK_TYPE_BEST_F6_MIN.equals(type)) {
                        item.setSmallStyle();
                    } else {
                        item.setMiddleStyle();
                    }
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_ROLL_MESSAGE: {
                RollMessageItem item = new RollMessageItem();
                item.mSingleMessageStructItem = toList(data, SingleMessageStructItem.class, block, curPage);
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_CONTS_ROW1_COL4:
                addRows(toList(data, ContsRow1Col4StructItem.class, block, curPage), 4, rows, (conts, i) -> {
                    ContsRow1Col4Item item = new ContsRow1Col4Item();
                    item.item1 = conts.get(i);
                    item.item2 = at(conts, i + 1);
                    item.item3 = at(conts, i + 2);
                    item.item4 = at(conts, i + 3);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_GAME_QUALITY:
                addRows(toList(data, GameQualityStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    GameQualityItem item = new GameQualityItem();
                    item.mGameQualityStructItem = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_CATEGORY_TAG:
                addRows(toList(data, CategoryStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    CategoryTag6Item item = new CategoryTag6Item();
                    item.categoryStruct = items.get(i);
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_TYPE_CATEGORY_SET: {
                CategoryGridItem item = new CategoryGridItem();
                item.structItemList = toList(data, CategoryStructItem.class, block, curPage);
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_TYPE_CLOSE_BETA:
                addRows(toList(data, AppUpdateStructItem.class, block, curPage), 1, rows, (items, i) -> {
                    CloseBetaItem item = new CloseBetaItem();
                    item.app = items.get(i);
                    item.serverTime = currentMillis;
                    if (item.app.betagame_extend != null) {
                        // when the server's time was read here, against which its time moves on
                        item.app.betagame_extend.current_local_time = System.currentTimeMillis();
                    }
                    return item;
                });
                break;
            case Constants.BlockStyle.BLOCK_INDIVIDUATION_COLLECT_R1_CN_F7: {
                // games with welfare for this player (data, data_size of them shown, the whole list
                // behind "all") and news about them (infos)
                IndividualCollectR1CnF7Item item = new IndividualCollectR1CnF7Item();
                item.data_size = block.getIntValue("data_size");
                item.welfares = new ArrayList<>(toBeans(data, IndividualCollectR1CnF7Item.Welfare.class));
                item.infos = toBeans(block.getJSONArray("infos"), IndividualCollectR1CnF7Item.InfosBean.class);
                item.uxipPageSourceInfo = new UxipPageSourceInfo();
                item.uxipPageSourceInfo.block_id = blockId;
                item.uxipPageSourceInfo.block_name = name;
                item.uxipPageSourceInfo.block_type = type;
                item.uxipPageSourceInfo.cur_page = curPage;
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_GUIDER_RN_C4_F8: {
                GuiderRnC4F8Block item = new GuiderRnC4F8Block(toList(data, RecommendAppStructItem.class, block, curPage));
                rows.add(item);
                break;
            }
            case Constants.BlockStyle.BLOCK_GIFT_RN_C1_F8: {
                GiftRnC1Block item = new GiftRnC1Block();
                item.data.addAll(toList(data, RnC1GiftVO.class, block, curPage));
                rows.add(item);
                break;
            }
            default:
                return;
        }
        if (rows.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            String color = block.getString("title_color"), img = block.getString("title_img");
            boolean more = block.getBooleanValue("more"), change = block.getBooleanValue("change");
            // a live block's title is the live title whose "More" the feed opens
            TitleItem title = type.startsWith("rank_live") ? new CSTitleItem(color, img, name, type, more, change, blockId)
                    : new TitleItem(color, img, name, type, more, change, blockId);
            title.url = block.getString("url");
            title.cur_page = curPage;
            title.child = data == null ? 0 : data.size();
            out.add(title);
        }
        for (AbsBlockItem row : rows) {
            row.blockId = blockId;
            row.childSize = data == null ? 0 : data.size();
            out.add(row);
        }
    }

    /** Makes the row that starts at items[i]. */
    private interface RowMaker<T> {
        AbsBlockItem make(List<T> items, int i);
    }

    /** One row for every perRow items of the block, in order. */
    private static <T> void addRows(List<T> items, int perRow, List<AbsBlockItem> rows, RowMaker<T> maker) {
        for (int i = 0; i < items.size(); i += perRow) {
            rows.add(maker.make(items, i));
        }
    }

    /** items[i], or null past the end (the last row of a block may be short). */
    private static <T> T at(List<T> items, int i) {
        return i < items.size() ? items.get(i) : null;
    }

    /** Items of a bean whose fields have no setters. */
    private static <T> List<T> toBeans(JSONArray data, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                list.add(JSON.parseObject(data.getString(i), clazz, Feature.SupportNonPublicField));
            }
        }
        return list;
    }

    /**
     * The block's items as clazz, each stamped with the block it came from and its 1-based slot.
     */
    private static <T extends AbstractStrcutItem> List<T> toList(JSONArray data, Class<T> clazz, JSONObject block,
                                                                   String curPage) {
        List<T> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject json = data.getJSONObject(i);
            if (json == null) {
                continue;
            }
            T item = json.toJavaObject(clazz);
            item.block_id = block.getIntValue("id");
            item.block_name = block.getString("name");
            item.block_type = block.getString("type");
            item.profile_id = block.getLongValue("profile_id");
            item.rank_id = block.getLongValue("rank_id");
            item.pos_hor = i + 1;
            if (curPage != null) {
                item.cur_page = curPage;
            }
            list.add(item);
        }
        return list;
    }

    public static CSLiveZonesItem parseGameZones(List<JSONObject> data) {
        CSLiveZonesItem item = new CSLiveZonesItem();
        item.structItemList = new ArrayList<>();
        if (data != null) {
            for (JSONObject json : data) {
                item.structItemList.add(json.toJavaObject(CSLiveZonesStructItem.class));
            }
        }
        return item;
    }

    public static CSLiveBlockItem parse2X2GameVideos(CSLiveBlockResultModel<JSONObject> model) {
        CSLiveBlockItem item = new CSLiveBlockItem();
        item.set2X2Style();
        item.data = new ArrayList<>();
        if (model != null && model.getData() != null) {
            for (JSONObject json : model.getData()) {
                GameCSLiveStructItem live = json.toJavaObject(GameCSLiveStructItem.class);
                live.block_id = model.id;
                live.block_name = model.getName();
                live.block_type = model.getType();
                item.data.add(live);
            }
        }
        return item;
    }

    public static CSTitleItem parseTitleItem(CSLiveBlockResultModel<JSONObject> model) {
        CSTitleItem item = new CSTitleItem(null, null, model.getName(), model.getType(), model.getMore(), false, model.id);
        item.url = model.getUrl();
        item.block_id = model.id;
        item.block_name = model.getName();
        return item.mixture(model.getMixtureLive());
    }

    public static AdBigItem parseAdItems(List<JSONObject> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        AdBigItem item = new AdBigItem();
        item.mAdBigStructItem = data.get(0).toJavaObject(AdBigStructItem.class);
        item.setCSLiveStyle();
        return item;
    }

    public static CSLiveZoneDetailAdvertisementItem parseZoneDetaiAdvertisement(List<JSONObject> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        CSLiveZoneDetailAdvertisementItem item = new CSLiveZoneDetailAdvertisementItem();
        item.structItem = data.get(0).toJavaObject(CSLiveZoneDetailAdvertisementStructItem.class);
        return item;
    }

    /**
     * A page of messages. Each message's extendContent is kept as its raw json
     * (MsgItem.CommonExtendContent), which the message's type reads into its kind when opened.
     */
    public static ResultModel<MsgStructItem> parseMsgItems(String json) {
        ResultModel<MsgStructItem> model = JSON.parseObject(json, new TypeReference<ResultModel<MsgStructItem>>() {
        });
        JSONObject value = JSON.parseObject(json).getJSONObject("value");
        JSONArray messages = value != null ? value.getJSONArray("messages") : null;
        if (model != null && model.getValue() != null && messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                Object extend = messages.getJSONObject(i).get("extendContent");
                MsgItem.CommonExtendContent content = null;
                if (extend != null) {
                    content = new MsgItem.CommonExtendContent();
                    content.json = extend.toString();
                }
                model.getValue().getMessages().get(i).setExtendContent(content);
            }
        }
        return model;
    }

    /**
     * The news list of a game's detail page: value.data of the answer, each item tagged with the
     * page it shows on.
     */
    public static List<NewsStructF7Item> parseDetailNativeNewsList(String json, String pageName) {
        List<NewsStructF7Item> list = new ArrayList<>();
        JSONObject root = JSON.parseObject(json);
        if (root == null) {
            return list;
        }
        JSONObject value = root.getJSONObject("value");
        JSONArray data = value != null ? value.getJSONArray("data") : null;
        if (data == null) {
            return list;
        }
        for (int i = 0; i < data.size(); i++) {
            NewsStructF7Item item = data.getJSONObject(i).toJavaObject(NewsStructF7Item.class);
            item.cur_page = pageName;
            list.add(item);
        }
        return list;
    }
}
