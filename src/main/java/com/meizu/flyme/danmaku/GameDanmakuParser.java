/*
 * Parser whose a() returns a new, empty Danmakus collection.
 */
package com.meizu.flyme.danmaku;

import com.meizu.flyme.danmaku.danmaku.model.IDanmakus;
import com.meizu.flyme.danmaku.danmaku.model.android.Danmakus;
import com.meizu.flyme.danmaku.danmaku.parser.BaseDanmakuParser;

public class GameDanmakuParser extends BaseDanmakuParser {
    @Override
    protected IDanmakus a() {
        return new Danmakus();
    }
}
