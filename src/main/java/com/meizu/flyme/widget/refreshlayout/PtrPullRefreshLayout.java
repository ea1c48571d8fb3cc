/*
 * Pull-to-refresh frame whose header is a PtrLoadingView. Pulling is held off until that header
 * reports its JSON animation is ready. The refresh handler lets the pull start only when the
 * content is at its top, and on refresh it calls the data listener. When refresh completes, a hook
 * plays the loop animation and waits 600 ms before resuming. setAd swaps in an ad header and an
 * AdPtrIndicator. With these, a release beyond a threshold keeps the tall ad header and, once the
 * header resets, calls the ad listener to navigate.
 */
package com.meizu.flyme.widget.refreshlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.PullToRefreshItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.common.reflect.util.ReflectHelper;
import com.meizu.flyme.widget.refreshlayout.header.PtrLoadingView;
import com.meizu.flyme.widget.refreshlayout.header.PtrLoadingViewWithAd;
import com.meizu.flyme.widget.refreshlayout.indicator.AdPtrIndicator;
import com.meizu.flyme.widget.refreshlayout.listener.AdHeaderListener;
import com.meizu.flyme.widget.refreshlayout.listener.PtrUiCallback;
import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandlerHook;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;
import com.ruiwei.rv.gamecenter.R;

public class PtrPullRefreshLayout extends PtrFrameLayout implements PtrLoadingView.OnJsonPrepareListener{

    /**
     * Replaced by setAd. Listeners set earlier through setScrollOffsetListener stay on the old
     * header.
     */
    private PtrLoadingView mPtrLoadingView;
    private OnPullRefreshListener mPullRefreshGetData;

    public static final int DEFAULT_RESUME_DELAY = 600;
    public static final byte PTR_STATUS_READY_TO_REFRESH = 5;

    private boolean hasAd = false;
    PullToRefreshItem adItem;
    private ImageView adView;

    private PtrIndicator mPtrIndicator;

    /**
     * Set when a release goes past the ad threshold and cleared on the next press or reset. It
     * links onRelease to the navigation done in onReset.
     */
    private boolean mInAdRelease;

    private AdHeaderListener mAdHeaderListener;

    public PtrPullRefreshLayout(Context context) {
        this(context, null);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indicator is set after the header, and initView leaves the layout disabled until
        // onJsonPrepareFinish.
        initView(context, new PtrLoadingView(context));
        initPtrIndicator();
        setEnablePull(false);

    }

