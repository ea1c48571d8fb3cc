/*
 * Shows a scrolling, pull-to-refresh list of quick cards inside a FrameLayout. onCreate turns
 * mQuickCardModels into CombineTemplateView cards in batches, and the adapter gets the whole
 * mCards list after each change. A scroll that comes to rest on the last item either creates the
 * next batch or, once a limitless-bottom card exists, asks a CardPresenter for the next page of
 * items; those pages arrive in loadSuccess and are appended to the adapter. Lifecycle calls go to
 * every card, and card callbacks go to the IMultiCardListener. Cards that report an error are
 * removed, and exposure is reported on layout changes, on scrolls and shortly after onVisible.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meizu.common.widget.LoadingTextView;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.MultiCardAdapter;
import com.meizu.flyme.quickcardsdk.callback.LoadCallbacks;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.PermissionUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.history.HistoryQuery;
import com.meizu.flyme.quickcardsdk.utils.history.HistoryRecords.HistoryRecord;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.ICardListener;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardListener;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardTabListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeLoadingTextView;
import com.meizu.flyme.quickcardsdk.widget.theme.Themeable;
import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener;
import com.meizu.ptrpullrefreshlayout.PtrPullRefreshLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandler;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays four roles: it receives the presenter's page callbacks, the host's lifecycle calls, each
 * card's load callbacks and tab visibility events from QuickCardManager.
 */
