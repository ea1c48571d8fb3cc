/*
 * Tracks when a card item view has been seen and reports two levels of exposure for it. A normal
 * exposure is reported as soon as onNormalCardExposed runs. A core exposure is reported when the
 * countdown started by startExposedCountDown reaches its time-up callback. Each level reports at
 * most once until onExposedUpdate clears its flag, and an optional assistant can block either
 * report or be told of it. The card, quick card and position setters should run before exposure,
 * because the core path reads the quick card model without a null check. Window visibility is kept
 * as a flag for callers and passed on to the scroll listener.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;

@RemoteViews.RemoteView
public class ExposedRelativeLayout extends RelativeLayout implements IExposedItemView{

    private static final String TAG = "ExposedRelativeLayout";
    private CardItemModel mCardItemModel;
    private QuickCardModel mQuickCardModel;
    private Rect mRect;
    private boolean isWindowLayout = false;
    /**
     * Stays -1 when setExposedPosition was never called, and is then the position sent with both
     * reports.
     */
    private int exposedPosition =- 1;
    private boolean isCoreExposed = false;
    private boolean isNormalExposed = false;
    private CountDownTimer mCountDownTimer;
    private OnExposedAssistant mOnExposedAssistant;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;

    public ExposedRelativeLayout(Context context) {
        this(context, null);
    }

    public ExposedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExposedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExposedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView(){
        mRect = new Rect();
        mCountDownTimer = new CountDownTimer();
        mCountDownTimer.setTime(1000);
        // Registering this view as the listener routes the timer's expiry to onTimeUp and so to
        // the core exposure.
        mCountDownTimer.setOnTimeUpListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown so an item that leaves the window does not go on toward a core
        // exposure.
        cancelExposedCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    public void onExposedUpdate(){
        // Clears both once-only flags so the next exposure calls report again.
        isNormalExposed = false;
        isCoreExposed = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE, GONE and INVISIBLE change the flag, but the listener is told of every
        // value.
        if(visibility == View.VISIBLE){
            isWindowLayout = true;
        }else if(visibility == View.GONE || visibility == View.INVISIBLE){
            isWindowLayout = false;
        }

        if(mOnRecyclerScrollListener != null){
            mOnRecyclerScrollListener.onVisibilityChanged(visibility);
        }
    }



    @Override
    public Rect getRect() {
        // Returns the same Rect on every call so callers can fill it in place without allocating;
        // the null branch only recreates it if it is missing.
        if(mRect == null){
            mRect = new Rect();
        }
        return mRect;
    }

    @Override
    public boolean isWindowLayout() {
        return isWindowLayout;
    }

    public void setWindowLayout(boolean isWindowLayout){
        this.isWindowLayout = isWindowLayout;
    }

    @Override
    public void setRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener) {
        mOnRecyclerScrollListener = onRecyclerScrollListener;
    }

    @Override
    public void setExposedAssistant(OnExposedAssistant exposedAssistant) {
        this.mOnExposedAssistant = exposedAssistant;
    }

    @Override
    public void startExposedCountDown(){
        if(mCountDownTimer != null){
            mCountDownTimer.start();
        }
    }

    @Override
    public void cancelExposedCountDown(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }

    @Override
    public boolean isNormalExposed(){
        return isNormalExposed;
    }

    @Override
    public boolean isCoreExposed(){
        return isCoreExposed;
    }

    public CardItemModel getCardItemModel(){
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

    public QuickCardModel getQuickCardModel(){
        return mQuickCardModel;
    }

    @Override
    public void setQuickCardModel(QuickCardModel quickCardModel) {
        mQuickCardModel = quickCardModel;
    }

    @Override
    public void onTimeUp() {
        onCoreCardExposed();
    }

    @Override
    public void onCoreCardExposed(){
        // A veto returns before the flag is set, so a later call can still report once the
        // assistant allows it.
        if(mOnExposedAssistant != null && !mOnExposedAssistant.onCoreCardFactor()){
            return;
        }
        // Nothing is reported or counted until a card item model is set.
        if(!isCoreExposed && mCardItemModel != null){
            LogUtility.d(TAG,"---onCardCoreExposed:"+mCardItemModel.getTitle());
            if(mOnExposedAssistant != null){
                mOnExposedAssistant.onCoreCard();
            }
            mCardItemModel.setExposed(true);
            // Exposures are counted per package name joined with the long place id; if the cache
            // holds 2 for that key, the pre-increment stores 3.
            String key = mQuickCardModel.getPackageName()+mQuickCardModel.getLongPlaceId();
            int count = GameCacheObserver.getInstance().getExposedCount(key);
            GameCacheObserver.getInstance().setExposedCount(key, ++count);
            StatsReporter.getInstance().reportGameIconShowCore(mQuickCardModel, mCardItemModel, exposedPosition);
            // Set only after the report, so only a completed report blocks repeats.
            isCoreExposed = true;
        }
    }

    @Override
    public void onNormalCardExposed(){
        // Same veto rule as the core path: returning here leaves isNormalExposed false.
        if(mOnExposedAssistant != null && !mOnExposedAssistant.onNormalCardFactor()){
            return;
        }
        if(!isNormalExposed && mCardItemModel != null){
            LogUtility.d(TAG,"---onCardNormalExposed:"+mCardItemModel.getTitle());
            if(mOnExposedAssistant != null){
                mOnExposedAssistant.onNormalCard();
            }
            // Unlike the core path, this path changes no exposure count in the cache.
            StatsReporter.getInstance().reportGameIconShowAll(mQuickCardModel, mCardItemModel, exposedPosition);
            isNormalExposed = true;
        }
    }

}
