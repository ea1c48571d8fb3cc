package com.meizu.flyme.quickcardsdk.cache;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The items each card showed last, by cache key, while the process lives.
 */
public class CardMemoryCache {
    private static final CardMemoryCache sInstance = new CardMemoryCache();

    private final ConcurrentHashMap<String, List<CardItemModel>> mItems = new ConcurrentHashMap<>();

    public static CardMemoryCache getInstance() {
        return sInstance;
    }

    public List<CardItemModel> get(String cacheKey) {
        return cacheKey == null ? null : mItems.get(cacheKey);
    }

    public void put(String cacheKey, List<CardItemModel> items) {
        if (cacheKey == null) {
            return;
        }
        if (items == null) {
            mItems.remove(cacheKey);
        } else {
            mItems.put(cacheKey, items);
        }
    }
}
