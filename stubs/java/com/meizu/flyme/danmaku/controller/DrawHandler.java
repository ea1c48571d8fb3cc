// Stand-in for the danmaku engine's draw loop callbacks (com.meizu.flyme.danmaku.controller.DrawHandler).
package com.meizu.flyme.danmaku.controller;

import com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The items are parsed and the view can start. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        /** Every item has run its course. */
        void drawingFinished();
    }
}
