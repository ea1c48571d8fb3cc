/*
 * Base class for quick-card views that tracks a card's lifecycle in boolean flags and turns
 * visibility into statistics reports. The host drives onCreate, onResume, onShow, onHide, onPause
 * and onDestroy. onShow and onHide act only once isCreated and isCreateSuccessed are both true,
 * and they delegate to the subclass's onCardShow and onCardHide. A first show reports a normal
 * exposure, and the CountDownTimer, started and cancelled through the exposure interface, reports
 * a core exposure when it calls onTimeUp. Window visibility changes hand the view to
 * CardLifeHelper, and onUpdate clears both exposure flags so a refreshed card is reported again.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.presenter.WeakViewPresenter;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.ICardListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.rclayout.RCLinearLayout;

/**
 * 快应用卡片View基础类
 */
public abstract class BaseCardView extends RCLinearLayout implements IBaseView,IExposedView{
    public static final String TAG = "BaseCardView";

    protected boolean isCreated = false;
    protected boolean isResumed = false;
    protected boolean isShow = false;
    public boolean isRefresh = false;
    protected boolean isCreateSuccessed = false;
    /**
     * Set by onResume only after a successful creation, and cleared by the next onShow and by
     * onCreate.
     */
    protected boolean isFirstShowAfterCreated = false; //创建OK后首次显示(onresume后show)
    protected boolean isDataRefreshViewNotUpdate = false; //数据刷新，view没有更新
    protected boolean isImageFirstLoad = true;
    /**
     * True while window visibility is VISIBLE or INVISIBLE, false after GONE.
     */
    private boolean isWindowLayout = false;  //View被add到Window
    protected ICardListener mICardListener; //卡片监听器
    /**
     * Cleared by onUpdate, so a refreshed card reports its normal exposure again.
     */
    protected boolean isNormalExposed = false; //是否执行过正常曝光
    /**
     * Cleared by onCreate and onUpdate, and set once a core exposure is reported.
     */
    protected boolean isCoreExposed = false;  //是否执行过核心曝光
    protected QuickCardModel mQuickCardModel; //卡片Model
    private CardConfig mCardConfig;  //卡片配置
    private CountDownTimer mCountDownTimer; //计时器
    /**
     * Created on the first getRect call and dropped on detach, so a new one is made the next time
     * it is used.
     */
    private Rect mRect;

    public WeakViewPresenter mPresenter;

    public BaseCardView(Context context, QuickCardModel quickCardModel) {
        this(context, null, quickCardModel);
    }

    public BaseCardView(Context context, AttributeSet attrs, QuickCardModel quickCardModel) {
        this(context, attrs, quickCardModel, CardCustomHelper.getInstance().getDefaultCardCustom());
    }

    /**
     * The model and config are assigned before onInitBaseCardView, because it reads the model and
     * the subclass hooks may use both.
     */
    public BaseCardView(Context context, AttributeSet attrs, QuickCardModel quickCardModel,
                        CardConfig cardConfig) {
        super(context, attrs);
        this.mQuickCardModel = quickCardModel;
        this.mCardConfig = cardConfig;
        onInitBaseCardView();
        onInit();
    }

    /**
     * Same sequence as the CardConfig constructor, but the config is built from the given custom
     * type.
     */
    public BaseCardView(Context context, AttributeSet attrs, QuickCardModel quickCardModel,
                        CardCustomType cardCustomType) {
        super(context, attrs);
        this.mQuickCardModel = quickCardModel;
        this.mCardConfig = new CardConfig(cardCustomType);
        onInitBaseCardView();
        onInit();
    }

    private void onInitBaseCardView() {
        // A null style id is replaced with CardType.NULL, so later code always sees a value.
        if (mQuickCardModel.getCardStyleUniqueId() == null) {
            mQuickCardModel.setCardStyleUniqueId(CardType.NULL);
        }
        // onCreatePresenter is abstract and runs from the constructor, so subclass fields with
        // initialisers are not yet assigned when it runs.
        mPresenter = onCreatePresenter();
        mCountDownTimer = new CountDownTimer();
        // The timer is set to 1000 and calls back into this view's onTimeUp, which reports the
        // core exposure.
        mCountDownTimer.setTime(1000);
        mCountDownTimer.setOnTimeUpListener(this);
        LogUtility.d(TAG, "BaseCardView onInit");
    }

    @Override
    public void onCreate() {
        isRefresh = true;
        isFirstShowAfterCreated = false;
        isCoreExposed = false;
        LogUtility.d(TAG, "BaseCardView onCreates");
    }

    @Override
    public void onResume() {
        isRefresh = true;
        // Repeated onResume calls only refresh isRefresh. The first-show flag is armed once per
        // pause/resume cycle.
        if (!isResumed) {
            if (isCreated && isCreateSuccessed) {
                isFirstShowAfterCreated = true;
            }
            LogUtility.d(TAG, "BaseCardView onResume");
            isResumed = true;
        }

    }

    @Override
    public void onShow() {
        if (isCreated && isCreateSuccessed) {
            // The show hook and normal exposure run once per hidden-to-shown change: calling
            // onShow twice runs onCardShow once.
            if (!isShow) {
                isShow = true;
                onCardShow();
                if(!isNormalExposed){
                    onNormalCardExposed();
                    isNormalExposed = true;
                }
                LogUtility.d(TAG, "BaseCardView onShow---" + mQuickCardModel.getName());
            }
            // Any show after a successful creation clears the flag, even when the card was already
            // shown.
            if (isFirstShowAfterCreated) {
                isFirstShowAfterCreated = false;
            }
        }
    }

