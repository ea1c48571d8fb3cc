/*
 * A card view that lays itself out by card type, loads its data through a CardPresenter and shows
 * it through CreateCardContext. Data comes from a backend request when config type is 2, or is
 * keyed by package name when it is 1. A placeholder stays up until the first load arrives. The
 * view shares QuickCardManager's cache map and its active-card list with other cards: the map is
 * read before the first build, and the list is diffed and changed in place when active cards
 * change. onInit must run before onCreate, because prepareCard reads mDataMap, which onInit
 * assigns.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.callback.CardCallbacks;
import com.meizu.flyme.quickcardsdk.callback.LoadCallbacks;
import com.meizu.flyme.quickcardsdk.presenter.ActivityCardPresenter;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;
import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.card.CreateCardContext;
import com.meizu.flyme.quickcardsdk.card.cardholder.BaseHolder;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.Reflect;
import com.meizu.flyme.quickcardsdk.utils.CardUrlUtil;
import com.meizu.flyme.quickcardsdk.utils.QuickCardDiff;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.theme.Themeable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据填充view
 *
 */
public class CombineTemplateView extends TemplateView implements CardCallbacks.ActiveCardCallback<List<QuickCardModel>>, LoadCallbacks.CardLoadCallback<QuickCardModel>
        , Themeable {
    /**
     * Page size for the rank-limitless card: each getLimitlessData request asks for this many
     * items, starting at mLimitLessIndex.
     */
    private final static int LIMITLESS_RANK_LENGTH = 10;
    private final static String TAG = "QuickCardManager";
    /**
     * When this is non-empty, onCreate hides the view, and the value is also passed to
     * CardUrlUtil.addParams for every backend request.
     */
    private String higherSearchKey = "";
    private LinearLayout mPlaceholder_item_view;
    private TextView mTv_placeholder_tip;
    /**
     * Created in onCreate only when a model is present; setView, onCardShow, loadSuccess and
     * executeActiveCardUpdate all dereference it.
     */
    private CreateCardContext mCreateCardContext;
    private ActivityCardPresenter mActivePresenter;
    /**
     * Shared cache taken from QuickCardManager in onInit and keyed by the model's card cache key;
     * prepareCard looks up the first build here.
     */
    private ConcurrentHashMap<String, QuickCardModel> mDataMap;
    /**
     * 不限数量卡片，无限更新loadIndex
     */
    private int mLimitLessIndex = 0;
    /**
     * 不限数量卡片，无限次更新次数
     */
    private int mLimitLessUpdateTime = 0;
    /**
     * Set only when the first page (index 0) is requested, and reported to StatsReporter at that
     * point.
     */
    private QuickCardModel mLimitlessModel;
    private ThemeObserver mThemeObserver;

    /**
     * This constructor creates no ThemeObserver and leaves higherSearchKey empty, so the attach
     * and detach hooks skip the observer.
     */
    public CombineTemplateView(Context context, QuickCardModel quickCardModel) {
        super(context, quickCardModel);
    }

    public CombineTemplateView(Context context, QuickCardModel quickCardModel, String higherSearchKey, CardConfig cardConfig) {
        super(context,null, quickCardModel, cardConfig);
        mThemeObserver = ThemeObserver.onViewCreate(this);
        this.higherSearchKey = higherSearchKey;
    }

    public CombineTemplateView(Context context, QuickCardModel quickCardModel, String higherSearchKey, CardCustomType cardCustomType) {
        super(context,null, quickCardModel, cardCustomType);
        mThemeObserver = ThemeObserver.onViewCreate(this);
        this.higherSearchKey = higherSearchKey;
    }

    public CombineTemplateView(Context context, QuickCardModel quickCardModel, String higherSearchKey) {
        // Falls back to the default card custom type from CardCustomHelper.
        this(context, quickCardModel, higherSearchKey, CardCustomHelper.getInstance().getDefaultCardCustom());
    }

    @Override
    public void updateTheme(ThemeMode themeMode) {
        // Day mode restores the configured container background and night mode uses a fixed color;
        // any other mode leaves the background as it is.
        if (ThemeMode.DAY_MODE.equals(themeMode)) {
            setBackground(getContext().getResources().getDrawable(getCardConfig().getCard_container_bg()));
        } else if (ThemeMode.NIGHT_MODE.equals(themeMode)) {
            setBackgroundResource(R.color.night_background_0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThemeObserver != null) {
            mThemeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mThemeObserver != null) {
            mThemeObserver.onViewDetached();
        }
    }

    @Override
    public void onInit() {
        // Both presenters are wired here first, then the container is styled, and then the shared
        // cache is fetched for later use in prepareCard.
        initPresenter();
        setGravity(Gravity.CENTER);
        setContainerBG();
        mDataMap = QuickCardManager.getInstance().getDataMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCreateCardContext != null) {
            mCreateCardContext.destroyCard();
        }
        if (mActivePresenter != null) {
            mActivePresenter.detachView();
        }
    }

    private void initPresenter() {
        // mPresenter comes from TemplateView; this view is also registered with a new
        // ActivityCardPresenter, matching the two callback interfaces the class implements.
        mPresenter.setView(this);
        mActivePresenter = new ActivityCardPresenter();
        mActivePresenter.setView(this);
    }

    private void setContainerBG() {
        // Size, orientation, background and equal padding on all four sides come from CardConfig.
        // adaptDefault calls this again after switching the config for game cards, so the new
        // values take effect.
        setLayoutParams(new LinearLayout.LayoutParams(getCardConfig().getCard_container_width(), getCardConfig().getCard_container_height()));
        setOrientation(VERTICAL);
        setBackground(getContext().getResources().getDrawable(getCardConfig().getCard_container_bg()));
        int preference = getCardConfig().getCard_container_padding();
        setPadding(preference, preference, preference, preference);
        setRound(false);
    }

    private void initView() {
        // adaptDefault builds the header and body first. The placeholder is then inflated without
        // being attached, and prepareCard adds it only when there is no cached model.
        adaptDefault();
        //Placeholder
        mPlaceholder_item_view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.placeholder_item_view, this, false);
        mTv_placeholder_tip = (TextView) mPlaceholder_item_view.findViewById(R.id.tv_placeholder_tip);
        // adaptDefault must run before this line, because it installs the fresh BaseHolder that
        // receives the tip TextView.
        getHolder().entity_tv_placeholder_tip = mTv_placeholder_tip;
    }

    private void adaptDefault() {
        // A new holder is set on every build, so any fields set on the previous holder are
        // dropped.
        setHolder(new BaseHolder());
        CardType type = mQuickCardModel.getCardStyleUniqueId();
        boolean show_normal_card_header = getCardConfig().isShow_normal_card_header();
        // A null card type builds nothing through Director: no header and no body.
        if (type != null) {
            switch (type) {
                // These types are built without any header.
                case BIG_ICON:
                case MULTI_BANNER:
                case MULTI_LIMITLESS_BOTTOM:
                case MULTI_RANK_LIMITLESS_BOTTOM:
                case MULTI_FIND_LIMITLESS_BOTTOM:
                case MULTI_TWO_IMAGE:
                case MULTI_GAME_COLOR:
                case MULTI_SLIDE_RECOMMEND:
                case MULTI_RECENT:
                case BROWSER_ROW_RECOMMEND:
                    new Director(getContext(), this)
                            .build();
                    break;
                case MULTI_WELL:
                case WELL2:
                case MULTI_ROW_MULTI_COLUMN:
                case MULTI_LENGTH_COLUMN_NEWS:
                    // These types get a header holding only the card name, and only when the
                    // config asks for normal headers.
                    if (show_normal_card_header) {
                        new Director(getContext(), this)
                                .setHeader(new Director.LinkItem().setText(mQuickCardModel.getName()))
                                .build();
                    } else {
                        new Director(getContext(), this)
                                .build();
                    }
                    break;
                case GAME_RIGHT_OVER:
                    // Inside the host package com.android.calendar, the config is switched to the
                    // FLYME_GAME custom type. setContainerBG then runs in every case so the
                    // current config values are applied.
                    if ("com.android.calendar".equals(Reflect.getAppPackageName(getContext()))) {
                        CardCustomHelper.getInstance().setCardCustom(getCardConfig(), CardCustomType.FLYME_GAME);
                    }
                    setContainerBG();
                    if (show_normal_card_header) {
                        new Director(getContext(), this)
                                .setHeader(new Director.LinkItem().setText(mQuickCardModel.getName()))
                                .build();
                    } else {
                        new Director(getContext(), this).build();
                    }
                    break;
                case GAME_LARGE_IMAGE:
                    if ("com.android.calendar".equals(Reflect.getAppPackageName(getContext()))) {
                        CardCustomHelper.getInstance().setCardCustom(getCardConfig(), CardCustomType.FLYME_GAME);
                    }
                    setContainerBG();
                    new Director(getContext(), this)
                            .build();
                    break;
                default:
                    // Every other type gets a header with both the card name and the icon URL.
                    new Director(getContext(), this)
                            .setHeader(new Director.LinkItem().setText(mQuickCardModel.getName()).setUrl(mQuickCardModel.getIconUrl()))
                            .build();
            }
        }
    }

    @Override
    public void onCreate() {
        // Once isCreated is true, onCreate does nothing, so repeated calls cannot inflate a second
        // placeholder.
        if (!isCreated) {
            super.onCreate();
            if (!StringUtil.isEmpty(higherSearchKey)) {
                setVisibility(GONE);
            }
            initView();
            if (null != mQuickCardModel) {
                mCreateCardContext = new CreateCardContext(getContext(), this);
                // Backend source. The rank-limitless type pages through getLimitlessData instead
                // of a single loadCard, and the second loadCard argument is the negation of
                // isActivity.
                if (mQuickCardModel.getConfigType() == 2) {
                    //数据源为后台接口
                    HashMap<String, Object> params = new HashMap<>();

                    CardUrlUtil.addParams(params, mQuickCardModel, higherSearchKey);
                    if (mQuickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)) {
                        //不限数量处理
                        getLimitlessData();
                    } else {
                        ((CardPresenter) mPresenter).loadCard(params,!mQuickCardModel.isActivity());
                    }
                } else if (mQuickCardModel.getConfigType() == 1) {
                    //数据源为本地包名本地解析
                    mQuickCardModel.setCardCacheKey(mQuickCardModel.getPackageName());
                    // Local source: with the cache key set to the package name, setView builds
                    // from the shared cache or falls back to the placeholder.
                    setView();
                }
            }
        }
    }

    @Override
    public void onUpdate() {
        // A refresh runs only after the card is created and while isRefresh is set. Activity cards
        // refetch through the active presenter; the others reload from their data source.
        if (isCreated && isRefresh) {
            super.onUpdate();
            if (null != mQuickCardModel) {
                if (mQuickCardModel.isActivity()) {
                    mActivePresenter.fetchActivityCards();
                } else if (mQuickCardModel.getConfigType() == 2) {
                    //数据源为后台接口
                    HashMap<String, Object> params = new HashMap<>();
                    CardUrlUtil.addParams(params, mQuickCardModel, higherSearchKey);
                    // On refresh the limitless card requests the next page at the current index,
                    // and loadSuccess appends it rather than replacing the content.
                    if (mQuickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)) {
                        //不限数量处理
                        getLimitlessData();
                    } else {
                        ((CardPresenter) mPresenter).loadCard(params, !mQuickCardModel.isActivity());
                    }
                } else if (mQuickCardModel.getConfigType() == 1) {
                    // Local cards are refreshed by a "fetchByPackageName" request keyed by the
                    // package name.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("packageName", mQuickCardModel.getPackageName());
                    mQuickCardModel.setCardCacheKey(mQuickCardModel.getPackageName());
                    ((CardPresenter) mPresenter).requestData("fetchByPackageName", params, !mQuickCardModel.isActivity());
                }
            }
            LogUtility.d(TAG, "Refresh success");
        }
    }

    /**
     * prepareCard runs first so the listener hears about the load and the placeholder or cached
     * model is in place before createCard runs on the current model.
     */
    public void setView() {
        if (mQuickCardModel != null) {
            prepareCard();
            mCreateCardContext.createCard(mQuickCardModel);
            if (!isCreated) {
                isCreated = true;
            }
        }
    }

    /**
     * The listener is notified on every call, but the cache lookup and placeholder happen only
     * until isCreated is set. On a cache hit the cached model replaces the current one and is
     * built at once. On a miss the placeholder is added, registered under "entity", and its tip
     * depends on the network: loading when online, no network when offline.
     */
    private void prepareCard() {
        if (mICardListener != null) {
            mICardListener.onPrepareLoad(this);
        }
        if (!isCreated) {
            QuickCardModel cache = mDataMap.get(mQuickCardModel.getCardCacheKey());
            if (cache != null) {
                setQuickCardModel(cache);
                mCreateCardContext.createCard(cache);
            } else {
                addView(mPlaceholder_item_view);
                getBuildMap().put("entity", mPlaceholder_item_view);
                if (NetWorkUtil.isNetworkAvailable()) {
                    if (mTv_placeholder_tip != null)
                        mTv_placeholder_tip.setText(R.string.data_loading);
                } else {
                    if (mTv_placeholder_tip != null)
                        mTv_placeholder_tip.setText(R.string.no_net);
                }
            }
            isCreated = true;
        }
    }

    @Override
    protected void onCardShow() {
        if (mICardListener != null) {
            mICardListener.onExposed(this);
        }
        // loadSuccess sets this flag when new data arrives while the card is hidden, so the update
        // is applied on the next show.
        if (isDataRefreshViewNotUpdate) {
            mCreateCardContext.updateCard(mQuickCardModel);
            isDataRefreshViewNotUpdate = false;
        }
    }

    @Override
    protected void onCardHide() {

    }

    @Override
    public void onPrepareCard() {
        prepareCard();
    }


    @Override
    public void loadSuccess(QuickCardModel data) {
        // Null data is treated as a failure and is routed through loadFailure.
        if (data == null) {
            loadFailure("没有数据");
        } else {
            // A visibility of 0 is VISIBLE, so the placeholder is hidden only if it is still
            // showing.
            if (mPlaceholder_item_view != null && mPlaceholder_item_view.getVisibility() == 0) {
                mPlaceholder_item_view.setVisibility(GONE);
            }
            if (mICardListener != null) {
                mICardListener.onSuccessLoad(this);
            }
            // For the backend source only the content, the button config and showMax are copied
            // into the existing model; its other fields stay. For the limitless type, a first page
            // of 10 items moves the index from 0 to 10, so the next request asks for index 10 and
            // the new items are appended.
            if (mQuickCardModel.getConfigType() == 2) {
                if (mQuickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)) {
                    //不限数量累积数据源
                    mLimitLessIndex += data.getContent().size();
                    mQuickCardModel.getContent().addAll(data.getContent());
                } else {
                    mQuickCardModel.setContent(data.getContent());
                }
                mQuickCardModel.setButtonConfig(data.getButtonConfig());
                mQuickCardModel.setShowMax(data.getShowMax());
            } else if (mQuickCardModel.getConfigType() == 1) {
                setQuickCardModel(data);
            }
            // The first successful load builds the card and checks exposure 500 ms later. Later
            // backend loads update the card now or defer the update while hidden; for local cards
            // after creation, only the model is replaced here.
            if (!isCreateSuccessed) {
                mCreateCardContext.createCard(mQuickCardModel);
                removeCallbacks(exposedRunnable);
                postDelayed(exposedRunnable, 500);
            } else if (mQuickCardModel.getConfigType() == 2) {
                if (!isShow) {
                    isDataRefreshViewNotUpdate = true;
                } else {
                    mCreateCardContext.updateCard(mQuickCardModel);
                }
            }
        }
    }

    @Override
    public void onActivePrepareCard() {
    }

    @Override
    public void updateActiveSuccess(List<QuickCardModel> activeDataSource) {
        List<QuickCardModel> oldList = QuickCardManager.getInstance().getActiveList();
        // The previous and new active lists are matched by package name. The diff yields an
        // operation code for each model, handled by executeActiveCardTask as its doc describes.
        Map<QuickCardModel, Integer> executeMap = QuickCardDiff.diff(oldList, activeDataSource, new QuickCardDiff.ModelComparator() {
            @Override
            public boolean isSame(QuickCardModel lhs, QuickCardModel rhs) {
                return lhs.getPackageName().equals(rhs.getPackageName());
            }
        });
        LogUtility.d(TAG, "size---" + oldList.size());
        LogUtility.d(TAG, "size---" + activeDataSource.size());
        for (Map.Entry<QuickCardModel, Integer> entry : executeMap.entrySet()) {
            executeActiveCardTask(entry);
            LogUtility.d("executeMap", entry.getKey().getPackageName() + "--" + entry.getValue());
        }
    }

    public void loadActiveFailure(String error) {
        // Failing to fetch active cards hides this card and runs the hide lifecycle.
        this.setVisibility(GONE);
        onHide();
        LogUtility.d(TAG, error);
    }

    /**
     * 目前默认存在即更新,不存在即直接移除:
     * <p>
     * 操作数1：即时卡片开始状态改变消息,更新并显示
     * 操作数2：即时卡片结束状态改变消息,隐藏
     * 操作数3：直接对数据源进行更新
     */
    private void executeActiveCardTask(Map.Entry<QuickCardModel, Integer> entry) {
        // oldData is the list held by QuickCardManager, and it is changed in place so the next
        // diff compares against what was last applied. Codes 1 and 2 act only on this card's own
        // package; code 3 replaces the matching entries in the shared list for any package.
        if (entry != null) {
            //此处存储的为上一次处理的数据集合
            List<QuickCardModel> oldData = QuickCardManager.getInstance().getActiveList();
            switch (entry.getValue()) {
                case 1:
                    QuickCardModel newData;
                    newData = entry.getKey();
                    if (mQuickCardModel.getPackageName().equals(newData.getPackageName())) {
                        LogUtility.d(TAG, newData.getPackageName() + "--" + String.valueOf(entry.getValue()));
                        this.setVisibility(VISIBLE);
                        executeActiveCardUpdate(newData);
                        onShow();
                        oldData.add(newData);
                    }
                    break;
                case 2:
                    newData = entry.getKey();
                    if (mQuickCardModel.getPackageName().equals(newData.getPackageName())) {
                        this.setVisibility(GONE);
                        onHide();
                        oldData.remove(newData);
                    }
                    break;
                case 3:
                    newData = entry.getKey();
                    executeActiveCardUpdate(newData);
                    // The loop walks a copy because it removes from and adds to oldData, which
                    // would break iteration over the list itself.
                    for (QuickCardModel oldModel : new ArrayList<>(oldData)) {
                        if (oldModel.getPackageName().equals(newData.getPackageName())) {
                            oldData.remove(oldModel);
                            oldData.add(newData);
                        }
                    }
                    break;
            }
        }
    }

    private void executeActiveCardUpdate(QuickCardModel newData) {
        // Updates for other packages are ignored. Local cards are rebuilt from the new model with
        // its cache key reset; backend cards are reloaded through the presenter.
        if (newData.getPackageName().equals(mQuickCardModel.getPackageName())) {
            setQuickCardModel(newData);
            if (mQuickCardModel.getConfigType() == 1) {
                mQuickCardModel.setCardCacheKey(mQuickCardModel.getPackageName());
                mCreateCardContext.updateCard(mQuickCardModel);
            } else if (newData.getConfigType() == 2) {
                HashMap<String, Object> params = new HashMap<>();
                CardUrlUtil.addParams(params, mQuickCardModel, higherSearchKey);
                ((CardPresenter) mPresenter).loadCard(params, mQuickCardModel.isActivity());
            }
        }
    }

    @Override
    public void loadFailure(String error) {
        // Each creator handles the failure itself; the listener's onError is called only when
        // there are no creators.
        if (getCreators().size() > 0) {
            for (ICreator creator : getCreators()) {
                creator.loadFailure(this);
            }
        } else if (getICardListener() != null) {
            getICardListener().onError(this);
        }
        // The placeholder tip tells a load failure apart from a missing network.
        if (NetWorkUtil.isNetworkAvailable()) {
            if (mTv_placeholder_tip != null)
                mTv_placeholder_tip.setText(R.string.load_failure);
        } else {
            if (mTv_placeholder_tip != null)
                mTv_placeholder_tip.setText(R.string.no_net);
        }
        LogUtility.d(TAG, error);
    }

    Runnable exposedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRect == null)
                mRect = new Rect();
            // Exposure is reported only if some part of the view is on screen and a model is set.
            // The Rect is created once and reused on later checks.
            if (CombineTemplateView.this.getLocalVisibleRect(mRect)) {
                if (mQuickCardModel == null) {
                    return;
                }
                CardLifeHelper.getInstance().onExpose(CombineTemplateView.this);
            }
        }
    };
    protected Rect mRect;

    public void exposedForwardly() {
        // Removing the pending check first means several calls within 500 ms lead to a single
        // exposure check.
        removeCallbacks(exposedRunnable);
        postDelayed(exposedRunnable, 500);
    }

    private static class UpdateRunnable implements Runnable {
        /**
         * A weak reference, so a pending post does not keep the view alive; run calls onUpdate
         * only while the view can still be reached.
         */
        private WeakReference<CombineTemplateView> weakContainer;

        private UpdateRunnable(CombineTemplateView view) {
            this.weakContainer = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if (weakContainer.get() != null) {
                weakContainer.get().onUpdate();
            }
        }
    }

    public void getLimitlessData() {
        // The request carries only index and len. The index advances only in loadSuccess, so two
        // calls made before a response both ask for the same page.
        if (null != mPresenter) {
            Map<String, Object> querys = new HashMap<>();
            querys.put("index", mLimitLessIndex);
            querys.put("len", LIMITLESS_RANK_LENGTH);
            ((CardPresenter) mPresenter).loadCard(querys, false);
            // The show statistics are reported once, for the first page. The update counter goes
            // up on every call, so the third call reports "3".
            if (mLimitLessIndex == 0) {
                mLimitlessModel = mQuickCardModel;
                StatsReporter.getInstance().reportShowQuickCard(mLimitlessModel);
                StatsReporter.getInstance().reportShowQuickCardCore(mLimitlessModel);
            }
            StatsReporter.getInstance().reportBottomMoreUpdate(++mLimitLessUpdateTime + "");
        }
    }
}
