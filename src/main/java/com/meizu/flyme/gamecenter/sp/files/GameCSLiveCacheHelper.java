/*
 * Keeps a small persisted list of live-zone items in the SharedPreferences file "cache.game.live",
 * under a key the caller picks. Each stored entry is the item's serialized form from FormatUtil,
 * then ".", then the millisecond time it was written. The manager keeps that raw string set in
 * cache and a parsed copy in games. Callers get a manager from with() and must call key() first to
 * load the set. Adding or deleting items rewrites the whole string set under the key, and result()
 * reads the items back ordered oldest to newest by write time. Items are matched by gameId.
 */
package com.meizu.flyme.gamecenter.sp.files;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.lifecycler.utils.Checker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GameCSLiveCacheHelper {
    public static final String CACHE_FILE_NAME_FOR_GAME_LIVE = "cache.game.live";

    /**
     * Each call returns a new manager with no key; managers share state only through the
     * preferences file.
     */
    public static GameLiveCacheManager with(Context context) {
        return new GameLiveCacheManager(context);
    }

    public static class GameLiveCacheManager implements Action {
        /**
         * Parsed view of cache, used for membership and size checks; rebuilt after loading and
         * after a new game is appended.
         */
        private Set<CSLiveZonesStructItem> games = new HashSet<>();
        private Context context;
        /**
         * Preference key holding the string set; null until key() is called.
         */
        private String key;
        /**
         * Raw "serialized.timestamp" entries matching what was last read or written under the key.
         */
        private Set<String> cache;

        private GameLiveCacheManager(Context context) {
            this.context = context;
        }

        /**
         * Sets the key and at once reloads both cache and games, so it must come before addRecord,
         * delRecord and result; calling it again switches to another key's set.
         */
        public GameLiveCacheManager key(String key) {
            this.key = key;
            initCache();
            return this;
        }

        private void initCache() {
            // The set from getStringSet is copied because cache is later changed in place, and
            // Android preference sets must not be modified directly; a missing key gives an empty
            // set.
            cache = new HashSet<>(SharedPrefer.from(context).open(CACHE_FILE_NAME_FOR_GAME_LIVE).read().getStringSet(key, new HashSet<> ()));
            games = str2class(cache);
        }

        @Override
        public void addRecord(CSLiveZonesStructItem item) {
            if (item == null) {
                return;
            }
            // There are three cases. A stored gameId rewrites its entry with a fresh stamp. A new
            // gameId is appended, after evicting the oldest entry when four are held. An empty
            // store starts over with just this item.
            if (cacheNotEmpty()) {
                if (assertInCache(games, item)) {
                    replaceRecord(item);
                } else {
                    // Example: with four games stored, adding a fifth first drops the entry with
                    // the smallest stamp, so the count stays at four.
                    if (cacheOutOfBound()) {
                        cache = sortAndRemoveSet();
                    }
                    String seq = appendTimeStamp(FormatUtil.transferLiveZoneItem(item));
                    cache.add(seq);
                    update(cache);
                    // games is reparsed so later size and membership checks see the new entry.
                    games = str2class(cache);
                }
            } else {
                createCache(games, item);
            }
        }

        @Override
        public List<CSLiveZonesStructItem> result(int pos_ver) {
            return sortCache(pos_ver);
        }

        @Override
        public void delRecord(CSLiveZonesStructItem item) {
            // Null items and an empty store are ignored; otherwise the key is rewritten even when
            // no entry matched.
            if (item != null && cacheNotEmpty()) {
                if (assertInCache(games, item)) {
                    cache = delGameInCache(item);
                }
                update(cache);
            }

        }

        /**
         * The stamp is the current time in milliseconds, so entries written in the same
         * millisecond get equal stamps.
         */
        private String appendTimeStamp(String seq) {
            return seq + "." + System.currentTimeMillis();
        }

        /**
         * Splits at the last dot, so dots inside the serialized text stay in the json part. json
         * true returns the part before the dot, false the stamp after it. Example: "X.123" gives
         * "X" or "123". It returns null for empty input, or when there is no dot or the only dot
         * is at index 0.
         */
        private String getJsonOrTimeStamp(String original, Boolean json) {
            if (!TextUtils.isEmpty(original)) {
                int index = original.lastIndexOf(".");
                if (index > 0) {
                    return json ? original.substring(0, index) : original.substring(index+1);
                }
            }
            return null;
        }

        /**
         * Inverse of the split above; returns null if either part is empty.
         */
        private String generateJsonAndTimestamp(String json, String timestamp) {
            return (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(timestamp))
                ? json + "." + timestamp : null;
        }

        /**
         * Rewrites the set and persists it; games is not rebuilt, and it still holds the same
         * gameIds.
         */
        private void replaceRecord(CSLiveZonesStructItem item) {
            cache = updateGameInCache(item);
            update(cache);
        }

        /**
         * Reached only when games is empty; it is cleared anyway before the single item is added.
         */
        private void createCache(Set<CSLiveZonesStructItem> games, CSLiveZonesStructItem item) {
            games.clear();
            addCache(games, item);
        }

        /**
         * Serializes all of games with fresh stamps and replaces cache wholesale.
         */
        private void addCache(Set<CSLiveZonesStructItem> games, CSLiveZonesStructItem item) {
            games.add(item);
            cache = class2str(games);
            update(cache);
        }

        /**
         * Builds a new set in which each entry whose gameId matches becomes the item's current
         * serialization with a new stamp, moving it to the newest position; other entries are
         * copied unchanged. The old set is cleared before the new one is returned.
         */
        private Set<String> updateGameInCache(CSLiveZonesStructItem item) {
            Set<String> newList = new HashSet<>();
            if (!Checker.isEmpty(cache)) {
                for (String json : cache) {
                    if (compare(json, item)) {
                        newList.add(appendTimeStamp(FormatUtil.transferLiveZoneItem(item)));
                    } else {
                        newList.add(json);
                    }
                }
            }
            cache.clear();
            return newList;
        }

        /**
         * Copies every entry whose gameId differs from the item; entries that fail to parse are
         * kept, because compare returns false for them.
         */
        private Set<String> delGameInCache(CSLiveZonesStructItem item) {
            Set<String> newList = new HashSet<>();
            if (!Checker.isEmpty(cache)) {
                for (String json : cache) {
                    if (!compare(json, item)) {
                        newList.add(json);
                    }
                }
            }
            return newList;
        }

        /**
         * Indexes entries by stamp, finds the smallest stamp by String order in a TreeSet, and
         * rebuilds every other entry from its json and stamp. Entries that share a stamp collapse
         * into one. It is called only when at least four games are held, so first() has an element
         * to return.
         */
        private Set<String> sortAndRemoveSet() {
            Map<String, String> jsonByTime = new HashMap<>();
            Set<String> times = new HashSet<>();
            Set<String> newList = new HashSet<>();
            if (!Checker.isEmpty(cache)) {
                for (Object json : cache) {
                    String js = json.toString();
                    jsonByTime.put(getJsonOrTimeStamp(js, false), getJsonOrTimeStamp(js, true));
                    times.add(getJsonOrTimeStamp(js, false));
                }
            }
            TreeSet<String> treeSet = new TreeSet<>(times);
            treeSet.comparator();
            String first = treeSet.first();

            Iterator iterator = jsonByTime.keySet().iterator();
            while (iterator.hasNext()) {
                String time = iterator.next().toString();
                String json =  jsonByTime.get(time);
                if (!first.equals(time)) {
                    newList.add(generateJsonAndTimestamp(json, time));
                }
            }
            return newList;
        }

        /**
         * Maps each stamp to its json and walks the stamps in ascending String order, so the
         * oldest comes first. Each parsed item gets pos_hor = stamp count minus items already
         * added: with three entries, the oldest gets 3, then 2, and the newest 1. Unparsable
         * entries are skipped without using up a position.
         */
        private List<CSLiveZonesStructItem> sortCache(int ver) {
            List<CSLiveZonesStructItem> result = new ArrayList<>();
            Map<String, String> jsonByTime = new HashMap<>();
            Set<String> times = new HashSet<>();
            if (Checker.isEmpty(cache)) {
                return result;
            }
            for (Object json : cache) {
                String js = json.toString();
                jsonByTime.put(getJsonOrTimeStamp(js, false), getJsonOrTimeStamp(js, true));
                times.add(getJsonOrTimeStamp(js, false));
            }
            TreeSet<String> treeSet = new TreeSet<>(times);
            treeSet.comparator();

            if (!Checker.isEmpty(treeSet)) {
                for (Object time : treeSet) {
                    String json = jsonByTime.get(time.toString());
                    if (!TextUtils.isEmpty(json)) {
                        CSLiveZonesStructItem item =  FormatUtil.convertLiveZoneItem(json);
                        if (item != null) {
                            item.pos_hor = calculateHorPos(treeSet.size(), result.size());
                            item.pos_ver = ver;
                            result.add(item);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Linear scan by gameId; an item with gameId 0 never matches.
         */
        private boolean assertInCache(Set<CSLiveZonesStructItem> games, CSLiveZonesStructItem another) {
            Iterator it = games.iterator();
            CSLiveZonesStructItem one;
            while (it.hasNext()) {
                one = (CSLiveZonesStructItem)it.next();
                if (compare(one, another)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Threshold checked before appending a new game; at four or more, the oldest entry is
         * evicted.
         */
        private boolean cacheOutOfBound() {
            return games != null && games.size() >= 4;
        }

        /**
         * gameId 0 counts as unknown, so such items never compare equal, not even to themselves.
         */
        private boolean compare(CSLiveZonesStructItem one, CSLiveZonesStructItem another) {
            if (one == null || another == null || one.gameId == 0 || another.gameId == 0) {
                return false;
            }
            if (one.gameId == another.gameId) {
                return true;
            }
            return false;
        }

        /**
         * Strips the stamp and parses the rest before comparing ids; an entry with no stamp or
         * that cannot be parsed never matches.
         */
        private boolean compare(String json, CSLiveZonesStructItem item) {
            if (TextUtils.isEmpty(json) || item == null || item.gameId == 0) {
                return false;
            }
            json = getJsonOrTimeStamp(json, true);
            if (!TextUtils.isEmpty(json)) {
                return compare(FormatUtil.convertLiveZoneItem(json), item);
            }
            return false;
        }
        private boolean cacheNotEmpty() {
            return games != null && games.size() > 0;
        }

        private void edit() {
            edit(games);
        }

        /**
         * Rewrites the key with every item in the given set, each stamped with the current time.
         */
        private void edit(Set<CSLiveZonesStructItem> games) {
            SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(context).open(CACHE_FILE_NAME_FOR_GAME_LIVE).edit()
                    .remove(key).putStringSet(key, class2str(games)));

        }

        /**
         * Removes and then puts the key in one editor, so the stored set is replaced by entries as
         * a whole.
         */
        private void update(Set<String> entries) {
            SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(context).open(CACHE_FILE_NAME_FOR_GAME_LIVE).edit()
                    .remove(key).putStringSet(key, entries));
        }

        /**
         * Every item gets a stamp of roughly the same write time, so any earlier ordering among
         * them is lost.
         */
        private Set<String> class2str(Set<CSLiveZonesStructItem> games) {
            Set<String> cache = new HashSet<>();
            if (!Checker.isEmpty(games)) {
                for (CSLiveZonesStructItem one : games) {
                    cache.add(appendTimeStamp(FormatUtil.transferLiveZoneItem(one)));
                }
            }
            return cache;
        }

        /**
         * Drops each stamp and parses the rest; the parsed set keeps no stamp order.
         */
        private Set<CSLiveZonesStructItem> str2class(Set<String> cache) {
            Set<CSLiveZonesStructItem> games = new HashSet<>();
            if (!Checker.isEmpty(cache)) {
                for (Object one : cache) {
                    games.add(FormatUtil.convertLiveZoneItem(getJsonOrTimeStamp(one.toString(), true)));
                }
            }
            return games;
        }

        /**
         * Example: size 4 and position 0 give 4; the last of four items gets 1.
         */
        private int calculateHorPos(int size, int position) {
            return size - position;
        }
    }

    /**
     * Operations GameLiveCacheManager implements: add or refresh an item, remove one by gameId,
     * and list the stored items with positions filled in.
     */
    public interface Action {
        void addRecord(CSLiveZonesStructItem item);
        void delRecord(CSLiveZonesStructItem item);
        List<CSLiveZonesStructItem> result(int ver);
    }
}