public class MultiCardView extends FrameLayout implements LoadCallbacks.CardLoadCallback<QuickCardModel>, IBaseView, ICardListener,
        IMultiCardTabListener, Themeable {
    private final static String TAG = "MultiCardView";

    /**
     * Created in onInit and told of window attach and detach; it drives updateTheme.
     */
    private ThemeObserver mThemeObserver;
    /**
     * Read in onInit before the layout is inflated, so day mode can restore the view's starting
     * background.
     */
    private Drawable mDayBackground;

    private View mMultiCardView;
    /**
     * Several methods cast this to ThemeLoadingTextView, so the footer layout must supply that
     * type.
     */
    private LoadingTextView mTv_loading;
    private PtrPullRefreshLayout mPullRefreshLayout;
    /**
     * The footer is added to the adapter through addHeaderView. It is shown while a card batch or
     * item page is loading, or when a load fails.
     */
    private View mLoadMoreView;
    private View mBottomToTopView;
    private View mRefreshHeader;
    private View mLoadingView;
    private View mNewsRefreshHeader;
    private View mNewsBackTip;

    private MzRecyclerView mRec_multi_card;
    /**
     * Created card views, kept in display order. The adapter is given this list after every
     * change. onDestroy sets it to null, which is why the other methods check it for null first.
     */
    private List<CombineTemplateView> mCards;
    /**
     * Index of the next model that onCreate will turn into a card. It only moves forward, one step
     * per model created.
     */
    private int mCreateCardIndex = 0;
    private List<QuickCardModel> mQuickCardModels;

    private MultiCardAdapter mMultiCardViewAdapter;

    /**
     * Becomes true the first time getLimitlessData runs with a presenter. From then on, reaching
     * the bottom loads item pages instead of card batches, and item-level exposure is reported.
     */
    private boolean isLimitLess = false;
    /**
     * Set by onPrepareCard and cleared by loadSuccess or loadFailure, so a bottom scroll cannot
     * start a second page request while one is in flight.
     */
    private boolean isLimitLessLoading = false;
    /**
     * Offset sent as "index" in the next page request, advanced by the number of items received.
     * After pages of 10 and 10 items, the next request asks for index 20.
     */
    private int mLimitLessIndex = 0;
    /**
     * Number of page requests, sent to stats. It is pre-incremented, so the first report is "1".
     * Only a pull refresh resets it.
     */
    private int mLimitLessUpdateTime = 0;
    /**
     * Set when a page comes back empty or null. It stops further bottom loads until a pull refresh
     * clears it.
     */
    private boolean isLimitlessLoadFinished = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * The first limitless-bottom model met in onCreate. Its content is replaced with the items
     * gathered across all pages.
     */
    private QuickCardModel mLimitlessModel;
    private CardPresenter mCardPresenter;
    private List<CardItemModel> mLimitlessCardItemModels;

    private String mSearchKey;

    /**
     * Style id of the limitless card, passed to the adapter with each set of items.
     */
    private CardType mLimitLessType;
    private static final int DATA_LOADING_TIMEOUT = 1000;
    /**
     * Time onCreate waits before swapping the custom loading view for the refresh layout. A value
     * of zero or less shows the layout at once.
     */
    private long mLoadingTimeout = DATA_LOADING_TIMEOUT;
    /**
     * The pull-refresh spinner is stopped after this fixed delay, whether or not the data has
     * arrived.
     */
    private static final int PULL_TO_REFRESH_TIMEOUT = 1000;
    private static final int LIMITLESS_LENGTH = 10;

    private static final int LOAD_COUNT_EACH_TIME = 7;
    private int mLoadCountEachTime = LOAD_COUNT_EACH_TIME;

    private CardCustomType mCardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();

    /**
     * Registered with QuickCardManager. Because it is a WeakReference, the registration does not
     * by itself keep this view reachable.
     */
    private WeakReference<IMultiCardTabListener> multiTabListener;

    private CombineTemplateView mRecentUsedCard;
    /**
     * Position of the recent card in mCards. It lets a recent card that was removed after an error
     * be reinserted at the same place.
     */
    private int mRecentUsedIndex;
    /**
     * Kept even after the recent card is removed, so onResume can rebuild that card.
     */
    private QuickCardModel mRecentUsedModel;

    private CardConfig mCardConfig;

    /**
     * Set by beginAutoRefresh. While an automatic refresh is running, true makes the offset
     * listener show the back tip instead of the news header.
     */
    private boolean mIsBack = false;

    public MultiCardView(@NonNull Context context) {
        super(context);
        onInit();
    }

    public List<QuickCardModel> getQuickCardModels() {
        return mQuickCardModels;
    }

    public void setQuickCardModels(List<QuickCardModel> quickCardModels) {
        mQuickCardModels = quickCardModels;
    }

    public void setCardStyle(CardCustomType cardStyle) {
        this.mCardStyle = cardStyle;
    }

    public void setCardConfig(CardConfig cardConfig) {
        this.mCardConfig = cardConfig;
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    /**
     * The view is added as a child and made visible. onCreate hides it again after the timeout and
     * shows the refresh layout.
     */
    public void setLoadingView(View view, long timeout) {
        mLoadingView = view;
        this.mLoadingTimeout = timeout;
        addView(mLoadingView);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Has an effect only when the footer text is a ThemeLoadingTextView.
     */
    public void setBottomLoadingTextSize(float size) {
        if(mTv_loading != null && mTv_loading instanceof ThemeLoadingTextView){
            ((ThemeLoadingTextView)mTv_loading).setPaintTextSize(size);
        }
    }

    public void setBottomLoadingTextColor(int color) {
        if(mTv_loading != null){
            mTv_loading.setLoadingTextColor(color);
        }
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * Becomes the refresh header. If it implements PtrUIHandler, it is also registered to receive
     * pull-state changes.
     */
    public void setRefreshHeader(View view) {
        mRefreshHeader = view;
        if (mRefreshHeader != null) {
            mPullRefreshLayout.setHeaderView(mRefreshHeader);
            if (mRefreshHeader instanceof PtrUIHandler) {
                mPullRefreshLayout.addPtrUIHandler((PtrUIHandler) mRefreshHeader);
            }
        }
    }

    /**
     * Unlike setRefreshHeader, the pull-state handler here is the inner news_refresh_header_view,
     * not the whole header. The back tip starts hidden and is toggled by the scroll offset
     * listener.
     */
    public void setNewsRefreshHeader(View view) {
        mRefreshHeader = view;
        if (mRefreshHeader != null) {
            mNewsRefreshHeader = mRefreshHeader.findViewById(R.id.news_refresh_header_view);
            mPullRefreshLayout.setHeaderView(mRefreshHeader);
            if (mNewsRefreshHeader instanceof PtrUIHandler) {
                mPullRefreshLayout.addPtrUIHandler((PtrUIHandler) mNewsRefreshHeader);
            }
            mNewsBackTip = mRefreshHeader.findViewById(R.id.fr_news_ptr_back);
            if (mNewsBackTip != null) {
                mNewsBackTip.setVisibility(GONE);
            }
        }
    }

    public void beginAutoRefresh(long delay, boolean isAutoRefreshCallback) {
        mIsBack = isAutoRefreshCallback;
        // Scrolls to the top first, so the refresh header can appear when the delayed refresh
        // begins.
        mRec_multi_card.smoothScrollToPosition(0);
        mPullRefreshLayout.beginAutoRefresh(delay);
    }

    /**
     * Removes any previous to-top view from the adapter, then adds the new one hidden. A click
     * reports the event and scrolls back to the first position.
     */
    public void setBottomToTopView(View view) {
        if (mBottomToTopView != null) {
            mMultiCardViewAdapter.removeHeaderView(mBottomToTopView);
        }
        mBottomToTopView = view;
        mMultiCardViewAdapter.addHeaderView(mBottomToTopView);
        mBottomToTopView.setVisibility(GONE);
        mBottomToTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.getInstance().reportBottomReturnTop();
                mRec_multi_card.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onInit() {
        // The observer and the starting background are captured before inflating, so updateTheme
        // has the day background to restore.
        mThemeObserver = ThemeObserver.onViewCreate(this);
        mDayBackground = getBackground();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mMultiCardView = LayoutInflater.from(getContext()).inflate(R.layout.multi_card_view, this, true);

        mPullRefreshLayout = (PtrPullRefreshLayout) mMultiCardView.findViewById(R.id.ptr_refresh_layout);
        mRec_multi_card = (MzRecyclerView)mMultiCardView.findViewById(R.id.rec_multi_card);

        mPullRefreshLayout.setLastRefreshTimeKey("ptrTimeKey");
        mPullRefreshLayout.setOptionalLastTimeDisplay(60, null);
        mMultiCardViewAdapter = new MultiCardAdapter(getContext());
        mRec_multi_card.setAdapter(mMultiCardViewAdapter);

        mRec_multi_card.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRec_multi_card.setLayoutManager(mLayoutManager);

        // Inflated with attachToRoot false, because the adapter, not the RecyclerView, places it
        // as a header view.
        mLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.multi_list_loading_footer, mRec_multi_card, false);
        mTv_loading = (LoadingTextView)mLoadMoreView.findViewById(R.id.tv_loading);
        mTv_loading.setLoadText(getContext().getString(R.string.loading));
        mTv_loading.setLoadingTextColor(getContext().getResources().getColor(R.color.black_40));
        ((ThemeLoadingTextView)mTv_loading).setPaintTextSize(getResources().getDimension(R.dimen.txt_14SP));

        // The footer and the to-top view are both adapter header views and start hidden. The
        // scroll and load logic shows them later.
        mMultiCardViewAdapter.addHeaderView(mLoadMoreView);

        mBottomToTopView = LayoutInflater.from(getContext()).inflate(R.layout.multi_list_news_bottom_to_top, mRec_multi_card, false);
        mMultiCardViewAdapter.addHeaderView(mBottomToTopView);
        mBottomToTopView.setVisibility(GONE);

        mLoadMoreView.setVisibility(GONE);
        // initData must run before initListener, because the listeners read mCards and
        // mLimitlessCardItemModels.
        initData();
        initListener();

    }
    private void initData() {
        mCards = new ArrayList<>();
        mLimitlessCardItemModels = new ArrayList<>();
    }

    /**
     * Walks adapter positions from index up to the item count. findViewByPosition returns null for
     * positions that are not laid out, so only on-screen views that implement IExposedItemView are
     * checked. Callers pass mCards.size(), so the positions of template cards are left to the card
     * exposure path. An item is marked exposed only when CardLifeHelper accepts the exposure.
     */
    private void onLimitlessExposed(int index) {
        int childCount = mRec_multi_card.getCount();

        for (int i = index; i < childCount; i++) {
            View child = mLayoutManager.findViewByPosition(i);
            if (child instanceof IExposedItemView) {
                IExposedItemView exposedItemView = (IExposedItemView) child;
                if (CardLifeHelper.getInstance().onVerticalItemExpose(exposedItemView)) {
                    exposedItemView.onNormalCardExposed();
                }
            }
        }
    }


    private void initListener() {
        multiTabListener = new WeakReference<>(this);
        // Registers this view to receive tab events such as onVisible. removeListener undoes this
        // registration.
        QuickCardManager.getInstance().addCardTabListener(multiTabListener);
        mBottomToTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.getInstance().reportBottomReturnTop();
                mRec_multi_card.smoothScrollToPosition(0);
            }
        });
        mPullRefreshLayout.setPullGetDataListener(new OnPullRefreshListener() {
            /**
             * 视为下拉从新请求根布局card
             */
            @Override
            public void startGetData() {
                // A pull refresh starts paging again: it clears the finished flag and, when a
                // limitless card exists, empties the adapter items and resets the offset and the
                // request count before onUpdate fetches fresh data.
                mBottomToTopView.setVisibility(View.GONE);
                isLimitlessLoadFinished = false;
                if(mLimitlessModel != null){
                    mMultiCardViewAdapter.clearItems();
                    mLimitlessCardItemModels.clear();
                    mLimitLessIndex = 0;
                    mLimitLessUpdateTime = 0;
                }
                onUpdate();
                StatsReporter.getInstance().reportHeadMoreUpdate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshLayout.stopRefresh();
                    }
                }, PULL_TO_REFRESH_TIMEOUT);
            }
        });

        mPullRefreshLayout.setScrollOffsetListener(new ScrollOffsetListener() {
            @Override
            public void updateScrollOffset(int offset) {
                // During an automatic refresh started with the back flag, the back tip replaces
                // the news header. Once the offset falls to 0 or below, the header returns and the
                // tip is hidden. Positive offsets outside an automatic refresh leave both views as
                // they are.
                if (mPullRefreshLayout.hasBeginAutoRefresh() && mIsBack) {
                    if (mNewsRefreshHeader != null) {
                        mNewsRefreshHeader.setVisibility(GONE);
                    }
                    if (mNewsBackTip != null) {
                        mNewsBackTip.setVisibility(VISIBLE);
                    }
                } else {
                    if (offset <= 0) {
                        if (mNewsRefreshHeader != null) {
                            mNewsRefreshHeader.setVisibility(VISIBLE);
                        }
                        if (mNewsBackTip != null) {
                            mNewsBackTip.setVisibility(GONE);
                        }
                    }
                }

            }
        });

        mRec_multi_card.addOnLayoutChangeListener(mOnLayoutChangeListener);
        mRec_multi_card.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Each layout pass re-checks exposure for every card and, in limitless mode, for the item rows
     * after them.
     */
    private OnLayoutChangeListener mOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mCards != null) {
                for (CombineTemplateView card : mCards) {
                    CardLifeHelper.getInstance().onExpose(card);
                }

                if (isLimitLess) {
                    onLimitlessExposed(mCards.size());
                }
            }
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Holds only the latest dy from onScrolled. A nonzero value shows the list really moved
        // before it settled.
        private int mScrolledY;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load more only when scrolling has stopped, views are laid out, the last adapter
            // position is visible, and the list scrolled. For example, with 10 items the last
            // visible position must be 9.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.getChildCount() > 0
                    && mLayoutManager.getItemCount() - 1 == mLayoutManager.findLastVisibleItemPosition()
                    && mLayoutManager.canScrollVertically() && Math.abs(mScrolledY) > 0) {
                if (!isLimitLess) {
                    // In card mode, models still waiting mean the footer is shown and the next
                    // batch is created. Otherwise the list is complete and the to-top view
                    // appears.
                    if (mCreateCardIndex < mQuickCardModels.size()) {
                        mLoadMoreView.setVisibility(View.VISIBLE);
                        onCreate();
                    } else {
                        mLoadMoreView.setVisibility(View.GONE);
                        mBottomToTopView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // In limitless mode, a new page is requested only when paging is not finished
                    // and no request is in flight.
                    if (!isLimitlessLoadFinished && !isLimitLessLoading) {
                        getLimitlessData();
                    }
                }
                // Cleared so the next idle state needs a new scroll before it can trigger another
                // load.
                mScrolledY = 0;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrolledY = dy;
            if (mCards != null) {
                for (CombineTemplateView card : mCards) {
                    CardLifeHelper.getInstance().onExpose(card);
                }

                if (isLimitLess) {
                    onLimitlessExposed(mCards.size());
                }
            }
        }
    };

    /**
     * Does nothing until onCreate has made a presenter. It asks for LIMITLESS_LENGTH items
     * starting at mLimitLessIndex. Show events are reported only for the first page (index 0).
     * Every call also reports its running request count.
     */
    private void getLimitlessData() {
        if (mCardPresenter != null) {
            isLimitLess = true;
            Map<String, Object> request = new HashMap<>();
            request.put("index", mLimitLessIndex);
            request.put("len", LIMITLESS_LENGTH);
            mCardPresenter.loadCard(request, false);
            if (mLimitLessIndex == 0) {
                StatsReporter.getInstance().reportShowQuickCard(mLimitlessModel);
                StatsReporter.getInstance().reportShowQuickCardCore(mLimitlessModel);
            }
            StatsReporter.getInstance().reportBottomMoreUpdate("" + ++mLimitLessUpdateTime);
        }

    }


    /**
     * Called by the presenter before a page loads. It marks a load in flight and switches the
     * footer to its loading state at 14sp.
     */
    @Override
    public void onPrepareCard() {
        isLimitLessLoading = true;
        mBottomToTopView.setVisibility(View.GONE);
        ((ThemeLoadingTextView)mTv_loading).setPaintTextSize(getResources().getDimension(R.dimen.txt_14SP));
        mTv_loading.setLoadingStatus();
        mLoadMoreView.setVisibility(VISIBLE);
    }

    /**
     * An empty page ends paging. A non-empty one advances the offset and appends the items, and
     * the adapter gets the full accumulated list. For example, index 0 plus 10 items gives 10, a
     * further 3 gives 13, and then an empty page sets the finished flag. A null model or content
     * ends paging only in limitless mode.
     */
    @Override
    public void loadSuccess(QuickCardModel cardModel) {
        if (cardModel != null && cardModel.getContent() != null) {
            if (cardModel.getContent().size() == 0) {
                isLimitlessLoadFinished = true;
                mBottomToTopView.setVisibility(VISIBLE);
                mLoadMoreView.setVisibility(GONE);
            } else {
                mLimitLessIndex += cardModel.getContent().size();
                mLimitlessCardItemModels.addAll(cardModel.getContent());
                mMultiCardViewAdapter.setItems(mLimitlessCardItemModels, mLimitLessType);
                mLimitlessModel.setContent(mLimitlessCardItemModels);
            }
        } else if (isLimitLess) {
            isLimitlessLoadFinished = true;
            mBottomToTopView.setVisibility(VISIBLE);
            mLoadMoreView.setVisibility(GONE);
        }
        isLimitLessLoading = false;
    }

    /**
     * Clears the in-flight flag but leaves the finished flag alone, so the next bottom scroll
     * retries. The footer shows a 16sp error: a no-network message when the network is down, a
     * generic failure otherwise.
     */
    @Override
    public void loadFailure(String error) {
        isLimitLessLoading = false;
        mTv_loading.setErrorBitmapType(0);
        ((ThemeLoadingTextView)mTv_loading).setPaintTextSize(getResources().getDimension(R.dimen.txt_16SP));
        if (!NetWorkUtil.isNetworkAvailable()) {
            mTv_loading.setErrorStatus(getContext().getString(R.string.no_net_tip));
        } else {
            mTv_loading.setErrorStatus(getContext().getString(R.string.load_failure));
        }
    }

    @Override
    public void onCreate() {
        // A custom loading view stays up for mLoadingTimeout before the list is shown. Without
        // one, the list shows at once.
        if (mLoadingView != null && mLoadingTimeout > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshLayout.setVisibility(VISIBLE);
                    mLoadingView.setVisibility(GONE);
                }
            }, mLoadingTimeout);
        } else {
            mPullRefreshLayout.setVisibility(VISIBLE);
        }
        if (mQuickCardModels != null && mQuickCardModels.size() > 0) {
            checkVisibleForWindow();
            // Creates at most mLoadCountEachTime cards per call. With 16 models and a count of 7,
            // the calls create models 0–6, then 7–13, then 14–15. After that, a bottom scroll
            // shows the to-top view.
            for (int index = 0; index < mLoadCountEachTime && mCreateCardIndex < mQuickCardModels.size(); index++, mCreateCardIndex++) {
                QuickCardModel quickCardModel = mQuickCardModels.get(mCreateCardIndex);
                CombineTemplateView cardView;
                // Any of the three limitless-bottom style ids makes a card that pages its items.
                // Only the first such model sets up the presenter and is added to mCards.
                if (quickCardModel.getCardStyleUniqueId() != null
                        && (quickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_LIMITLESS_BOTTOM) ||
                        quickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM) ||
                        quickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_FIND_LIMITLESS_BOTTOM))) {
                    mLimitLessType = quickCardModel.getCardStyleUniqueId();
                    cardView = newCardView(quickCardModel);
                    if(mOnIMultiCardListener != null){
                        mOnIMultiCardListener.onCardPrepareLoaded(cardView);
                    }
                    if(mLimitlessModel == null){
                        mLimitlessModel = quickCardModel;
                        // The presenter is given this view before the first request, so
                        // onPrepareCard and loadSuccess come back here.
                        mCardPresenter = new CardPresenter(mLimitlessModel);
                        mMultiCardViewAdapter.setCardModel(mLimitlessModel, quickCardModel.getCardStyleUniqueId());
                        mCardPresenter.setView(this);
                        getLimitlessData();
                        // The adapter takes its button colors from the limitless card's config.
                        mMultiCardViewAdapter.setBackgroundColor(cardView.getCardConfig().getBg_btn_color());
                        mMultiCardViewAdapter.setTextColor(cardView.getCardConfig().getTxt_btn_color());
                        mCards.add(cardView);
                        if(mOnIMultiCardListener != null){
                            mOnIMultiCardListener.onCardSuccessLoaded(cardView);
                        }
                    }
                } else {
                    cardView = newCardView(quickCardModel);
                    // A recent-used card gets a fixed size. Its position and model are recorded,
                    // so it can be rebuilt after an error.
                    if(quickCardModel.getCardStyleUniqueId() != null && quickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RECENT)){
                        sizeRecentCard(cardView, quickCardModel);
                        mRecentUsedCard = cardView;
                        mRecentUsedIndex = mCards.size();
                        mRecentUsedModel = quickCardModel;
                    }
                    mCards.add(cardView);
                    // The listener is set before the card's onCreate, so its load callbacks reach
                    // this view.
                    cardView.setICardListener(this);
                    cardView.onCreate();
                }
            }
            mMultiCardViewAdapter.setTemplateViews(mCards);
        }
    }
    
    @Override
    public void onResume() {
        // Every card is resumed. The recent card is refreshed if it exists; if it was removed
        // after an error, it is rebuilt in the background.
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView cardView : mCards) {
                cardView.onResume();
            }
            if (mRecentUsedCard != null) {
                mRecentUsedCard.onUpdate();
            } else if (mRecentUsedModel != null) {
                createRecentCard();
            }
        }
    }

    /**
     * A CardConfig, when set, takes priority over the card style.
     */
    private CombineTemplateView newCardView(QuickCardModel quickCardModel){
        if(mCardConfig != null){
            return new CombineTemplateView(getContext(), quickCardModel, mSearchKey, mCardConfig);
        }
        return new CombineTemplateView(getContext(), quickCardModel, mSearchKey, mCardStyle);
    }

    /**
     * Width fills the parent. Height is an adapted 40dp, doubled to 80dp when the model shows its
     * name and the card config shows a header.
     */
    private void sizeRecentCard(CombineTemplateView cardView, QuickCardModel quickCardModel){
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightAdaptDpValue = ScreenAdaptUtil.adaptDp(40);
        if(quickCardModel.isShowName() && cardView.getCardConfig().isShow_normal_card_header()){
            heightAdaptDpValue *= 2;
        }
        lp.height = heightAdaptDpValue;
        cardView.setLayoutParams(lp);
    }

    /**
     * 在后台查询历史记录，若有最近玩过的记录则重新创建近期玩过卡片
     */
    private void createRecentCard(){
        // The history query runs off the main thread. The view work is posted back to the UI
        // thread.
        PermissionUtil.executeInBackground(new Runnable() {
            @Override
            public void run() {
                List<HistoryRecord> recentGames = HistoryQuery.queryRecentGames();
                if(recentGames != null && recentGames.size() > 0){
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, so two overlapping resumes cannot
                            // insert the card twice.
                            if(mRecentUsedCard != null){
                                return;
                            }
                            mRecentUsedCard = newCardView(mRecentUsedModel);
                            sizeRecentCard(mRecentUsedCard, mRecentUsedModel);
                            // Reinserted at the recorded position. onError keeps that position
                            // correct when earlier cards are removed.
                            mCards.add(mRecentUsedIndex, mRecentUsedCard);
                            mRecentUsedCard.setICardListener(MultiCardView.this);
                            mRecentUsedCard.onCreate();
                            mMultiCardViewAdapter.setTemplateViews(mCards);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onPause() {
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView cardView : mCards) {
                cardView.onPause();
            }
        }
    }

    @Override
    public void onUpdate() {
        // The limitless card reloads its items from index 0. Every other card runs its own update.
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView cardView : mCards) {
                if (cardView.mQuickCardModel.getCardStyleUniqueId() == CardType.MULTI_LIMITLESS_BOTTOM ||
                        cardView.mQuickCardModel.getCardStyleUniqueId() == CardType.MULTI_RANK_LIMITLESS_BOTTOM ||
                        cardView.mQuickCardModel.getCardStyleUniqueId() == CardType.MULTI_FIND_LIMITLESS_BOTTOM ) {
                    mMultiCardViewAdapter.clearItems();
                    mLimitlessCardItemModels.clear();
                    mLimitLessIndex = 0;
                    getLimitlessData();
                } else {
                    cardView.onUpdate();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached first, so a page that arrives late does not call back into
        // this view during teardown.
        if (mCardPresenter != null) {
            mCardPresenter.detachView();
        }
        if (mLimitlessModel != null) {
            mMultiCardViewAdapter.clearItems();
        }
        // The footer animators are stopped before the text view is removed from the footer.
        mTv_loading.stopAnimator();
        mTv_loading.stopBackgroundAnimator();
        ((ViewGroup)mLoadMoreView).removeView(mTv_loading);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Each card is destroyed and unhooked. mCards then becomes null, which the methods guarded
        // by null checks rely on.
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView cardView : mCards) {
                cardView.onDestroy();
                cardView.setICardListener(null);
            }
            mCards.clear();
            mCards = null;
        }
        if (mMultiCardViewAdapter != null) {
            mMultiCardViewAdapter.release();
        }
        removeListener();
        mOnIMultiCardListener = null;
        // getHandler is null when the view is not attached. When it is attached, every pending
        // runnable this view posted is removed.
        if(getHandler() != null){
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unhooks the RecyclerView, the pull-refresh and the click listeners, and drops the two
     * listener fields. It then removes the same weak reference from QuickCardManager.
     */
    public void removeListener(){
         if(mRec_multi_card != null){
             mRec_multi_card.removeOnLayoutChangeListener(mOnLayoutChangeListener);
             mRec_multi_card.removeOnScrollListener(mOnScrollListener);
         }
         mOnLayoutChangeListener = null;
         mOnScrollListener = null;
        if (mBottomToTopView != null) {
            mBottomToTopView.setOnClickListener(null);
        }
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setOnPullRefreshListener(null);
            mPullRefreshLayout.setScrollOffsetListener(null);
        }
        QuickCardManager.getInstance().removeExposeGameTab(multiTabListener);
    }

    /**
     * Card callbacks are passed on to the host's IMultiCardListener when one is set.
     */
    @Override
    public void onPrepareLoad(CombineTemplateView combineTemplateView) {
        if(mOnIMultiCardListener != null){
            mOnIMultiCardListener.onCardPrepareLoaded(combineTemplateView);
        }
    }

    @Override
    public void onSuccessLoad(CombineTemplateView combineTemplateView) {
        if(mOnIMultiCardListener != null){
            mOnIMultiCardListener.onCardSuccessLoaded(combineTemplateView);
        }
    }

    /**
     * 加载错误时detach掉,释放绑定资源
     * @param combineTemplateView
     */
    @Override
    public void onError(CombineTemplateView combineTemplateView) {
        if(mCards != null && combineTemplateView != null){
            // When the removed card sits before the recent card, the recent index moves down. For
            // example, recent at 3 and an error at 1 gives 2, so a later rebuild lands in the
            // right slot.
            int removedIndex = mCards.indexOf(combineTemplateView);
            if(removedIndex >= 0 && removedIndex < mRecentUsedIndex){
                mRecentUsedIndex--;
            }
            mCards.remove(combineTemplateView);
            mMultiCardViewAdapter.detachTemplateView(combineTemplateView);
            mMultiCardViewAdapter.setTemplateViews(mCards);
            // When the recent card itself fails, only the card reference is dropped. The model is
            // kept, so onResume can try to rebuild it.
            if(CardType.MULTI_RECENT.equals(combineTemplateView.getQuickCardModel().getCardStyleUniqueId())){
                mRecentUsedCard = null;
            }
            combineTemplateView.onDestroy();
        }
        // The host is notified even when the card was null or not in the list.
        if(mOnIMultiCardListener != null){
            mOnIMultiCardListener.onCardErrorLoaded(combineTemplateView);
        }
    }

    @Override
    public void updateTheme(ThemeMode currentMode) {
        // Day mode restores the background captured in onInit. Night mode uses a fixed color
        // resource. Any other mode leaves the background as it is.
        if(ThemeMode.DAY_MODE.equals(currentMode)){
            setBackground(mDayBackground);
        }else if(ThemeMode.NIGHT_MODE.equals(currentMode)){
            setBackgroundResource(R.color.night_background_0);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mThemeObserver != null){
            mThemeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mThemeObserver != null){
            mThemeObserver.onViewDetached();
        }
    }

    /**
     * Runs shortly after onVisible. If any part of the view is on screen, it reports a page show
     * using the first model's place id, then updates and re-exposes every card and, in limitless
     * mode, the item rows.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The Rect is created once and reused by both visibility checks.
            if(mRect == null){
                mRect = new Rect();
            }
            boolean isShowing = getLocalVisibleRect(mRect);
            if(isShowing){
                if(mQuickCardModels != null && mQuickCardModels.size() > 0){
                    String appPackageName = ScreenAdaptUtil.getAppPackageName(getContext());
                    StatsReporter.getInstance().reportGamePageShow(appPackageName, mQuickCardModels.get(0).getLongPlaceId() + "");
                    if (mCards != null) {
                        for (CombineTemplateView combineTemplateView : mCards) {
                            combineTemplateView.onUpdate();
                            CardLifeHelper.getInstance().onExpose(combineTemplateView);
                        }
                        if (isLimitLess) {
                            onLimitlessExposed(mCards.size());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onClickCallback(int position, int state) {}

    @Override
    public void onExposed(CombineTemplateView combineTemplateView) {

    }


    @Override
    public void onClose(CombineTemplateView combineTemplateView) {

    }

    private Rect mRect;
    @Override
    public void onVisible() {
        LogUtility.d(TAG, "MultiCardView onVisible");
        // Removing before posting means repeated onVisible calls within 200 ms lead to a single
        // run.
        removeCallbacks(updateRunnable);
        postDelayed(updateRunnable, 200);

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    /**
     * 设置每次加载卡片数目，需要在onCreate()调用之前.
     * @param count 每次加载卡片数目
     */
    public void setLoadCountEachTime(int count){
        // The value is read by the loop in each onCreate call, so a change also affects later
        // batches. A count of 0 or less creates no cards.
        mLoadCountEachTime = count;
    }

    /**
     * 每次加载数目
     * @return 默认LOAD_COUNT_EACH_TIME
     */
    public int getLoadCountEachTime(){
        return mLoadCountEachTime;
    }

    private IMultiCardListener mOnIMultiCardListener;

    public void setOnMultiCardListener(IMultiCardListener listener) {
        mOnIMultiCardListener = listener;
    }

    /**
     * Called at the start of each onCreate batch when models exist. It reports a page show only
     * when part of this view is visible on screen.
     */
    private void checkVisibleForWindow() {
        if(mRect == null){
            mRect = new Rect();
        }
        boolean isShowing = getLocalVisibleRect(mRect);
        if(isShowing && mQuickCardModels != null && mQuickCardModels.size() > 0){
            String appPackageName = ScreenAdaptUtil.getAppPackageName(getContext());
            StatsReporter.getInstance().reportGamePageShow(appPackageName, mQuickCardModels.get(0).getLongPlaceId() + "");
        }
    }
}
