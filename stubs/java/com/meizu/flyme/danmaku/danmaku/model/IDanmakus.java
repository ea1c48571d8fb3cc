// Stand-in for the danmaku engine's item collection (com.meizu.flyme.danmaku.danmaku.model.IDanmakus).
package com.meizu.flyme.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    BaseDanmaku first();

    BaseDanmaku last();

    int size();

    boolean isEmpty();

    void clear();

    /** The items in time order. */
    List<BaseDanmaku> items();
}
