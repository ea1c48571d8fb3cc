// Stand-in for the danmaku engine's view contract (com.meizu.flyme.danmaku.controller.IDanmakuView).
package com.meizu.flyme.danmaku.controller;

import com.meizu.flyme.danmaku.danmaku.model.IDanmakus;
import com.meizu.flyme.danmaku.danmaku.model.android.DanmakuContext;
import com.meizu.flyme.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void start();

    void pause();

    void resume();

    void seekTo(Long ms);

    void release();

    void show();

    void hide();

    boolean isShown();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }
}
