/*
 * Serves a card's item list from three sources: memory through CardMemoryCache, a serialized file
 * through CacheFileHelper, and the server through RequestManager2. It trims that list to the
 * number of items the card style shows, preferring items not yet exposed. A caller runs load,
 * which, based on the stored update time and what is cached, either builds the card at once, reads
 * the disk copy, or requests the server, whose reply comes back through onSuccess or onFailure.
 * The loaded and pending flags track one load cycle, so repeated callbacks in that cycle do
 * nothing. GameCacheObserver holds per-key flags for disk and network loads and the exposure
 * count, and results reach netCallback on the main thread.
 */
package com.meizu.flyme.quickcardsdk.cache;

import android.util.Log;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;
import com.meizu.flyme.quickcardsdk.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 游戏卡片缓存加工
 *
 */

public class CardCacheHandler implements GameCacheObserver.CacheListener, INet {
    /**
     * Source of the cache key, of the style that decides item counts, and the template sent with
     * each network request.
     */
    private QuickCardModel cardModel;
    private INet<QuickCardModel> netCallback;
    /**
     * Package name followed by long place id, used as the memory cache key, the disk file key
     * (hashed there), the suffix of the SharedPreferences keys and the key for the observer flags.
     */
    private String cacheKey;
    private boolean loaded = false;//防止onSuccess和onUpdate时走多次重复部分
    private boolean pending = false;//load后等待onUpdate或onFailure2回调
    /**
     * Sorts unexposed items first. Among items with the same exposed state, the lower exposure
     * count comes first, and on equal counts the earlier latest-exposure time comes first.
     */
    private Comparator exposureComparator = new Comparator() {

        @Override
        public int compare(Object object1, Object object2) {
            CardItemModel cardItemModel1 = (CardItemModel) object1;
            CardItemModel cardItemModel2 = (CardItemModel) object2;
            return compareItems(cardItemModel1, cardItemModel2);
        }

        // Example: an unexposed item and an exposed one return -1 for (unexposed, exposed), so the
        // unexposed one sorts ahead. Two unexposed items with counts 2 and 5 order the count-2
        // item first.
        public int compareItems(CardItemModel itemModel1, CardItemModel itemModel2) {
            if (itemModel1.isExposed() && !itemModel2.isExposed()) {
                return 1;
            } else if (itemModel2.isExposed() && !itemModel1.isExposed()) {
                return -1;
            } else {
                if (itemModel1.getExposedCount() == itemModel2.getExposedCount()) {
                    return Long.compare(itemModel1.getLatestExposedTime(), itemModel2.getLatestExposedTime());
                } else {
                    return itemModel1.getExposedCount() - itemModel2.getExposedCount();
                }
            }
        }
    };

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(Object data) {
        saveCardModel((QuickCardModel) data);
    }

    public CardCacheHandler(QuickCardModel card) {
        this(card, null);
    }

    /**
     * netCallback may be null; every notify helper returns early in that case, so results are then
     * only cached and not delivered.
     */
    public CardCacheHandler(QuickCardModel card, INet<QuickCardModel> netCallback) {
        this.cardModel = card;
        this.netCallback = netCallback;
        this.cacheKey = this.cardModel.getPackageName() + this.cardModel.getLongPlaceId();
    }

    public void setNetCallback(INet<QuickCardModel> netCallback) {
        this.netCallback = netCallback;
    }


