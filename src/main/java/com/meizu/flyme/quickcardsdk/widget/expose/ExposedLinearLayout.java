/*
 * Makes a LinearLayout card item report its own exposure. There are two once-only reports.
 * onNormalCardExposed sends the show-all stat directly. onCoreCardExposed is also reached when the
 * countdown from startExposedCountDown ends in onTimeUp; it marks the item exposed, increments a
 * per-card count in GameCacheObserver and sends the show-core stat. Flags block repeats until
 * onExposedUpdate resets them. An OnExposedAssistant, when set, can refuse either report and is
 * notified of those sent. Window visibility updates isWindowLayout and is forwarded to any scroll
 * listener.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;

public class ExposedLinearLayout extends LinearLayout implements IExposedItemView {
    private static final String TAG = "ExposedLinearLayout";
    private Rect mRect;//当前view在屏幕中的位置区域
    private boolean isWindowLayout = false;//view是否添加到窗体上
    private CardItemModel mCardItemModel;
    private OnExposedAssistant mOnExposedAssistant;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;
    /**
     * Its time-up listener is this view, which turns expiry into a core exposure attempt.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * -1 until setExposedPosition is called; reported as is.
     */
    private int exposedPosition = -1;
    private QuickCardModel mQuickCardModel;
    private boolean isCoreExposed = false;//真正曝光
    private boolean isNormalExposed = false;//正常曝光

    public ExposedLinearLayout(Context context) {
        this(context, null);
    }

    public ExposedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other constructors chain here, so every instance gets its timer.
     */
    public ExposedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        mCountDownTimer = new CountDownTimer();
        mCountDownTimer.setTime(1 * 1000);
        mCountDownTimer.setOnTimeUpListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling keeps a countdown begun while attached from firing onTimeUp after detach;
        // mRect is released and recreated on the next getRect.
        cancelExposedCountDown();
        mRect = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onExposedUpdate() {
        // Resetting both flags allows this view to report normal and core exposure once more.
        isNormalExposed = false;
        isCoreExposed = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Updated before the listener is called, so isWindowLayout already matches the visibility
        // passed on.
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
        // A fresh empty Rect is returned after detach, because onDetachedFromWindow nulls the
        // field.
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
     * A direct override of the flag that window visibility changes otherwise keep.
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
        // The assistant's veto comes before the once-only test, so it is consulted even after the
        // core report has gone out.
        if (mOnExposedAssistant != null && !mOnExposedAssistant.onCoreCardFactor()) {
            return;
        }
        if (!isCoreExposed && mCardItemModel != null) {
            LogUtility.d(TAG, "---onCardCoreExposed:" + mCardItemModel.getTitle());
            if (mOnExposedAssistant != null) {
                mOnExposedAssistant.onCoreCard();
            }
            // Marking the model means the exposed state goes with the item data, not just with
            // this view.
            mCardItemModel.setExposed(true);
            // mQuickCardModel must be non-null here. The key joins package name and long place id
            // with no separator, and the count goes up by one per core report, 0 to 1 on the
            // first.
            String cacheKey = mQuickCardModel.getPackageName()+mQuickCardModel.getLongPlaceId();
            int exposedSize = GameCacheObserver.getInstance().getExposedCount(cacheKey);
            GameCacheObserver.getInstance().setExposedCount(cacheKey,exposedSize+1);
            StatsReporter.getInstance().reportGameIconShowCore(mQuickCardModel, mCardItemModel, exposedPosition);
            // Set only after reporting, so later calls fall through.
            isCoreExposed = true;
        }
    }

    @Override
    public void onNormalCardExposed() {
        // The same veto-then-once pattern as core exposure, but with no timer, no cache count and
        // no change to the model.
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
