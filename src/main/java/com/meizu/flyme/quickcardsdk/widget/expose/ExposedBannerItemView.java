/*
 * Tracks when one card item in a banner page has been seen and reports it. A normal exposure goes
 * out through onNormalCardExposed. A core exposure follows the countdown started by
 * startExposedCountDown: its time-up callback calls onCoreCardExposed, which marks the item
 * exposed, bumps a shared count in GameCacheObserver and reports. Each kind is reported once until
 * onExposedUpdate clears both flags. An optional OnExposedAssistant can veto either report and is
 * told when one is sent. Window visibility is tracked and passed on to the scroll listener.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;

import flyme.support.v4.view.BannerItemView;

public class ExposedBannerItemView extends BannerItemView implements IExposedItemView {
    private static final String TAG = "ExposedBannerItemView";
    private Rect mRect;//当前view在屏幕中的位置区域
    private boolean isWindowLayout = false;//view是否添加到窗体上
    private CardItemModel mCardItemModel;
    private OnExposedAssistant mOnExposedAssistant;
    /**
     * Its listener is this view, so expiry lands in onTimeUp.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Stays -1 until set and is passed unchanged to both stats reports.
     */
    private int exposedPosition = -1;
    private QuickCardModel mQuickCardModel;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;
    private boolean isCoreExposed = false;//真正曝光
    private boolean isNormalExposed = false;//正常曝光

    public ExposedBannerItemView(Context context) {
        this(context, null);
    }

    public ExposedBannerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedBannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mCountDownTimer = new com.meizu.flyme.quickcardsdk.utils.CountDownTimer();
        mCountDownTimer.setTime(1000);//1秒
        mCountDownTimer.setOnTimeUpListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps a countdown begun while attached from reaching onTimeUp after
        // detach. The rect is dropped and rebuilt by getRect.
        cancelExposedCountDown();
        mRect = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onExposedUpdate() {
        // Clearing both flags lets the next normal and core exposures report again.
        isNormalExposed = false;
        isCoreExposed = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The flag is updated before the listener runs, so the listener sees the new value.
        if (visibility == View.VISIBLE) {
            isWindowLayout = true;
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            isWindowLayout = false;
        }
        if (mOnRecyclerScrollListener != null) {
            mOnRecyclerScrollListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public Rect getRect() {
        // Created lazily and cleared on detach, so the first call after reattaching gets a new
        // empty Rect.
        if (mRect == null) {
            mRect = new Rect();
        }
        return mRect;
    }

    @Override
    public boolean isWindowLayout() {
        return isWindowLayout;
    }

    /**
     * Sets the flag directly; the next window visibility change overwrites it.
     */
    public void setWindowLayout(boolean windowLayout) {
        isWindowLayout = windowLayout;
    }

    @Override
    public void setRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener) {
        this.mOnRecyclerScrollListener = onRecyclerScrollListener;
    }

    @Override
    public void setExposedAssistant(OnExposedAssistant onExposedAssistant) {
        this.mOnExposedAssistant = onExposedAssistant;
    }

    @Override
    public void startExposedCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    @Override
    public void cancelExposedCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public boolean isNormalExposed() {
        return isNormalExposed;
    }

    @Override
    public boolean isCoreExposed() {
        return isCoreExposed;
    }

    public CardItemModel getCardItemModel() {
        return mCardItemModel;
    }

    @Override
    public void setCardItemModel(CardItemModel cardItemModel) {
        mCardItemModel = cardItemModel;
    }

    @Override
    public void setExposedPosition(int exposedPosition) {
        this.exposedPosition = exposedPosition;
    }

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }
    @Override
    public void setQuickCardModel(QuickCardModel quickCardModel) {
        this.mQuickCardModel = quickCardModel;
    }

    @Override
    public void onTimeUp() {
        onCoreCardExposed();
    }

    @Override
    public void onCoreCardExposed() {
        // The veto is checked before the already-exposed test, so the assistant is asked on every
        // call.
        if (mOnExposedAssistant != null && !mOnExposedAssistant.onCoreCardFactor()) {
            return;
        }
        if (!isCoreExposed && mCardItemModel != null) {
            LogUtility.d(TAG, "---onCardCoreExposed:" + mCardItemModel.getTitle());
            if (mOnExposedAssistant != null) {
                mOnExposedAssistant.onCoreCard();
            }
            // mQuickCardModel must be set by now, because the cache key and report both use it.
            mCardItemModel.setExposed(true);
            // The key is the package name followed directly by the long place id. The stored count
            // is read and written back plus one, so 4 becomes 5.
            String cacheKey = mQuickCardModel.getPackageName()+mQuickCardModel.getLongPlaceId();
            int exposedSize = GameCacheObserver.getInstance().getExposedCount(cacheKey);
            GameCacheObserver.getInstance().setExposedCount(cacheKey,exposedSize+1);
            StatsReporter.getInstance().reportGameIconShowCore(mQuickCardModel, mCardItemModel, exposedPosition);
            // Set last, after the report, so any later call skips this block.
            isCoreExposed = true;
        }
    }

    @Override
    public void onNormalCardExposed() {
        // As with core exposure, the veto runs before the once-only check.
        if (mOnExposedAssistant != null && !mOnExposedAssistant.onNormalCardFactor()) {
            return;
        }
        if (!isNormalExposed && mCardItemModel != null) {
            LogUtility.d(TAG, "---onCardNormalExposed:" + mCardItemModel.getTitle());
            if (mOnExposedAssistant != null) {
                mOnExposedAssistant.onNormalCard();
            }
            StatsReporter.getInstance().reportGameIconShowAll(mQuickCardModel, mCardItemModel, exposedPosition);
            isNormalExposed = true;
        }
    }
}