    @Override
    public void onHide() {
        // Only a show that actually happened is reversed, so onHide before onShow does nothing.
        if (isCreated && isCreateSuccessed && isShow) {
            isShow = false;
            onCardHide();
            LogUtility.d(TAG, "BaseCardView onHide---" + mQuickCardModel.getName());
        }
    }

    @Override
    public void onPause() {
        isRefresh = false;
        // isRefresh is cleared on every pause, but isResumed changes only when the card was
        // resumed.
        if (isResumed) {
            if (isCreated && isCreateSuccessed) {
                mQuickCardModel.getConfigType();
                LogUtility.d(TAG, "BaseCardView onPause");
            }
            isResumed = false;
        }
    }

    /**
     * Window可见性变化回调
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE and INVISIBLE both count as laid out in the window. Only GONE clears the flag.
        // The cast means any subclass other than CombineTemplateView throws ClassCastException
        // here.
        switch (visibility) {
            case View.VISIBLE://可见时
            case View.INVISIBLE://不可见时
                LogUtility.d(TAG, "onWindowVisibilityChanged:"+mQuickCardModel.getName());
                isWindowLayout = true;
                if(isResumed){
                    CardLifeHelper.getInstance().onExpose((CombineTemplateView)this);
                }
                break;
            case View.GONE://消失时
                isWindowLayout = false;
                if(!isResumed){
                    CardLifeHelper.getInstance().onExpose((CombineTemplateView)this);
                }
                break;
        }
    }

    @Override
    public void onUpdate() {
        // With both flags cleared, the next onShow reports a normal exposure and the next timeout
        // reports a core exposure.
        isCoreExposed = false;
        isNormalExposed = false;
        LogUtility.d(TAG, "BaseCardView onUpdate");
    }

    @Override
    public void onDestroy() {
        isRefresh = false;
        // The presenter is detached and the view removed from its parent. Clearing isCreated then
        // makes later onShow and onHide calls return without acting.
        if(mPresenter!=null){
           mPresenter.detachView();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (isCreated && isCreateSuccessed) {
            mQuickCardModel.getConfigType();
        }
        isCreated = false;
        mICardListener = null;
        LogUtility.d(TAG, "BaseCardView onDestroy");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the timer from reporting a core exposure for a view that has left
        // its window.
        cancelExposedCountDown();
        mRect = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onTimeUp() {
        // onCoreCardExposed checks isCoreExposed, so repeated timeouts report only once until the
        // flag is reset.
        onCoreCardExposed();
        LogUtility.d(TAG, "onGameIconShowCore:" + mQuickCardModel.getName());
    }

    /**
     * 开始曝光计时，计时结束后上报核心曝光
     */
    @Override
    public void startExposedCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    /**
     * 取消曝光计时
     */
    @Override
    public void cancelExposedCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public boolean isCoreExposed() {
        return isCoreExposed;
    }

    @Override
    public boolean isNormalExposed() {
        return isNormalExposed;
    }

    @Override
    public void onNormalCardExposed() {
        // Only reports. The flag itself is set by onShow after this call returns.
        if(!isNormalExposed){
            StatsReporter.getInstance().reportShowQuickCard(mQuickCardModel);
        }
    }

    @Override
    public void onCoreCardExposed() {
        // The flag is set right after the report, giving one core report per create or update
        // cycle.
        if (!isCoreExposed) {
            StatsReporter.getInstance().reportShowQuickCardCore(mQuickCardModel);
            isCoreExposed = true;
        }
    }

    @Override
    public boolean isWindowLayout() {
        return isWindowLayout;
    }

    @Override
    public Rect getRect() {
        // One Rect is created lazily and reused, so callers fill the same instance each time.
        if(mRect == null){
            mRect = new Rect();
        }
        return mRect;
    }

    protected abstract void onCardShow();
    protected abstract void onCardHide();
    protected abstract WeakViewPresenter onCreatePresenter();

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }

    /**
     * A model set here does not get the null style-id replacement done in the constructor.
     */
    public void setQuickCardModel(QuickCardModel mQuickCardModel) {
        this.mQuickCardModel = mQuickCardModel;
    }

    public CardConfig getCardConfig() {
        return mCardConfig;
    }

    public ICardListener getICardListener() {
        return mICardListener;
    }

    public void setICardListener(ICardListener mICardListener) {
        this.mICardListener = mICardListener;
    }

    public boolean isCreateSuccessed() {
        return isCreateSuccessed;
    }

    public void setCreateSuccessed(boolean createSuccessed) {
        isCreateSuccessed = createSuccessed;
    }

    /**
     * Overrides the value that onWindowVisibilityChanged otherwise maintains.
     */
    public void setWindowLayout(boolean windowLayout) {
        isWindowLayout = windowLayout;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isImageFirstLoad() {
        return isImageFirstLoad;
    }

    public void setImageFirstLoad(boolean imageFirstLoad) {
        isImageFirstLoad = imageFirstLoad;
    }

    public boolean isResumed() {
        return isResumed;
    }

    public void setResumed(boolean resumed) {
        isResumed = resumed;
    }
}
