/*
 * Fills one quick-card model by one of three routes: a server request through RequestManager2, a
 * cache handler run on a worker thread, or a recent-games list rebuilt from local history records.
 * On the history route, a worker thread compares freshly queried records with cachedPackages:
 * records seen before refresh times on existing cards, records that disappeared have their cards
 * removed, and only new records are sent to the server. Server results are merged with the kept
 * cards, deduplicated, sorted newest first and set on cardModel before the listener is told. cards
 * and cachedPackages are the shared state, and every read or write of them happens under lock.
 */
package com.meizu.flyme.quickcardsdk.loader;

import com.meizu.flyme.quickcardsdk.cache.CardCacheHandler;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.models.QuickGameBean;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.RequestManager2;
import com.meizu.flyme.quickcardsdk.utils.PermissionUtil;
import com.meizu.flyme.quickcardsdk.utils.history.HistoryQuery;
import com.meizu.flyme.quickcardsdk.utils.history.HistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 快应用卡片数据加载类
 */
public class QuickCardLoader {
    /**
     * Null until the first successful merge; while it is null, the whole current history is
     * requested instead of being diffed.
     */
    private List<CardItemModel> cards;                     // 卡片元素列表
    private QuickCardModel cardModel;                      // 卡片model
    /**
     * Only the two-argument constructor sets this; requestCard and loadCards hand it on unchanged.
     */
    private LoadListener<QuickCardModel> callback;         // 加载数据结果的回调
    /**
     * The records the last load was based on. It is replaced before the server answers, and a
     * failed request takes its records back out so they are requested again.
     */
    private List<HistoryRecords.HistoryRecord> cachedPackages;  // 缓存的历史信息
    /**
     * Held across the whole history diff on the worker thread and taken again whenever a result is
     * merged, so the two never interleave.
     */
    private final Object lock = new Object();              // 缓存数据同步锁

    public QuickCardLoader(QuickCardModel model) {
        this.cardModel = model;
    }

    /**
     * 构造方法
     * @param model 卡片信息
     * @param callback 加载数据回调函数
     */
    public QuickCardLoader(QuickCardModel model, LoadListener<QuickCardModel> callback) {
        this.callback = callback;
        this.cardModel = model;
    }

    /**
     * 发送加载数据请求
     * @param param 卡片参数
     * @param needReRequest 是否重新请求
     */
    public void requestCard(Map<String, Object> param, boolean needReRequest) {
        // Hands the model, parameters, flag and callback straight to RequestManager2; this class
        // keeps no state for this route.
        RequestManager2.getInstance().requestHigherCard(cardModel, param, needReRequest, callback);
    }