    private void initView(Context context,PtrLoadingView header) {

        // Detaches the previous header's UI handler so that a replaced header stops receiving
        // events. It is re-added only in onJsonPrepareFinish.
        if (mPtrLoadingView != null) {
            removePtrUIHandler(mPtrLoadingView);
        }

        mPtrLoadingView = header;
        disableWhenHorizontalMove(true);

        setKeepHeaderWhenRefresh(true);
        setHeaderView(mPtrLoadingView);

        // Paired with onJsonPrepareFinish. Until the header's animation data is ready, the layout
        // stays disabled and the header is not a UI handler.
        setEnabled(false);
        mPtrLoadingView.setOnJsonPrepareListener(this);
        mPtrLoadingView.setRefreshText(context.getString(R.string.ptr_pull_refresh), context.getString(R.string.pulltorefresh_prerefresh_2),
                context.getString(R.string.pulltorefresh_refreshing), context.getString(R.string.pulltorefresh_refreshed));
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mPullRefreshGetData != null) {
                    mPullRefreshGetData.startGetData();
                }
            }
        });
        // Run by the frame when a refresh completes. It delays the finish until the loop animation
        // has played.
        setRefreshCompleteHook(new RefreshCompleteHook());
    }

    private void initPtrIndicator() {
        mPtrIndicator =  new PtrIndicator();

        setPtrIndicator(mPtrIndicator);

        // Writes 1.1f into the field maxDistance declared on PtrIndicator, by reflection.
        ReflectHelper.setField(mPtrIndicator,PtrIndicator.class,"maxDistance", 1.1f);
    }

    private void initAdPtrIndicator(){

        setHeaderNormalMode(true);

        mPtrIndicator =  new AdPtrIndicator();

        ((AdPtrIndicator) mPtrIndicator).setIndicatorListener(new AdPtrIndicator.OnPtrIndicatorListener() {
            @Override
            public void onRelease() {
                // Example with HEADER_HEGITH 150 and OFFSET_AD 100. A release at 200 falls in
                // (150, 250), so the normal header height is kept. A release at 260 keeps
                // AD_HEADER_HEIGHT + 200 and marks an ad release. A release at 150 or less leaves
                // the offsets set in onPressDown.
                if (mPtrIndicator.getCurrentPosY() > Distance.HEADER_HEGITH
                        && mPtrIndicator.getCurrentPosY() < Distance.HEADER_HEGITH+Distance.OFFSET_AD) {
                    setOffsetToKeepHeaderWhileLoading(Distance.HEADER_HEGITH);
                    setOffsetToRefresh(Distance.HEADER_HEGITH);
                } else if (mPtrIndicator.getCurrentPosY() >= Distance.HEADER_HEGITH+Distance.OFFSET_AD){
                    setOffsetToKeepHeaderWhileLoading(Distance.AD_HEADER_HEIGHT + 200);
                    setOffsetToRefresh(Distance.AD_HEADER_HEIGHT + 200);
                    mInAdRelease = true;
                }
            }

            @Override
            public void onPressDown() {
                // Each new press resets the targets to the ad header height, so the thresholds are
                // chosen again from the next release position.
                mInAdRelease = false;
                setOffsetToKeepHeaderWhileLoading(Distance.AD_HEADER_HEIGHT);
                setOffsetToRefresh(Distance.AD_HEADER_HEIGHT);
            }
        });

        setPtrIndicator(mPtrIndicator);

        // Passing PtrIndicator.class lets the superclass field be written on the AdPtrIndicator
        // instance too.
        ReflectHelper.setField(mPtrIndicator,PtrIndicator.class,"maxDistance", 1.1f);


    }

    public void setOnPullRefreshGetDataListener(OnPullRefreshListener pullRefreshGetDataListener) {
        mPullRefreshGetData = pullRefreshGetDataListener;
    }

    public void setScrollOffsetListener(ScrollOffsetListener scrollOffsetListener) {
        mPtrLoadingView.setScrollOffsetListener(scrollOffsetListener);
    }

    /**
     * true starts a refresh through autoRefresh(false). false completes it, which in turn runs
     * RefreshCompleteHook.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh(false);
        } else {
            refreshComplete();
        }
    }

    public void setRefreshText(String preRefresh, String pullText, String refreshingText, String refreshedText) {
        if (mPtrLoadingView!=null){
           mPtrLoadingView.setRefreshText(preRefresh,pullText,refreshingText,refreshedText);
        }
    }

    private class RefreshCompleteHook extends PtrUIHandlerHook {

        @Override
        public void run() {
            // Lets the loop animation show for DEFAULT_RESUME_DELAY ms; then resume() lets the
            // frame finish completing.
            mPtrLoadingView.playLoadingLoopAnim();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resume();
                }
            }, DEFAULT_RESUME_DELAY);
        }
    }

    @Override
    public void onJsonPrepareFinish() {
        // Header data is ready, so pulling is enabled and the header starts receiving UI events.
        setEnabled(true);
        addPtrUIHandler(mPtrLoadingView);

    }
    public void setAd(PullToRefreshItem adItem){
        // A null item, a missing struct item or an empty image URL returns early and keeps the
        // current header. The item is still stored when only its image is missing.
        if (adItem == null) return;
        this.adItem = adItem;
        final AppAdStructItem structItem = adItem.structItem;
        if(structItem == null || TextUtils.isEmpty(structItem.img_url)) return;
        PtrLoadingViewWithAd mPtrLoadingViewWithAd = new PtrLoadingViewWithAd(getContext());
        // Rebuilding the header disables the layout again until the new header's JSON is ready.
        initView(getContext(),mPtrLoadingViewWithAd);
        initAdPtrIndicator();
        mPtrLoadingView.setRefreshText(getContext().getString(R.string.ptr_pull_refresh), getContext().getString(R.string.pulltorefresh_activity),
                getContext().getString(R.string.pulltorefresh_refreshing), getContext().getString(R.string.pulltorefresh_refreshed));
        mPtrLoadingView.setUiCallback(new PtrUiCallback() {
            @Override
            public void onReset() {
                // Navigation happens only after the header resets following an ad release, and
                // only once per release.
                if (mInAdRelease){
                    mInAdRelease = false;
                    if(mAdHeaderListener!=null) {
                        mAdHeaderListener.onAdNavigate();
                    }
                }
            }
        });
        adView = (ImageView)mPtrLoadingView.findViewById(R.id.ad_image);
        // If the ad header has no image view, it stays installed but hasAd remains false and no
        // image is loaded.
        if (adView == null ) return;
        hasAd = true;
        ImageUtil.load(structItem.img_url, adView);

    }

    public void setAdHeaderListener(AdHeaderListener adHeaderListener) {
        this.mAdHeaderListener = adHeaderListener;
    }
}