    /**
     * Handles a server response. It records the show limit and update time, keeps the cached items
     * if nothing changed, and otherwise replaces the memory and disk copies and restarts exposure
     * counting. It then builds the visible items and tells the observer. The loaded guard makes a
     * second response in the same cycle do nothing.
     */
    public void saveCardModel(QuickCardModel cardModel) {
        if (loaded)
            return;

        // A null model, or one without a content list, means there is nothing to show. The
        // net-loading flag is cleared so a later load can request again, and the caller gets a
        // failure.
        if (cardModel != null && cardModel.getContent() != null) {

            //保存显示个数到sp
            if (cardModel.getShowMax() != 0) {
                // A show limit of 0 is not written, so a limit stored by an earlier response stays
                // in force for buildCardItems.
                SPHelper.getInstance().putInt(SPHelper.getBaseSp(), "user_cache_card_show_max" + cacheKey, cardModel.getShowMax());
            }
            //保存更新时间到sp
            SPHelper.getInstance().putLong(SPHelper.getBaseSp(), "user_cache_card_update_time" + cacheKey, System.currentTimeMillis());
            //内存 读取旧卡片内容
            List<CardItemModel> previousItems = CardMemoryCache.getInstance().get(cacheKey);
            boolean isSame = isSameItems(cardModel.getContent(), previousItems);
            if (!isSame) {
                LogUtility.d("GameCacheHandler", "isItemSame---no");
                //卡片内容有变化 保存新内容
                CardMemoryCache.getInstance().put(cacheKey, cardModel.getContent());
                //磁盘 保存卡片内容
                saveToDisk(cardModel);
                // New content makes the old exposure count meaningless, so it restarts at 0 before
                // items are picked.
                GameCacheObserver.getInstance().setExposedCount(cacheKey, 0);
                buildCardItems(cardModel.getContent());
            } else {
                LogUtility.d("GameCacheHandler", "isItemSame---yes");
                // Building from the previous list reuses the same item objects, so their exposed
                // flags from earlier displays still steer the selection.
                buildCardItems(previousItems);
            }
            loaded = true;
            GameCacheObserver.getInstance().notifyUpdate(cacheKey, true);
        } else {
            //无内容 从后台加载
            GameCacheObserver.getInstance().setHasLoadFromNetMap(cacheKey, false);
            notifyFailure2("", netCallback);
        }
    }

    @Override
    public void onFailure(String msg) {
        if (loaded)
            return;
        notifyFailure2(msg, netCallback);
        loaded = true;
        GameCacheObserver.getInstance().notifyFailure(cacheKey, msg, true);
    }

    @Override
    public void onUpdate() {
        if (pending) {
            if (!loaded) {
                List<CardItemModel> previousItems = CardMemoryCache.getInstance().get(cacheKey);
                if (previousItems != null) {
                    buildCardItems(previousItems);
                }
                loaded = true;
            }
            pending = false;
        }
    }

    @Override
    public void onFailure2(String msg) {
        if (pending) {
            if (!loaded) {
                notifyFailure2(msg, netCallback);
                loaded = true;
            }
            pending = false;
        }
    }

