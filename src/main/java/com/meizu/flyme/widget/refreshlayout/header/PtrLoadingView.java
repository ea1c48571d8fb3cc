/*
 * Pull-to-refresh header that shows a status line and a Lottie animation, driven by the refresh
 * frame's callbacks. The constructor starts two asynchronous animation loads. onUIRefreshPrepare
 * puts the pull-down animation in place, paused. onUIPositionChange then scrubs it by pull
 * distance, swaps the shown state and text, and during loading either pauses it or switches to the
 * looping animation. The state lives in the byte field state, which is set only through
 * updateState; updateState also refreshes the text from the four strings given to setRefreshText,
 * and onUIRefreshComplete clears the recorded loading position for the next pull.
 */
package com.meizu.flyme.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.meizu.flyme.widget.refreshlayout.PtrPullRefreshLayout;
import com.meizu.flyme.widget.refreshlayout.listener.PtrUiCallback;
import com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandler;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;
import com.meizu.util.GlobalHandler;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class PtrLoadingView extends FrameLayout implements PtrUIHandler {

    /**
     * Passed to performHapticFeedback as the feedback constant when the pull crosses the refresh
     * offset.
     */
    public static final int SCROLLER_FLING_END = 21020;

    protected LottieAnimationView animationView;
    protected TextView statusTextView;
    /**
     * Pull-down and looping animations; each stays null until its asset finishes loading, and
     * every use checks for null first.
     */
    private LottieComposition mPrepareComposition;
    private LottieComposition mLoopComposition;

    /**
     * Holds one of the frame's status bytes or PTR_STATUS_READY_TO_REFRESH; updateText reads it.
     */
    protected byte state;
    protected String pullText;
    protected String refreshingText;
    protected String completeText;
    protected String releaseText;
    private boolean hasFlymeFeature = false;
    /**
     * Set once feedback has fired for the current crossing of the refresh offset, and cleared
     * whenever a position update takes the other branch, so each crossing fires at most once.
     */
    protected boolean hapticPerformed = false;
    protected ScrollOffsetListener scrollOffsetListener;

    /**
     * Pull distance in pixels before the pull-down animation starts to advance; recomputed on each
     * measure pass.
     */
    protected int startOffset = 0;
    /**
     * -1 means no loading position has been recorded yet; otherwise it holds the position seen on
     * the first loading update of this refresh.
     */
    protected int lastLoadingPosY = -1;
    private OnJsonPrepareListener mOnJsonPrepareListener;
    private PtrUiCallback mUiCallback;

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Clears the recorded loading position so the next refresh records its own first loading
        // position.
        lastLoadingPosY = -1;
    }

    public PtrLoadingView(Context context) {
        this(context, null);
    }

    public PtrLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getLayoutRes is called from here, inside the superclass constructor for any subclass, so
        // an override must not depend on subclass fields, which are not assigned yet.
        initView();
        initDrawable();
        hasFlymeFeature = false;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        animationView = (LottieAnimationView) findViewById(R.id.lottie_animation_view);
        statusTextView = (TextView) findViewById(androidx.media.R.id.text);
    }

    protected void performHapticFeedbackOnce() {
        // The feedback is posted to GlobalHandler, and the flag is set at once, so repeated
        // position updates before the post runs do not queue a second one.
        if (!hapticPerformed && hasFlymeFeature) {
            GlobalHandler.post(new Runnable() {
                @Override
                public void run() {
                    performHapticFeedback(SCROLLER_FLING_END);
                }
            });
            hapticPerformed = true;
        }
    }

    /**
     * Starts two independent asynchronous loads whose callbacks may arrive in either order, so
     * each callback stores its composition and then asks notifyJsonPrepareListener whether both
     * are ready.
     */
    private void initDrawable() {
        LottieComposition.Factory.fromAssetFileName(getContext(), "game_pulldown.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mPrepareComposition = composition;
                notifyJsonPrepareListener();
            }
        });
        LottieComposition.Factory.fromAssetFileName(getContext(), "game_loop.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLoopComposition = composition;
                notifyJsonPrepareListener();
            }
        });
    }

    /**
     * Fires only when both compositions are loaded and a listener is set, which means from
     * whichever load finishes second; a listener set after both loads have finished is not called,
     * since the setter does not check.
     */
    private void notifyJsonPrepareListener() {
        if (mOnJsonPrepareListener != null && mLoopComposition != null && mPrepareComposition != null) {
            mOnJsonPrepareListener.onJsonPrepareFinish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Converted on every measure pass from 32 by WindowUtil.dip2px; onUIPositionChange reads
        // it when scaling progress.
        startOffset = WindowUtil.dip2px(getContext(), 32.0F);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        animationView.cancelAnimation();
        if (mUiCallback != null) {
            mUiCallback.onReset();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // If the pull-down asset has not loaded yet, nothing changes here, and later setProgress
        // calls act on whatever composition the view already holds.
        if (mPrepareComposition != null) {
            animationView.setComposition(mPrepareComposition);
            // Set to non-looping and paused, so only setProgress in onUIPositionChange moves it.
            animationView.loop(false);
            animationView.pauseAnimation();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (scrollOffsetListener != null) {
            scrollOffsetListener.updateScrollOffset(ptrIndicator.getCurrentPosY());
        }

        // status 2: prepare, 3: loading, 4: complete, 5: release to refresh
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && ptrIndicator.isOverOffsetToRefresh()) {
            updateState(PtrPullRefreshLayout.PTR_STATUS_READY_TO_REFRESH, ptrIndicator);
            performHapticFeedbackOnce();
            invalidate();
        } else {
            updateState(status, ptrIndicator);
            hapticPerformed = false;
        }

        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            if (ptrIndicator.getCurrentPosY() < ptrIndicator.getOffsetToRefresh()) {
                // Progress runs from 0 at startOffset to 1 at the refresh offset and is clamped at
                // 0 below startOffset; for example, startOffset 96, offsetToRefresh 296 and posY
                // 196 give 100 / 200 = 0.5, while posY 50 gives 0.
                int offsetOffset = ptrIndicator.getCurrentPosY() - startOffset;
                float progress = (offsetOffset < 0 ? 0 : (float) offsetOffset)
                        / (float) (ptrIndicator.getOffsetToRefresh() - startOffset);
                animationView.setProgress(progress);
            } else {
                animationView.setProgress(1f);
            }
        }

        if (status == PtrFrameLayout.PTR_STATUS_LOADING) {
            int posY = ptrIndicator.getCurrentPosY();
            // The first loading update only records the position, and later ones compare against
            // that value, which stays fixed until onUIRefreshComplete; for example, with a first
            // value of 300 and offsetToRefresh 296, posY 280 pauses, while posY 296 or 310 plays
            // the loop.
            if (lastLoadingPosY == -1) {
                lastLoadingPosY = posY;
            } else {
                if (posY != ptrIndicator.getOffsetToRefresh() && posY <= lastLoadingPosY) {
                    animationView.loop(false);
                    animationView.pauseAnimation();
                } else {
                    playLoadingLoopAnim();
                }
            }

        }
    }

    /**
     * state is assigned before updateText runs, so overrides of updateText read the new value.
     */
    protected void updateState(byte status, PtrIndicator ptrIndicator) {
        this.state = status;
        updateText(ptrIndicator);
    }

    /**
     * Also callable from outside; it is a no-op until the loop asset has loaded.
     */
    public void playLoadingLoopAnim() {
        if (mLoopComposition != null) {
            animationView.loop(true);
            animationView.setComposition(mLoopComposition);
            animationView.playAnimation();
        }
    }

    /**
     * States other than the four listed leave the previous text in place; the texts stay null
     * until setRefreshText, and TextView shows null as empty.
     */
    protected void updateText(PtrIndicator ptrIndicator) {
        switch (state) {
            case PtrFrameLayout.PTR_STATUS_PREPARE:
                statusTextView.setText(pullText);
                break;
            case PtrFrameLayout.PTR_STATUS_LOADING:
                statusTextView.setText(refreshingText);
                break;
            case PtrFrameLayout.PTR_STATUS_COMPLETE:
                statusTextView.setText(completeText);
                break;
            case PtrPullRefreshLayout.PTR_STATUS_READY_TO_REFRESH:
                statusTextView.setText(releaseText);
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the texts; the shown text changes at the next updateState.
     */
    public void setRefreshText(String pullText, String releaseText, String refreshingText,
                               String completeText) {
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.refreshingText = refreshingText;
        this.completeText = completeText;
    }

    public void setScrollOffsetListener(ScrollOffsetListener scrollOffsetListener) {
        this.scrollOffsetListener = scrollOffsetListener;
    }

    /**
     * Replaces any earlier listener; see notifyJsonPrepareListener for when it fires.
     */
    public void setOnJsonPrepareListener(OnJsonPrepareListener onJsonPrepareListener) {
        this.mOnJsonPrepareListener = onJsonPrepareListener;
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.layout_loading_header;
    }

    public void setUiCallback(PtrUiCallback uiCallback) {
        this.mUiCallback = uiCallback;
    }

    public interface OnJsonPrepareListener {
        void onJsonPrepareFinish();
    }
}
