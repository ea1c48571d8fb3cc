// Stand-in for the danmaku engine's view (com.meizu.flyme.danmaku.ui.widget.DanmakuView): parses off the main thread, then scrolls the items across itself.
package com.meizu.flyme.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.flyme.danmaku.controller.DrawHandler;
import com.meizu.flyme.danmaku.controller.IDanmakuView;
import com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.DanmakuTimer;
import com.meizu.flyme.danmaku.danmaku.model.IDanmakus;
import com.meizu.flyme.danmaku.danmaku.model.R2LDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.android.AndroidDisplayer;
import com.meizu.flyme.danmaku.danmaku.model.android.DanmakuContext;
import com.meizu.flyme.danmaku.danmaku.model.android.Danmakus;
import com.meizu.flyme.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DanmakuView extends View implements IDanmakuView {
    private static final int SKIPPED = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer timer = new DanmakuTimer();
    private final AndroidDisplayer displayer = new AndroidDisplayer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> lineTails = new ArrayList<>();
    private final Set<BaseDanmaku> shown = new HashSet<>();

    private BaseDanmakuParser parser;
    private DanmakuContext context;
    private List<BaseDanmaku> items = new ArrayList<>();
    private long endTime;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private volatile boolean prepared;
    private volatile boolean released;
    private boolean playing;
    private boolean finishedNotified;
    private long lastFrame;
    private boolean showFps;
    private boolean drawingCache;
    private long fpsWindowStart;
    private int fpsFrames;
    private int fps;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        displayer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        displayer.setSize(w, h);
        resetLayout();
    }

    @Override
    public void prepare(final BaseDanmakuParser parser, final DanmakuContext context) {
        this.parser = parser;
        this.context = context;
        released = false;
        displayer.setSize(getWidth(), getHeight());
        parser.setConfig(context).setDisplayer(displayer).setTimer(timer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IDanmakus parsed = parser.getDanmakus();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        items = parsed.items();
                        endTime = 0;
                        for (BaseDanmaku d : items) {
                            endTime = Math.max(endTime, d.getTime() + d.getDuration());
                        }
                        prepared = true;
                        if (callback != null) {
                            callback.prepared();
                        }
                    }
                });
            }
        }, "danmaku-parse").start();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        seekTo(0L);
        resume();
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void resume() {
        if (!prepared) {
            return;
        }
        playing = true;
        lastFrame = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    @Override
    public void seekTo(Long ms) {
        timer.update(ms == null ? 0 : ms);
        finishedNotified = false;
        resetLayout();
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (parser != null) {
            parser.release();
        }
        if (context != null) {
            for (BaseDanmaku d : items) {
                context.cacheStuffer.releaseResource(d);
            }
        }
        items = new ArrayList<>();
        resetLayout();
        invalidate();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        if (playing) {
            lastFrame = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void showFPS(boolean show) {
        showFps = show;
    }

    /** This view draws each item straight onto the canvas; the setting is kept only. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
        setClickable(listener != null);
    }

    private void resetLayout() {
        lineTails.clear();
        shown.clear();
        for (BaseDanmaku d : items) {
            d.line = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || context == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (playing) {
            timer.add(now - lastFrame);
            if (callback != null) {
                callback.updateTimer(timer);
            }
        }
        lastFrame = now;
        long t = timer.currMillisecond;
        for (BaseDanmaku d : items) {
            if (!d.isShownAt(t)) {
                continue;
            }
            if (!d.isMeasured()) {
                context.cacheStuffer.measure(d, paint, false);
            }
            if (d instanceof R2LDanmaku && d.line == -1) {
                layout((R2LDanmaku) d, t);
            }
            if (d.line == SKIPPED) {
                continue;
            }
            float[] rect = d.getRectAtTime(displayer, t);
            context.cacheStuffer.drawDanmaku(d, canvas, rect[0], rect[1], false, paint);
            if (shown.add(d) && callback != null) {
                callback.danmakuShown(d);
            }
        }
        if (showFps) {
            drawFps(canvas, now);
        }
        if (playing && t >= endTime && !finishedNotified) {
            finishedNotified = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !released) {
                        callback.drawingFinished();
                    }
                }
            });
        }
        if (playing && isShown()) {
            postInvalidateOnAnimation();
        }
    }

    /** Puts a scrolling item on the first line whose last item has fully entered the screen. */
    private void layout(R2LDanmaku d, long t) {
        int type = d.getType();
        float lineHeight = d.paintHeight + context.danmakuMargin;
        int maxLines = lineHeight <= 0 ? 1 : Math.max(1, (int) (getHeight() / lineHeight));
        Integer limit = context.maximumLines.get(type);
        if (limit != null && limit > 0) {
            maxLines = Math.min(maxLines, limit);
        }
        while (lineTails.size() < maxLines) {
            lineTails.add(null);
        }
        for (int i = 0; i < maxLines; i++) {
            BaseDanmaku tail = lineTails.get(i);
            boolean free = tail == null || !tail.isShownAt(t)
                    || ((R2LDanmaku) tail).getLeftAt(displayer, t) + tail.paintWidth < displayer.getWidth();
            if (free) {
                d.line = i;
                d.top = i * lineHeight;
                lineTails.set(i, d);
                return;
            }
        }
        Boolean prevent = context.preventOverlapping.get(type);
        if (prevent != null && prevent) {
            d.line = SKIPPED;
        } else {
            d.line = 0;
            d.top = 0;
            if (!lineTails.isEmpty()) {
                lineTails.set(0, d);
            }
        }
    }

    private void drawFps(Canvas canvas, long now) {
        fpsFrames++;
        if (now - fpsWindowStart >= 1000) {
            fps = fpsFrames;
            fpsFrames = 0;
            fpsWindowStart = now;
        }
        paint.setColor(Color.RED);
        paint.setAlpha(255);
        canvas.drawText("fps " + fps, 10, getHeight() - 10, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Danmakus hit = new Danmakus();
            long t = timer.currMillisecond;
            for (BaseDanmaku d : shown) {
                if (!d.isShownAt(t)) {
                    continue;
                }
                float[] r = d.getRectAtTime(displayer, t);
                if (event.getX() >= r[0] && event.getX() <= r[2] && event.getY() >= r[1] && event.getY() <= r[3]) {
                    hit.addItem(d);
                }
            }
            boolean handled = !hit.isEmpty() && clickListener.onDanmakuClick(hit);
            if (!handled) {
                handled = clickListener.onViewClick(this);
            }
            if (!handled) {
                performClick();
            }
            return true;
        }
        return true;
    }
}