    /**
     * 比较List是否更新 items and CardItemModel 可equals
     *
     * @param newItems      新数据
     * @param previousItems 旧数据
     * @return
     */
    private boolean isSameItems(List<CardItemModel> newItems, List<CardItemModel> previousItems) {
        if (newItems == null || previousItems == null) {
            return false;
        }
        if (newItems.size() != previousItems.size()) {
            return false;
        }
        try {
            CopyOnWriteArrayList<CardItemModel> copyOnWriteArrayList = new CopyOnWriteArrayList();
            copyOnWriteArrayList.addAll(newItems);
            // Both lists must have the same size, the new list must contain every previous item by
            // equals, and titles must match position by position. So [A, B] against [B, A] fails
            // on the title check even though containment passes. Any exception during the
            // comparison counts as different.
            if (copyOnWriteArrayList.containsAll(previousItems)) {
                for (int i = 0; i < previousItems.size(); i++) {
                    if (!previousItems.get(i).getTitle().equals(copyOnWriteArrayList.get(i).getTitle())) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Throwable e) {
            Log.e("GameCacheHandler", "isItemSame error=" + e.getMessage());
        }
        return false;
    }

    /**
     * Starts a cycle: the caller is told the load began, pending is set, and loaded is cleared so
     * the next result is accepted. An update time of -1 means no response was ever saved for this
     * key, so the cache is skipped entirely.
     */
    public void load(Map<String, Object> parameters, long duration) {
        notifyPrepare(netCallback);
        pending = true;
        loaded = false;
        long updateTime = SPHelper.getInstance().getLong(SPHelper.getBaseSp(), "user_cache_card_update_time" + cacheKey, -1L);
        long currentTime = System.currentTimeMillis();
        if (updateTime == -1L) {
            //没有缓存，后台获取
            loadFromNet(parameters, this);
        } else {
            List<CardItemModel> previousItems = CardMemoryCache.getInstance().get(cacheKey);
            // Memory items are used only if duration is positive and below the stored update time,
            // and the save is under 7,200,000 ms (two hours) old. For example, a save 30 minutes
            // ago is 1,800,000 ms old and passes. Otherwise a network request is made.
            if (previousItems != null) {
                //有内存缓存
                if (duration > 0L && duration < updateTime && Math.abs(currentTime - updateTime) < 7200000L) {
                    //初始化数据
                    buildCardItems(previousItems);
                } else {
                    loadFromNet(parameters, this);
                }
            } else {
                //无缓存，从磁盘加载
                loadFromDisk(parameters, duration, this);
            }
        }
    }

    /**
     * Skipped while the observer marks a disk read for this key. The flag is set after either
     * outcome, so a later load does not read the file again unless loadFromDiskCache clears it.
     */
    private void loadFromDisk(final Map<String, Object> parameters, final long duration, final INet<QuickCardModel> netCallback) {
        if (!GameCacheObserver.getInstance().isHasDiskLoading(cacheKey)) {
            QuickCardModel gameCardModel = CacheFileHelper.loadObject(cacheKey);
            if (gameCardModel != null) {
                loadFromDiskCache(gameCardModel, parameters, duration);
            } else {
                //无缓存，远端加载
                loadFromNet(parameters, netCallback);
            }
            GameCacheObserver.getInstance().setHasLoadFromDiskMap(cacheKey, true);
        }
    }

    private void loadFromNet(Map<String, Object> parameters, INet<QuickCardModel> net) {
        // At most one network request per key while the flag is set. The flag is cleared when a
        // null response, or one without content, arrives.
        if (!GameCacheObserver.getInstance().isHasNetLoading(cacheKey)) {
            RequestManager2.getInstance().requestHigherCard(cardModel, parameters, false, net);
            GameCacheObserver.getInstance().setHasLoadFromNetMap(cacheKey, true);
        }
    }

    /**
     * Picks the number of items for the card style, using the stored show limit where the style
     * allows it and a fixed default otherwise. It wraps the chosen items in a fresh model and
     * reports success, or failure when nothing was picked.
     */
    private void buildCardItems(List<CardItemModel> items) {

        CopyOnWriteArrayList<CardItemModel> data = new CopyOnWriteArrayList();
        QuickCardModel model = new QuickCardModel();
        // 0 here means no limit was stored. For example, MULTI_BANNER with no stored limit takes 6
        // items, and GAME_LARGE_IMAGE always takes 1 whatever is stored.
        int showMax = SPHelper.getInstance().getInt(SPHelper.getBaseSp(), "user_cache_card_show_max" + cacheKey, 0);
        if (cardModel.getCardStyleUniqueId().equals(CardType.GAME_RIGHT_OVER)) {
            fillItems(data, items, showMax > 0 ? showMax : 8);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.GAME_LARGE_IMAGE)) {
            fillItems(data, items, 1);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_BANNER)) {
            fillItems(data, items, showMax > 0 ? showMax : 6);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_GAME_COLOR)) {
            fillItems(data, items, 1);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_TWO_IMAGE)) {
            fillItems(data, items, 2);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_LENGTH_COLUMN_NEWS)) {
            fillItems(data, items, showMax > 0 ? showMax : 4);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_WELL)) {
            fillItems(data, items, showMax > 0 ? showMax : 6);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.WELL2)) {
            fillItems(data, items, showMax > 0 ? showMax : 6);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_ROW_MULTI_COLUMN)) {
            fillItems(data, items, showMax > 0 ? showMax : 8);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.BIG_ICON)) {
            fillItems(data, items, showMax > 0 ? showMax : 3);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_SLIDE_RECOMMEND)) {
            fillItems(data, items, showMax > 0 ? showMax : 3);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.BROWSER_ROW_RECOMMEND)) {
            fillItems(data, items, 4);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.SLIDE_SLIP_WITH_BG)) {
            fillItems(data, items, showMax > 0 ? showMax : 8);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.SLIDE_SLIP_WITHOUT_BG)) {
            fillItems(data, items, showMax > 0 ? showMax : 8);
        }

        // The stored value is passed on as is, even when a style default was used for the count.
        model.setShowMax(showMax);
        model.setContent(data);

        // An empty list results from either empty input or a style not listed above; both reach
        // the caller as a failure with an empty message.
        if (data.size() == 0) {
            notifyFailure2("", netCallback);
        } else {
            notifySuccess(model, netCallback);
        }
    }

    /**
     * Serialization and file writing are moved off the main thread when called from it. Otherwise
     * they run inline.
     */
    private void saveToDisk(final QuickCardModel card) {
        if (PermissionUtil.isMainThread()) {
            PermissionUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    CacheFileHelper.saveObject(cacheKey, copyCardModel(card));
                }
            });
        } else {
            CacheFileHelper.saveObject(cacheKey, copyCardModel(card));
        }
    }

    /**
     * Builds a new model field by field. The content gets its own list so later changes to the
     * source list do not affect what is written, but the item objects themselves are shared.
     */
    private QuickCardModel copyCardModel(QuickCardModel cardModel) {
        if (cardModel == null) {
            return null;
        }
        QuickCardModel quickCardModel = new QuickCardModel();
        quickCardModel.setId(cardModel.getId());
        quickCardModel.setPackageName(cardModel.getPackageName());
        quickCardModel.setName(cardModel.getName());
        quickCardModel.setRpkPackageName(cardModel.getRpkPackageName());
        quickCardModel.setIconUrl(cardModel.getIconUrl());
        quickCardModel.setVersionName(cardModel.getVersionName());
        quickCardModel.setVersionCode(cardModel.getVersionCode());
        quickCardModel.setCardCategoryId(cardModel.getCardCategoryId());
        quickCardModel.setCardCategoryName(cardModel.getCardCategoryName());
        quickCardModel.setCardStyleId(cardModel.getCardStyleId());
        quickCardModel.setCardStyleName(cardModel.getCardStyleName());
        quickCardModel.setCardStyleUniqueId(cardModel.getCardStyleUniqueId());
        quickCardModel.setKeyword(cardModel.getKeyword());
        quickCardModel.setShowMax(cardModel.getShowMax());
        quickCardModel.setMinSDKVersion(cardModel.getMinSDKVersion());
        quickCardModel.setConfigType(cardModel.getConfigType());
        if (cardModel.getContent() != null) {
            List<CardItemModel> content = new ArrayList<>(cardModel.getContent().size());
            content.addAll(cardModel.getContent());
            quickCardModel.setContent(content);
        }
        quickCardModel.setButtonConfig(cardModel.getButtonConfig());
        quickCardModel.setExtraTiggerName(cardModel.getExtraTiggerName());
        quickCardModel.setHigherUrl(cardModel.getHigherUrl());
        quickCardModel.setHigherParameter(cardModel.getHigherParameter());
        quickCardModel.setRefreshRate(cardModel.getRefreshRate());
        quickCardModel.setRecommendWord(cardModel.getRecommendWord());
        quickCardModel.setTop(cardModel.getTop());
        quickCardModel.setPreviewUrl(cardModel.getPreviewUrl());
        quickCardModel.setShortcut(cardModel.isShortcut());
        quickCardModel.setOrder(cardModel.getOrder());
        quickCardModel.setActivity(cardModel.isActivity());
        quickCardModel.setLongPlaceId(cardModel.getLongPlaceId());
        quickCardModel.setShowClose(cardModel.getShowClose());
        quickCardModel.setShowName(cardModel.isShowName());
        quickCardModel.setCenter(cardModel.getCenter());
        quickCardModel.setHigherContentUpdateTime(cardModel.getHigherContentUpdateTime());
        quickCardModel.setCardCacheKey(cardModel.getCardCacheKey());
        return quickCardModel;
    }

    /**
     * Moves disk content into memory, then serves it if it is still fresh by the same rule as
     * load. Otherwise it requests the server and clears the disk flag so a later load may read the
     * file again.
     */
    private void loadFromDiskCache(QuickCardModel gameCardModel, Map<String, Object> parameters, long duration) {
        if (loaded)
            return;
        LogUtility.d("GameCacheHandler", "---size:" + gameCardModel.getContent().size());
        //保存内容到内存
        CardMemoryCache.getInstance().put(cacheKey, gameCardModel.getContent());
        //判断是否在2小时内，如果超时重新发起请求
        long updateTime = SPHelper.getInstance().getLong(SPHelper.getBaseSp(), "user_cache_card_update_time" + cacheKey, -1L);
        long currentTime = System.currentTimeMillis();
        // This is the negation of the condition in load. The cache is served only when an update
        // time exists, duration is positive and below it, and the save is less than two hours old.
        if (!(updateTime == -1L || duration <= 0L || duration >= updateTime || Math.abs(currentTime - updateTime) >= 7200000L)) {
            //初始化
            buildCardItems(gameCardModel.getContent());
            loaded = true;
            GameCacheObserver.getInstance().notifyUpdate(cacheKey, false);
        } else {
            loadFromNet(parameters, this);
            GameCacheObserver.getInstance().setHasLoadFromDiskMap(cacheKey, false);
        }
    }

    /**
     * 填充items
     *
     * @param data
     * @param items
     * @param count
     */
    private void fillItems(List<CardItemModel> data, List<CardItemModel> items, int count) {
        // With fewer items than the limit, every item is shown regardless of exposure, and no
        // reset is needed.
        if (items.size() < count) {
            data.addAll(items);
        } else {
            // The first pass takes only unexposed items. Each later round may reset exposure and
            // then tops data up from the whole list, with duplicates skipped.
            addUnexposedItems(data, items, count);
            int i = 0;
            while (data.size() < count) {
                resetExposure(items, count, i);
                addUnexposedItems(data, items, count);
                i++;
                // resetExposure forces a reset when i reaches 10, so a reset happens within 11
                // rounds; a card still short after it holds fewer distinct items than count and
                // keeps those.
                if (i > 10) {
                    break;
                }
            }
        }
    }

    /**
     * 添加没有曝光的内容
     *
     * @param data
     * @param items
     * @param showCount
     */
    private void addUnexposedItems(List<CardItemModel> data, List<CardItemModel> items, int showCount) {
        // Seeding the set with items already chosen keeps an item from being added twice across
        // rounds. Equality follows CardItemModel's equals and hashCode.
        Set<CardItemModel> currentItems = new CopyOnWriteArraySet<>();
        currentItems.addAll(data);
        if (items.size() == 0) {
            return;
        }
        // Sorts the caller's list in place. That list can be the one held in the memory cache, so
        // its order changes for later reads too.
        Collections.sort(items, exposureComparator);
        int i = 0;
        while (i < items.size() && data.size() < showCount) {
            CardItemModel item = items.get(i);
            LogUtility.d("GameCacheHandler", "initCardItemData---" + item.getTitle() + "---exposed:" + item.isExposed());
            if (!item.isExposed()) {
                if (currentItems.add(item)) {
                    LogUtility.d("GameCacheHandler", "initCardItemData---" + item.getTitle());
                    data.add(item);
                }
            }
            i++;
        }
    }

    /**
     * 重置曝光信息
     *
     * @param items
     * @param showCount
     * @param i
     */
    private void resetExposure(List<CardItemModel> items, int showCount, int i) {
        int exposedCount = GameCacheObserver.getInstance().getExposedCount(cacheKey);
        LogUtility.d("GameCacheHandler", "initCardItemData-----exposedCount:" + exposedCount);
        // Resets once the key's exposure count reaches the number of items beyond the limit. For
        // example, with 10 items and a limit of 6, a reset happens at a count of 4 or more, and at
        // round 10 it happens regardless of the count.
        if (exposedCount >= items.size() - showCount || i >= 10) {
            //重置去掉mExposed
            for (CardItemModel item : items) {
                item.setExposed(false);
            }
            //重置去掉曝光记录
            GameCacheObserver.getInstance().setExposedCount(cacheKey, 0);
        }
    }

    /**
     * All three notify helpers ignore a null listener and always call it on the main thread,
     * directly if already there and otherwise by posting.
     */
    private <T> void notifyPrepare(final INet<T> listener) {
        if (listener == null) {
            return;
        }
        if (PermissionUtil.isMainThread()) {
            listener.onPrepare();
        } else {
            PermissionUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPrepare();
                }
            });
        }
    }

    private <T> void notifySuccess(final T data, final INet<T> listener) {
        if (listener == null) {
            return;
        }
        if (PermissionUtil.isMainThread()) {
            listener.onSuccess(data);
        } else {
            PermissionUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(data);
                }
            });
        }
    }

    /**
     * Delivers through the listener's onFailure; the failure message is also logged on the same
     * thread as the call.
     */
    private <T> void notifyFailure2(final String msg, final INet<T> listener) {
        if (listener == null) {
            return;
        }
        if (PermissionUtil.isMainThread()) {
            listener.onFailure(msg);
            LogUtility.e("GameCacheHandler", msg);
        } else {
            PermissionUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg);
                    LogUtility.e("GameCacheHandler", msg);
                }
            });
        }
    }
}
