// Stand-in for the danmaku engine's parser base (com.meizu.flyme.danmaku.danmaku.parser.BaseDanmakuParser): a() turns the data source into items.
package com.meizu.flyme.danmaku.danmaku.parser;

import com.meizu.flyme.danmaku.danmaku.model.DanmakuTimer;
import com.meizu.flyme.danmaku.danmaku.model.IDanmakus;
import com.meizu.flyme.danmaku.danmaku.model.IDisplayer;
import com.meizu.flyme.danmaku.danmaku.model.android.DanmakuContext;
import com.meizu.flyme.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    /** The data source. */
    protected IDataSource<?> a;
    /** The play clock the items keep. */
    protected DanmakuTimer b;
    /** The settings, with the item factory. */
    protected DanmakuContext h;
    private IDisplayer displayer;
    private IDanmakus danmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        a = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        h = context;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        b = timer;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    public DanmakuTimer getTimer() {
        return b;
    }

    /** Parses once; later calls give the same items. */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            IDanmakus parsed = a();
            danmakus = parsed == null ? new Danmakus() : parsed;
            releaseDataSource();
        }
        return danmakus;
    }

    protected abstract IDanmakus a();

    protected void releaseDataSource() {
        IDataSource<?> source = a;
        a = null;
        if (source != null) {
            source.release();
        }
    }

    public void release() {
        releaseDataSource();
    }
}
