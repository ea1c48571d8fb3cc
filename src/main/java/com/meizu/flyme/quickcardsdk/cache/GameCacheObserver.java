/*
 * Tracks, per business key, the listeners waiting on cached game data, together with a
 * network-loading flag, a disk-loading flag and an exposure counter. One shared instance is
 * created lazily. Callers register a listener, set a loading flag before a load starts, and end it
 * with notifyUpdate or notifyFailure, which call every listener for that key and clear the
 * matching flag. The exposure count is read from shared preferences on first use, then kept in
 * memory, and each write goes to both.
 */
package com.meizu.flyme.quickcardsdk.cache;

import android.text.TextUtils;

import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCacheObserver {

    public interface CacheListener {
        void onUpdate();
        void onFailure2(String reason);
    }

    private static final String TAG = "GameCacheObserver";

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private volatile static GameCacheObserver sInstance;

    /**
     * Listener lists are created on first register and are kept in the map even after every
     * listener is removed.
     */
    private Map<String, List<CacheListener>> observerMap = new HashMap<>();
    /**
     * A missing key and false both mean no network load is running; see isHasNetLoading.
     */
    private Map<String, Boolean> hasLoadFromNetMap = new HashMap<String, Boolean>();
    private Map<String, Boolean> hasLoadFromDiskMap = new HashMap<String, Boolean>();
    /**
     * In-memory mirror of the persisted exposure counts, filled on first read per key.
     */
    private Map<String, Integer> exposedCountMap = new HashMap<String, Integer>();


    private GameCacheObserver() {

    }

    public static GameCacheObserver getInstance() {
        if (sInstance == null) {
            synchronized (GameCacheObserver.class) {
                if (sInstance == null) {
                    sInstance = new GameCacheObserver();
                }
            }
        }
        return sInstance;
    }

    /**
     * When no listener was ever registered for biz, nothing is called and the flag is not cleared.
     * An emptied list is still non-null, so its flag is cleared.
     */
    public void notifyUpdate(String biz, boolean isFromNet) {
            List<CacheListener> cacheListenerList = observerMap.get(biz);
            if (cacheListenerList != null) {
                LogUtility.d(TAG, "notifyUpdate---" + cacheListenerList.size());
                for (CacheListener cacheListener : cacheListenerList) {
                    cacheListener.onUpdate();
                }
                // Only the flag for the source that finished is reset; a disk result leaves a
                // running network load marked.
                if (isFromNet) {
                    hasLoadFromNetMap.put(biz, false);
                } else {
                    hasLoadFromDiskMap.put(biz, false);
                }
            }
    }

    /**
     * Same rules as notifyUpdate, except listeners receive onFailure2 with the reason.
     */
    public void notifyFailure(String biz, String reason, boolean isFromNet) {

        List<CacheListener> cacheListenerList = observerMap.get(biz);
        if (cacheListenerList != null) {
            for (CacheListener cacheListener : cacheListenerList) {
                cacheListener.onFailure2(reason);
            }
            if (isFromNet) {
                hasLoadFromNetMap.put(biz, false);
            } else {
                hasLoadFromDiskMap.put(biz, false);
            }
        }
    }

    public void registerObserverListener(String biz, CacheListener cacheListener) {
        // Both flags are seeded to false on the first sight of a key, even when the listener or
        // key is then rejected below.
        if (hasLoadFromNetMap.get(biz) == null) {
            hasLoadFromNetMap.put(biz, false);
        }
        if (hasLoadFromDiskMap.get(biz) == null) {
            hasLoadFromDiskMap.put(biz, false);
        }
        // Null listeners and null or empty keys are not stored. The same listener added twice is
        // stored twice and called twice per notify.
        if (cacheListener != null && !TextUtils.isEmpty(biz)) {
            List<CacheListener> cacheListenerList = observerMap.get(biz);
            if (cacheListenerList != null) {
                cacheListenerList.add(cacheListener);
            } else {
                cacheListenerList = new ArrayList<>();
                observerMap.put(biz, cacheListenerList);
                cacheListenerList.add(cacheListener);
            }
        }
    }

    public void unRegisterObserverListener(String biz, CacheListener cacheListener) {
        if (cacheListener != null && !TextUtils.isEmpty(biz)) {
            List<CacheListener> cacheListenerList = observerMap.get(biz);
            if (cacheListenerList != null) {
                LogUtility.d(TAG, "unRegisterObserverListener---" + cacheListenerList.size());
                // Removes only the first matching entry, so a listener registered twice stays
                // registered once.
                cacheListenerList.remove(cacheListener);
            }
        }
    }

    public boolean isHasNetLoading(String biz) {
        // The null check avoids unboxing a missing entry; an unknown key reads as false.
        return hasLoadFromNetMap.get(biz) == null ? false : hasLoadFromNetMap.get(biz);
    }

    public boolean isHasDiskLoading(String biz) {
        return hasLoadFromDiskMap.get(biz) == null ? false : hasLoadFromDiskMap.get(biz);
    }

    public void setHasLoadFromNetMap(String biz, boolean has) {
        hasLoadFromNetMap.put(biz, has);
    }

    public void setHasLoadFromDiskMap(String biz, boolean has) {
        hasLoadFromDiskMap.put(biz, has);
    }


    public int getExposedCount(String biz) {
        if (exposedCountMap.get(biz) == null) {
            // Stored under biz plus "exposedCount", e.g. "game" gives "gameexposedCount", with 0
            // when absent. After this first read, later reads use the cached value.
            int count = SPHelper.getInstance().getInt(SPHelper.getBaseSp(), biz + "exposedCount", 0);
            exposedCountMap.put(biz, count);
        }
        return exposedCountMap.get(biz);
    }

    public void setExposedCount(String biz, int count) {
        // Updates the cache and the persisted value together so a later cold read returns the same
        // count.
        exposedCountMap.put(biz, count);
        SPHelper.getInstance().putInt(SPHelper.getBaseSp(),biz + "exposedCount", count);
    }

}