    /**
     * 从本地加载数据更新卡片消息
     * @param cardCacheHandler 本地更新的回调查询的数据
     * @param param 卡片参数
     */
    public void updateFromCache(final CardCacheHandler cardCacheHandler, final Map<String, Object> param) {
        // The cache lookup runs off the main thread and receives the parameters together with the
        // model's higher-content update time.
        PermissionUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                cardCacheHandler.load(param, cardModel.getHigherContentUpdateTime());
            }
        });
    }

    public void loadCards() {
        // Same as loadCardsFromCache, using the constructor's callback as the listener.
        loadCardsFromCache(callback);
    }

    /**
     * Failure types sent to the listener: 1 when history is empty, 0 when nothing changed since
     * the last load, 2 when the server request failed. Example: cached [a, b] with cards present
     * and history now [b, c] refreshes b's time, removes a's card, and requests only c.
     */
    public void loadCardsFromCache(final LoadListener<QuickCardModel> listener) {
        PermissionUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The whole query and diff run under lock, so a server callback from an earlier
                // load cannot change cards or cachedPackages halfway through.
                synchronized (lock) {
                    List<HistoryRecords.HistoryRecord> records = HistoryQuery.queryRecentGames();
                    // With null or empty history the load stops here; type 1 is posted to the main
                    // thread and the cached state stays untouched.
                    if (records == null || records.size() == 0) {
                        PermissionUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure("no history data", 1);
                            }
                        });
                        return;
                    }
                    boolean hasRecentTimeChanged = false;
                    List<HistoryRecords.HistoryRecord> requestPackages = records;
                    // Diffing needs both earlier records and cards; otherwise requestPackages
                    // stays as the full history.
                    if (cachedPackages != null && cachedPackages.size() != 0) {
                        if (cards != null) {
                            // 查询包名交集，判断是否有更新时间的字段需要更新
                            List<HistoryRecords.HistoryRecord> intersectRecords = new ArrayList<>(records);
                            // Records present both now and last time, matched by HistoryRecord
                            // equality.
                            intersectRecords.retainAll(cachedPackages);

                            // Only ever raises times; the returned flag decides later whether a
                            // load with nothing to request still counts as success.
                            hasRecentTimeChanged = updateRecentTime(cards, intersectRecords);

                            // 查询包名差集，用于判断是否有改变更新时间的字段需要删除
                            List<HistoryRecords.HistoryRecord> diffPackages = new ArrayList<>(cachedPackages);
                            // Cached records no longer in history; removeStaleItems deletes their
                            // cards from cards in place.
                            diffPackages.removeAll(intersectRecords);
                            removeStaleItems(cards, diffPackages);

                            // 查询包名差集，作为接口请求参数，用于从远程服务器获取新的卡片数据
                            requestPackages = new ArrayList<>(records);
                            requestPackages.removeAll(intersectRecords);
                        }
                    }
                    // Stored before the request so the next call diffs against it; the request's
                    // onFailure undoes this for the requested records.
                    cachedPackages = records;

                    // An empty list only arises on the diff path, which requires cards, so cards
                    // is non-null in the branch below.
                    if (requestPackages == null || requestPackages.size() == 0) {
                        // Copied into a final local so the anonymous Runnable can read it.
                        final boolean finalHasRecentTimeChanged = hasRecentTimeChanged;
                        PermissionUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A changed time leads to a re-sort and success; otherwise type 0
                                // tells the listener there is nothing new.
                                if (finalHasRecentTimeChanged) {
                                    // This runs after the worker has released the lock, so the
                                    // lock is taken again before cards is touched.
                                    synchronized (lock) {
                                        cards = sortByUpdateTime(cards);
                                        cardModel.setContent(cards);
                                    }
                                    listener.onSuccess(cardModel);
                                } else {
                                    listener.onFailure("no update data", 0);
                                }
                            }
                        });
                        return;
                    }
                    final List<HistoryRecords.HistoryRecord> finalRequestPackages = requestPackages;
                    // Only package names go to the server; the records are kept so their update
                    // times can be paired with the results.
                    RequestManager2.getInstance().requestRecentGames(extractPackageNames(requestPackages),
                            new INet<List<QuickGameBean>>() {

                        @Override
                        public void onPrepare() {
                            listener.onPrepare();
                        }

                        @Override
                        public void onSuccess(List<QuickGameBean> data) {
                            // New items come first and the old cards are appended;
                            // sortByUpdateTime then drops duplicates and orders the list by time.
                            List<CardItemModel> newCards = buildCardItems(data, finalRequestPackages);
                            synchronized (lock) {
                                if (cards != null) {
                                    newCards.addAll(cards);
                                }
                                cards = sortByUpdateTime(newCards);
                                cardModel.setContent(cards);
                            }
                            listener.onSuccess(cardModel);
                        }

                        @Override
                        public void onFailure(String msg) {
                            synchronized (lock) {
                                // Removes the requested records from cachedPackages so the next
                                // load treats them as new and asks again; the listener then gets
                                // type 2.
                                List<HistoryRecords.HistoryRecord> kept = new ArrayList<>(cachedPackages);
                                kept.removeAll(finalRequestPackages);
                                cachedPackages = kept;
                            }
                            listener.onFailure(msg, 2);
                        }
                    });
                }
            }

        });
    }

    /**
     * Same diff as loadCardsFromCache, except that when there are no new records it always
     * re-sorts and reports success, even if no update time changed.
     */
    public void refreshCards(final LoadListener<QuickCardModel> listener) {
        PermissionUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                synchronized (lock) {
                    List<HistoryRecords.HistoryRecord> records = HistoryQuery.queryRecentGames();
                    if (records == null || records.size() == 0) {
                        PermissionUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure("no history data", 1);
                            }
                        });
                        return;
                    }

                    List<HistoryRecords.HistoryRecord> requestPackages = records;
                    if (cachedPackages != null && cachedPackages.size() != 0) {
                        if (cards != null) {
                            List<HistoryRecords.HistoryRecord> intersectRecords = new ArrayList<>(records);
                            intersectRecords.retainAll(cachedPackages);

                            // The changed flag is ignored here because a refresh succeeds either
                            // way.
                            updateRecentTime(cards, intersectRecords);

                            List<HistoryRecords.HistoryRecord> diffPackages = new ArrayList<>(cachedPackages);
                            diffPackages.removeAll(intersectRecords);
                            removeStaleItems(cards, diffPackages);

                            requestPackages = new ArrayList<>(records);
                            requestPackages.removeAll(intersectRecords);
                        }
                    }
                    cachedPackages = records;

                    // As in loadCardsFromCache, an empty list only arises on the diff path, so
                    // cards is non-null here.
                    if (requestPackages == null || requestPackages.size() == 0) {
                        PermissionUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    cards = sortByUpdateTime(cards);
                                    cardModel.setContent(cards);
                                }
                                listener.onSuccess(cardModel);
                            }
                        });
                        return;
                    }
                    final List<HistoryRecords.HistoryRecord> finalRequestPackages = requestPackages;
                    RequestManager2.getInstance().requestRecentGames(extractPackageNames(requestPackages),
                            new INet<List<QuickGameBean>>() {

                        @Override
                        public void onPrepare() {
                            listener.onPrepare();
                        }

                        @Override
                        public void onSuccess(List<QuickGameBean> data) {
                            // The merge is identical to the one in loadCardsFromCache: new items
                            // plus the old cards, deduplicated and sorted.
                            List<CardItemModel> newCards = buildCardItems(data, finalRequestPackages);
                            synchronized (lock) {
                                if (cards != null) {
                                    newCards.addAll(cards);
                                }
                                cards = sortByUpdateTime(newCards);
                                cardModel.setContent(cards);
                            }
                            listener.onSuccess(cardModel);
                        }

                        @Override
                        public void onFailure(String msg) {
                            synchronized (lock) {
                                // Rolled back as in loadCardsFromCache, so these records are
                                // requested again next time.
                                List<HistoryRecords.HistoryRecord> kept = new ArrayList<>(cachedPackages);
                                kept.removeAll(finalRequestPackages);
                                cachedPackages = kept;
                            }
                            listener.onFailure(msg, 2);
                        }
                    });
                }
            }
        });
    }
    /**
     * Sorts newest first because Long.compare gets its arguments swapped: times 5 and 9 sort as 9,
     * 5.
     */
    private class UpdateTimeComparator implements Comparator<CardItemModel> {

        @Override
        public int compare(CardItemModel o1, CardItemModel o2) {
            return compareRecentUpdate(o1, o2);
        }

        public int compareRecentUpdate(CardItemModel o1, CardItemModel o2) {
            return Long.compare(o2.getRecentUpdateTime(), o1.getRecentUpdateTime());
        }
    }

    /**
     * Returns a new list. The HashSet first drops cards that are equal under CardItemModel's
     * equals and hashCode, which also discards the input order. The comparator then sorts the rest
     * by recent update time, descending.
     */
    private List<CardItemModel> sortByUpdateTime(List<CardItemModel> newCards) {
        HashSet<CardItemModel> uniqueCards = new HashSet<CardItemModel>(newCards);
        List<CardItemModel> sortedCards = new ArrayList<CardItemModel>(uniqueCards);
        Collections.sort(sortedCards, new UpdateTimeComparator());
        return sortedCards;
    }

    /**
     * 删除失效卡片元素
     * @param cards 需要移除失效元素的卡片列表
     * @param diffPackages 已不在历史记录中的缓存记录
     */
    private void removeStaleItems(List<CardItemModel> cards, List<HistoryRecords.HistoryRecord> diffPackages) {
        // A card is marked when its package name is among the stale names or has already appeared
        // on an earlier card, because set.add fails in both cases. Example: stale {a} and cards
        // [a, b, b] mark a and the second b.
        if (cards != null) {
            Set<String> set = new HashSet<>(extractPackageNames(diffPackages));
            List<CardItemModel> staleItems = new ArrayList<>();

            for (CardItemModel card : cards) {
                if (!set.add(card.getRpkPackageName())) {
                    staleItems.add(card);
                }
            }

            // removeAll drops every element equal to a marked card, and cards is changed in place.
            cards.removeAll(staleItems);
        }
    }

    /**
     * Takes each record's getType() value, in order; these serve as package names both for
     * requests and for stale-card matching.
     */
    private List<String> extractPackageNames(List<HistoryRecords.HistoryRecord> records) {
        List<String> packages = new ArrayList<>();
        for (HistoryRecords.HistoryRecord record : records) {
            packages.add(record.getType());
        }
        return packages;
    }

    /**
     * Pairs games and records by position and stops at the shorter list: 3 records and 2 games
     * give 2 items, and the third record's time goes unused. Game i gets record i's update time
     * whatever its package. Null for either list gives an empty result.
     */
    private List<CardItemModel> buildCardItems(List<QuickGameBean> games, List<HistoryRecords.HistoryRecord> records) {
        List<CardItemModel> cardItems = new ArrayList<>();
        if (games != null && records != null) {
            for (int i = 0; i < games.size() && i < records.size(); ++i) {
                // 小心区间越界
                QuickGameBean game = games.get(i);
                CardItemModel item = new CardItemModel();
                item.setType(1);
                item.setImage(game.getIconUrl());
                item.setTitle(game.getName());
                item.setRpkPackageName(game.getPackageName());
                item.setRecentUpdateTime(records.get(i).getUpdateTime());
                cardItems.add(item);
            }
        }
        return cardItems;
    }

    /**
     * For each record, every card with the same package name takes the record's time if it is
     * strictly newer, and the method returns true if any card changed. Example: a card at 100 with
     * a record at 150 becomes 150 and returns true; a record at 100 or 90 leaves it alone.
     */
    private boolean updateRecentTime(List<CardItemModel> cards, List<HistoryRecords.HistoryRecord> recordList) {
        boolean ret = false;
        if (cards != null) {
            for (HistoryRecords.HistoryRecord record : recordList) {
                for (CardItemModel item : cards) {
                    if (!record.getType().equals(item.getRpkPackageName()) || !(record.getUpdateTime() > item.getRecentUpdateTime())) {
                        continue;
                    }
                    ret = true;
                    item.setRecentUpdateTime(record.getUpdateTime());
                }
            }
        }
        return ret;
    }

}
