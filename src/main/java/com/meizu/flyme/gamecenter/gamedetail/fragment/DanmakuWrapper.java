/*
 * Shows an app's player comments as a looping overlay of scrolling text on an IDanmakuView.
 * prepare() configures a DanmakuContext, sets draw and click callbacks, and hands the view a
 * CommentDanmukuParser. That parser pulls comments through CommentDataSource, which blocks on a
 * network request. It then turns up to 20 of them into timed items, each with a user avatar loaded
 * synchronously. bindLifeRecycle() ties pause, resume and teardown to a fragment's lifecycle
 * through three shared atomic flags. quit, startImmediately and startedDanmuku decide when the
 * view may start, resume or loop.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.danmaku.GameCacheStuffer;
import com.meizu.flyme.danmaku.GameDanmaCommentSpan;
import com.meizu.flyme.danmaku.controller.DrawHandler;
import com.meizu.flyme.danmaku.controller.IDanmakuView;
import com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.DanmakuTimer;
import com.meizu.flyme.danmaku.danmaku.model.IDanmakus;
import com.meizu.flyme.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.meizu.flyme.danmaku.danmaku.model.android.DanmakuContext;
import com.meizu.flyme.danmaku.danmaku.model.android.Danmakus;
import com.meizu.flyme.danmaku.danmaku.parser.BaseDanmakuParser;
import com.meizu.flyme.danmaku.danmaku.parser.IDataSource;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.GameCenterApplication;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.thirdparty.glide.GlideApp;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class DanmakuWrapper {
    private AppDetails appDetails;
    private IDanmakuView danmakuView;
    private BaseDanmakuParser danmakuParser;
    /**
     * Set once on fragment DESTROY and never cleared; it stops the prepared callback from starting
     * the view and the finished callback from looping it.
     */
    private AtomicBoolean quit;
    /**
     * Whether the view should start as soon as it reports prepared; seeded from the constructor
     * and forced true by danmakuResume().
     */
    private AtomicBoolean startImmediately;
    /**
     * True only after start() has actually been called on the view, so lifecycle events pause or
     * resume only a running overlay.
     */
    private AtomicBoolean startedDanmuku;
    private DanmakuContext danmakuContext;
    private boolean dark;

    public DanmakuWrapper(IDanmakuView danmakuView, AppDetails appDetails, boolean start) {
        this.appDetails = appDetails;
        this.danmakuView = danmakuView;
        dark = false;
        quit = new AtomicBoolean(false);
        startImmediately = new AtomicBoolean(start);
        startedDanmuku = new AtomicBoolean(false);
    }

    public void setStyle(boolean dark) {
        this.dark = dark;
    }

    /**
     * The lifecycle subscription is registered with the fragment's disposables, so it ends with
     * them. RESUME and PAUSE only act once the overlay has started. RESUME therefore never
     * performs the first start; that happens in the prepared callback or an explicit
     * danmakuResume().
     */
    public void bindLifeRecycle(BaseFragment base) {
        base.addDisposable(
            base.lifecycle()
                .subscribe(new Consumer<FragmentEvent>() {
                    @Override
                    public void accept(FragmentEvent fragmentEvent) throws Exception {
                        if (fragmentEvent == FragmentEvent.RESUME) {
                            if (startedDanmuku.get()) {
                                danmakuResume();
                            }
                        } else if (fragmentEvent == FragmentEvent.PAUSE) {
                            if (startedDanmuku.get()) {
                                danmakuPause();
                            }
                        } else if (fragmentEvent == FragmentEvent.DESTROY) {
                            // Setting quit before the parser and view are torn down keeps the
                            // prepared and drawingFinished callbacks from touching a view that is
                            // being released.
                            quit.set(true);
                            // Stops a parse loop that may still be fetching avatars, so it returns
                            // early with the items built so far.
                            if (danmakuParser != null) {
                                ((CommentDanmukuParser) danmakuParser).quitParse();
                            }
                            if (danmakuView != null) {
                                danmakuView.release();
                                danmakuView = null;
                            }
                        }
                    }
                })
        );
    }

    /**
     * Starts the view the first time it is called once the view is prepared, then resumes it. If
     * the view is not yet prepared, setting startImmediately makes the prepared callback start it
     * later instead.
     */
    public void danmakuResume() {
        if (danmakuView != null && danmakuView.isPrepared()
                && !startedDanmuku.get()) {
            danmakuView.start();
            startedDanmuku.set(true);
        }
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.resume();
        }
        startImmediately.set(true);
    }

    public void danmakuPause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void prepare(boolean dark) {
        this.dark = dark;
        prepare();
    }

    /**
     * Does nothing when the view was released or the app has no evaluates. Those evaluates only
     * gate the overlay; the shown items come from the network request in CommentDataSource. Call
     * setStyle() or prepare(boolean) first, because dark is read here to choose line count and
     * colours.
     */
    public void prepare() {
        if (danmakuView == null) {
            return;
        }
        if (appDetails == null || appDetails.getEvaluates() == null || appDetails
            .getEvaluates().size() == 0) {
            return;
        }
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        int maxLineCount;
        // Night style allows three rows of scrolling items and daytime two.
        if (dark) {
            maxLineCount = 3;
        } else {
            maxLineCount = 2;
        }
        // danmaku type 1: scrolling right to left
        maxLinesPair.put(1, maxLineCount);
        // Overlap prevention is enabled for the same scrolling type that the line limit applies
        // to.
        HashMap<Integer, Boolean> overLappingEnablePair = new HashMap<>();
        overLappingEnablePair.put(1, true);
        danmakuContext = DanmakuContext.create();
        int notifyTextColor;
        // The notify text colour passed to GameCacheStuffer depends on style: a 70% transparent
        // colour resource in dark mode, white otherwise.
        if (dark) {
            notifyTextColor = BaseApplication.getContext().getResources()
                    .getColor(R.color.transparent70);
        } else {
            notifyTextColor = Color.WHITE;
        }
        danmakuContext.setDanmakuStyle(-1, 0f)
            .setDuplicateMergingEnabled(false)
            .setScrollSpeedFactor(2f)
            .preventOverlapping(overLappingEnablePair)
            .setDanmakuMargin(BaseApplication.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.game_coupon_mycoupon_more_margin_right))
            .setCacheStuffer(new GameCacheStuffer(notifyTextColor, BaseApplication
                    .getContext()), new BaseCacheStuffer.Proxy() {
                @Override
                public void prepareDrawing(BaseDanmaku baseDanmaku, boolean b) {

                }

                @Override
                public void releaseResource(BaseDanmaku baseDanmaku) {

                }
            })
            .setMaximumLines(maxLinesPair);
        // The parser is created after the context so both can be passed together to
        // danmakuView.prepare() below; the callbacks are set before that call so the prepared
        // event is not missed.
        danmakuParser = createParser();
        danmakuView
            .setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Auto-start is skipped after DESTROY, or when the wrapper was built with
                    // start false and danmakuResume() has not been called yet.
                    if (danmakuView != null && !quit.get()
                            && startImmediately.get()) {
                        danmakuView.start();
                        startedDanmuku.set(true);
                    }
                }

                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {
                }

                @Override
                public void danmakuShown(BaseDanmaku baseDanmaku) {
                }

                @Override
                public void drawingFinished() {
                    // loop the danmaku from the beginning
                    if (danmakuView != null && !quit.get()) {
                        danmakuView.seekTo((long) 0);
                    }
                }
            });
        danmakuView
            .setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                // Returns true, consuming the click, whenever the clicked set has a last item;
                // nothing else is done with it.
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    final BaseDanmaku latest = danmakus.last();
                    return latest != null;
                }

                @Override
                public boolean onDanmakuLongClick(IDanmakus danmakus) {
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView view) {
                    return false;
                }
            });
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * load() is given a CommentDataSource whose data() blocks, so the actual fetch happens when
     * the parser reads it, not here.
     */
    private BaseDanmakuParser createParser() {
        CommentDanmukuParser parser = new CommentDanmukuParser(dark);
        CommentDataSource dataSource = new CommentDataSource(appDetails);
        parser.load(dataSource);
        return parser;
    }

    /**
     * Keeps its own quit flag, separate from the wrapper's; quitParse() is the only way it is set.
     */
    private static class CommentDanmukuParser extends BaseDanmakuParser {
        private boolean dark;
        private AtomicBoolean quit;

        public CommentDanmukuParser(boolean modeNight) {
            dark = modeNight;
            quit = new AtomicBoolean(false);
        }

        public void quitParse() {
            quit.set(true);
        }

        /**
         * Returns null when a is null; otherwise casts a to CommentDataSource, so any other source
         * type fails here.
         */
        @Override
        protected IDanmakus a() {
            if (a == null) {
                return null;
            }
            Danmakus comments = new Danmakus();
            CommentDataSource dataSource = (CommentDataSource) a;
            getAddAllComment(comments, dataSource.data());
            return comments;
        }

        /**
         * Returns the latest end time among the created items, or 0 when Foreground.get() is null.
         * If quit is set mid-loop, the items already added stay in the list.
         */
        private long getAddAllComment(Danmakus inputDanmakus,
                List<Comment> commentList) {
            if (Foreground.get() == null) {
                return 0L;
            }
            long max = 0L;
            Context context = GameCenterApplication.getContext();
            int commentHeadSize = context.getResources().getDimensionPixelSize(R.dimen.danmu_head_size);
            // Avatars are fetched 20% larger than the span's head size, e.g. a 40px head dimension
            // gives a 48px square request.
            int headSize = Float.valueOf(1.2f * commentHeadSize).intValue();
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.detail_danmu_padding);
            long delay = 600;
            // At most 20 comments are used, matching the page size requested in
            // fetchCommentData(); because i stays below the list size, index always equals i.
            for (int i = 0; i < commentList.size() && i < 20; i++) {
                if (quit.get()) {
                    return max;
                }
                int index = i % commentList.size();
                final Comment comment = commentList.get(index);
                Bitmap headIcon = null;
                // Each avatar load blocks for up to two seconds; a timeout or any other failure
                // falls back to the bundled default head.
                try {
                    headIcon = GlideApp.with(context)
                            .asBitmap()
                            .load(comment.getUser_icon())
                            .apply(new RequestOptions()
                                    .error(R.drawable.ic_default_avatar)
                                    .transform(new CenterCrop()))
                            .submit(headSize, headSize)
                            .get(2, TimeUnit.SECONDS);
                } catch (Exception e) {
                    headIcon = getDefaultCommentHead(context, headSize);
                }
                BaseDanmaku danmaku = h.mDanmakuFactory
                    .createDanmaku(1, h);
                SpannableStringBuilder span = createSpannable(headIcon, comment, commentHeadSize, padding);
                danmaku.text = span;
                danmaku.padding = 0;
                danmaku.priority = 0;
                danmaku.isLive = false;
                float density = getDisplayer().getDensity();
                // Text size scales with screen density, e.g. density 3 gives 12 × 2.8 = 33.6.
                danmaku.textSize = 12f * (density - 0.2f);
                if (dark) {
                    danmaku.textColor = BaseApplication.getContext().getResources()
                            .getColor(R.color.transparent80_white);
                } else {
                    danmaku.textColor = Color.BLACK;
                }
                danmaku.textShadowColor = Color.TRANSPARENT;
                danmaku.setTimer(b);
                danmaku.flags = h.mGlobalFlagValues;
                // The first item appears at 600 ms.
                danmaku.setTime(delay);
                // next danmaku starts later for longer text
                int lenth = span.length();
                // Take an 18-character comment: it is cut to 20 characters (15 plus "...  "),
                // adding 1100 ms. If getDuration() returned 5000, another 400 is added, so the
                // next item would start at 600 + 1500 = 2100 ms.
                delay += lenth * 55
                        + Double.valueOf(0.08 * danmaku.getDuration()).intValue();
                long endTime = danmaku.getTime() + danmaku.getDuration();
                if (endTime > max) {
                    max = endTime;
                }
                inputDanmakus.addItem(danmaku);
            }
            return max;
        }

        /**
         * Loads the bundled default head with no timeout; returns null if that load also fails,
         * which makes createSpannable() produce empty text.
         */
        private Bitmap getDefaultCommentHead(Context context, int headSize) {
            Bitmap headIcon = null;
            try {
                headIcon = GlideApp.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_default_danmu_head)
                        .apply(new RequestOptions().transform(new CenterCrop()))
                        .submit(headSize, headSize)
                        .get();
            } catch (Exception e) {
                headIcon = null;
            }
            return headIcon;
        }

        private SpannableStringBuilder createSpannable(Bitmap headIcon,
                                        Comment comment, int headSize, int padding) {
            // A missing avatar, a missing comment or empty comment text yields an empty builder
            // rather than an item without a head.
            if (headIcon == null || comment == null
                    || TextUtils.isEmpty(comment.getComment())) {
                return new SpannableStringBuilder("");
            }
            SpannableStringBuilder span = new SpannableStringBuilder("");
            final GameDanmaCommentSpan foreSpan = new GameDanmaCommentSpan(headIcon,
                                                    headSize, padding);
            // Trimming and removing newlines keeps each item on one line.
            String content = comment.getComment().trim()
                                .replace("\n", "");
            // Text longer than 15 characters is cut to its first 15 followed by an ellipsis and
            // two spaces.
            if (content.length() > 15) {
                content = String.format("%s...  ", content.substring(0, 15));
            }
            span.append(content);
            // The span covers the whole text so GameDanmaCommentSpan can draw the avatar alongside
            // it.
            span.setSpan(foreSpan, 0, content.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return span;
        }
    }

    /**
     * A one-shot source: its latch starts at 1 and is counted down once, so data() blocks only on
     * its first request.
     */
    private static class CommentDataSource implements
            IDataSource<List<Comment>> {
        private AppDetails details;
        private CountDownLatch wait;

        public CommentDataSource(AppDetails details) {
            this.details = details;
            this.wait = new CountDownLatch(1);
        }

        @Override
        public List<Comment> data() {
            Context context = BaseApplication.getContext();
            return fetchCommentData(context, wait);
        }

        // blocks until the comment request finishes or fails
        private List<Comment> fetchCommentData(final Context context,
                final CountDownLatch wait) {
            // The list is filled from the subscriber's success callback and returned after the
            // latch opens; on error or no data it stays empty.
            final List<Comment> result = new ArrayList<Comment>();
            // Requests comments sorted by score for this app's id, starting at offset 0 with a
            // page size of 20.
            Api.gameService()
                .request2CommentByScore(context, String.valueOf(0),
                        String.valueOf(20), String.valueOf(details.getId()))
                .subscribe(new Consumer<Wrapper<DataWrapper<Comment>>>() {
                    @Override
                    public void accept(
                        Wrapper<DataWrapper<Comment>> dataWrappers)
                        throws Exception {
                        if (dataWrappers != null && dataWrappers.getValue() != null
                                && dataWrappers.getValue().getData() != null
                                && dataWrappers.getValue().getData().size() != 0) {
                            result.addAll(dataWrappers.getValue().getData());
                        }
                        // Both the success and error paths count down, so await() below always
                        // returns once the request finishes either way.
                        wait.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(
                        Throwable throwable) throws Exception {
                        Timber.w(throwable);
                        wait.countDown();
                    }
                });
            // Blocks the calling thread until the request completes; if interrupted, returns
            // whatever the list holds at that moment.
            try {
                wait.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void release() {
            if (this.wait != null && this.wait.getCount() == 1) {
                this.wait.countDown();
            }
        }
    }
}
