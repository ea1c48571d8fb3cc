/*
 * Turns card action links into actions and builds request parameters for cards. handleLink reads
 * the name between "//" and any '?'. For "update", the query is parsed into a map, addParams adds
 * the parameters the card asks for, and the presenter reloads the card. For "calendar", the query
 * is forwarded to a calendar insert screen. addParams also stores on the card a cache key built
 * from the finished map, so it has to run after every other entry is in the map.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;

import java.util.HashMap;
import java.util.List;

public class CardUrlUtil {

    /**
     * Each requested name is trimmed before matching. latitude, longitude and unknown names add
     * nothing, and an empty searchKey is skipped. A null card returns before the cache key is set,
     * while a null name list still sets it.
     */
    public static void addParams(HashMap<String, Object> params, QuickCardModel card, String searchKey) {
        if (card == null) {
            return;
        }
        List<String> higherParameters = card.getHigherParameter();
        if (higherParameters != null) {
            for (String s : higherParameters) {
                LogUtility.d(CardUrlUtil.class.getSimpleName(), "---" + s);
                if ("tel".equals(s.trim())) {
                    params.put("tel", PhoneUtil.getPhoneNumber());
                } else if ("time".equals(s.trim())) {
                    params.put("time", String.valueOf(System.currentTimeMillis()));
                } else if ("latitude".equals(s.trim())) {
                    // 暂不处理

                } else if ("longitude".equals(s.trim())) {
                    // 暂不处理

                } else if ("searchKey".equals(s.trim())) {
                    if (!StringUtil.isEmpty(searchKey)) {
                        params.put("searchKey", searchKey);
                    }
                } else if ("pageSize".equals(s.trim())) {
                    addPageSize(params, card);
                } else if ("pageIndex".equals(s.trim())) {
                    addPageIndex(params, card);
                } else if ("id".equals(s.trim())) {
                    params.put("id", "?id=1");
                }
            }
        }
        // The key embeds every map value, so a request that includes time or pageIndex gets a new
        // key on each call.
        card.setCardCacheKey("HIGHER" + JSON.toJSONString(params) + card.getPackageName());
    }

    /**
     * Only the two game styles get a size, 1 or 8. Any other style leaves pageSize as the link
     * gave it, or absent.
     */
    private static void addPageSize(HashMap<String, Object> params, QuickCardModel card) {
        if (card.getCardStyleUniqueId().equals(CardType.GAME_LARGE_IMAGE)) {
            params.put("pageSize", 1);
        } else if (card.getCardStyleUniqueId().equals(CardType.GAME_RIGHT_OVER)) {
            params.put("pageSize", 8);
        }

    }

    /**
     * Each of the two game styles keeps its own stored counter, so paging one style does not
     * advance the other.
     */
    private static void addPageIndex(HashMap<String, Object> params, QuickCardModel card) {
        if (card.getCardStyleUniqueId().equals(CardType.GAME_LARGE_IMAGE)) {
            params.put("pageIndex", nextPageIndex("user_game_large_image_page_index"));
        } else if (card.getCardStyleUniqueId().equals(CardType.GAME_RIGHT_OVER)) {
            params.put("pageIndex", nextPageIndex("user_game_over_page_index"));
        }
    }

    /**
     * Returns the stored value, or 1 if none is stored, and stores one more, so successive calls
     * yield 1, 2, 3 and so on.
     */
    private static int nextPageIndex(String key) {
        int pageIndex = SPHelper.getInstance().getInt(SPHelper.getBaseSp(),
                key, 1);
        SPHelper.getInstance().putInt(SPHelper.getBaseSp(), key, pageIndex + 1);
        return pageIndex;
    }

    public static void handleLink(String url, QuickCardModel quickCardModel, CardPresenter presenter) {
        int anchorIndex = url.trim().indexOf('?');
        String skipLink = (anchorIndex < 0 ? url : url.substring(0, anchorIndex)).trim();
        int nameStartIndex = skipLink.indexOf("//") + 2;
        String dispatchName = skipLink.substring(nameStartIndex).trim();
        LogUtility.d("skipLink", dispatchName);
        switch (dispatchName) {
            case "update":
                launchWithParams(url, quickCardModel, presenter);
                break;
            case "calendar":
                openCalendar(url);
                break;
            default:
                break;
        }
    }

    /**
     * Pairs without '=' are skipped. Values stay strings, a repeated key
     * keeps its last value, and addParams may then overwrite entries. searchKey is never added
     * because null is passed.
     */
    private static void launchWithParams(String url, QuickCardModel quickCardModel, CardPresenter presenter) {
        // With no '?' the index is -1, so the whole url is read as pairs. Keys and values are
        // taken as written, without URL decoding, and "a=" yields an empty value.
        int paramsIndex = url.trim().indexOf('?');
        String params = url.substring(paramsIndex + 1);
        String[] paramsArray = params.split("&");
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < paramsArray.length; i++) {
            String paramsPair = paramsArray[i];
            int equalityMarkIndex = paramsPair.indexOf('=');
            if (equalityMarkIndex < 0) {
                continue;
            }
            String key = paramsPair.substring(0, equalityMarkIndex);
            String value = paramsPair.substring(equalityMarkIndex + 1, paramsPair.length());
            map.put(key, value);
        }
        // Running addParams last makes the cache key describe the same merged map that loadCard
        // receives.
        addParams(map, quickCardModel, null);
        presenter.loadCard(map, quickCardModel.isActivity());
    }

    private static void openCalendar(String url) {
        int paramsIndex = url.trim().indexOf('?');
        // With no '?' the whole url is appended as the query.
        String params = url.substring(paramsIndex + 1).trim();
        String data = ("mzcal://calendar.flyme.cn/event/insert?" + params).trim();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        LogUtility.d(CardUrlUtil.class.getSimpleName(), data);
        // The intent is limited to one package and started with FLAG_ACTIVITY_NEW_TASK, which
        // Android requires when the context is not an Activity. If no matching app is installed,
        // the ActivityNotFoundException is logged instead of thrown.
        intent.setPackage("com.android.calendar");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            QuickCardManager.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtility.e("CardUrlUtil", "launch error " + e);
        }
    }
}
