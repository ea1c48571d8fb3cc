/*
 * Shows a feed of block items in a recycler view and keeps it current in several ways. A
 * pull-to-refresh request fetches new blocks and writes them over existing list entries with the
 * same block id. Per-block refresh results from the adapter's presenter rebuild the rows that
 * follow a title block. A float ad and a full-screen ad come from a presenter and are shown here.
 * Parallax animation events switch view layer types and pause or resume a parallax helper. The
 * adapter, presenter and ad presenter are only created in createRecyclerAdapter and initView, so
 * the callbacks and lifecycle forwarding that use them depend on those having run.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdR1CnBlock;
import com.meizu.cloud.app.block.structitem.BlockDividerViewItem;
import com.meizu.cloud.app.block.structitem.GiftRnC1Block;
import com.meizu.cloud.app.block.structitem.IconTitleItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.block.structitem.Row1Col2AppItem;
import com.meizu.cloud.app.block.structitem.Row2Col2AppVerItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structitem.RowNCol4Item;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.event.JumpToGameDetailsEvent;
import com.meizu.cloud.app.event.JumpToNewsDetailsEvent;
import com.meizu.cloud.app.fragment.BaseBlockListFragment;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FullScreenAdWindow;
import com.meizu.cloud.app.utils.GameBlockListFloatAdInteractor;
import com.meizu.cloud.app.utils.GameBlockListFloatAdPresenter;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.ActiveViewVH;
import com.meizu.cloud.base.viewholder.AdvertiseVH;
import com.meizu.cloud.base.viewholder.BusModel.FooterClick;
import com.meizu.cloud.base.viewholder.callback.LifecycleCallback;
import com.meizu.cloud.base.viewholder.itemanimation.RecyclerAnimatior;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameStructItemListAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.interfaces.OnSelectPageListener;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.rx.Bus;
import com.meizu.flyme.widget.refreshlayout.PtrPullRefreshLayout;
import com.meizu.flyme.widget.refreshlayout.listener.AdHeaderListener;
import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.util.AdHandler;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Acts as the listener for float ad results and clicks, for per-block refresh and "enter more"
 * results, and for parallax animation events; fields such as adItem, floatAd, floatAdView,
 * parallaxHelper, mAdapter and refreshing are inherited from the base class.
 */
public class GameBlockListFragment extends BaseBlockListFragment implements GameBlockListFloatAdInteractor.GainAdFinishListener, GameBlockRefreshInteractor.EnterMoreView, MzRecyclerView.ParallaxAnimationListener{
    protected PtrPullRefreshLayout pullRefreshLayout;
    /**
     * Kept so that onLoadFinished can apply it to pullRefreshLayout, which only happens after a
     * load finishes.
     */
    private boolean isEnablePullToRefresh = true;
    /**
     * Pre-incremented in requestRefreshData, so the first pull asks for page 1, the second for
     * page 2, and so on; this class does not reset it.
     */
    protected int pageIndex = 0;
    /**
     * Records the flag for the pull layout and also tells the base class whether to use the
     * pull-refresh recycler view.
     */
    protected  void setPullRefreshEnabled(boolean enable) {
        isEnablePullToRefresh = enable;
        setUsePullRefreshRecyclerView(enable);
    }

    @Override
    protected void setupActionBar() {

    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // The adapter owns the presenter; registering this fragment as the presenter's
        // EnterMoreView and as the adapter's block refresh target is what routes
        // onEnterMoreSuccess and onGainRefreshSuccess back here.
        blockAdapter = new GameStructItemListAdapter(getActivity(), this, blockDataSource, mRecyclerView, fromApp);
        presenter = blockAdapter.getPresenter();
        presenter.setEnterMoreView(this);
        blockAdapter.setGameBlockRefresh(this);
        // Only applied if setOnSelectPageListener was called before the adapter was built; a later
        // call just stores the field.
        if (mOnSelectPageListener != null) {
            blockAdapter.setOnSelectPageListener(mOnSelectPageListener);
        }
        // Lets the base class drive the adapter's active-view manager during parallax animations.
        setActiveViewsAnimationListener(blockAdapter.getActiveViewManager());
        return blockAdapter;
    }

    @Override
    protected BaseRecyclerViewAdapter createPlaceholderAdapter() {
        // Returning null means no placeholder adapter is shown while the real data loads.
        return null;
    }

    @Override
    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Guarded because the view controller may be absent; it is told about every scroll step
        // after the base class handles it.
        if(getViewController() != null) {
            getViewController().onScroll();
        }
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getViewController() != null) {
            getViewController().resume();
        }
        if (blockAdapter != null) {
            // View holders registered with the adapter get the fragment's resume, so their own
            // playback or timers follow the page.
            for (LifecycleCallback callback : blockAdapter.getLifecycleCallbacks()) {
                callback.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getViewController() != null) {
            getViewController().pause();
        }
        if (blockAdapter != null) {
            // Mirrors onResume so every registered callback is paused together with the page.
            for (LifecycleCallback callback : blockAdapter.getLifecycleCallbacks()) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The controller is torn down before the base class destroys the view it works on.
        if(getViewController() != null) {
            getViewController().destory();
        }
        super.onDestroyView();
    }

    @Override
    protected void fitSystemWindow() {

    }

    @Override
    protected void onBlockListEmpty() {

    }

    @Override
    protected void initView( View view) {
        super.initView(view);
        // With this fragment as the parallax listener, onAnimationStateChange,
        // onAddViewHolderWhenAnimation and onRecycleViewHolderWhenAnimation are called from the
        // recycler view.
        mRecyclerView.setEnableParallax(true);
        mRecyclerView.setParallaxAnimationListener(this);
        mRecyclerView.setItemAnimator(new RecyclerAnimatior());
        mRecyclerView.setClipChildren(true);
        // Only the top padding changes, to 4dp converted to pixels; the other three sides keep
        // their current values.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), WindowUtil.dip2px(getContext(), 4f), mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        // Subscribes to footer clicks for the fragment's attached lifetime.
        fetchJumpListener();
        // The presenter reports back through the GainAdFinishListener methods below, which assume
        // floatAdView is already set up.
        floatAdPresenter = new GameBlockListFloatAdPresenter(this);
        initBlockList();
        // The layout is optional; when it is missing, window insets are applied to the recycler
        // view instead.
        pullRefreshLayout = (PtrPullRefreshLayout) view.findViewById(R.id.pullToRefreshView);
        if(pullRefreshLayout != null) {
            pullRefreshLayout.setOnPullRefreshGetDataListener(new OnPullRefreshListener() {
                @Override
                public void startGetData() {
                    // A pull can finish after the fragment is detached, and onRefresh needs the
                    // fragment to be added.
                    if(GameBlockListFragment.this.isAdded()) {
                        GameBlockListFragment.this.onRefresh();
                    }
                }
            });
            pullRefreshLayout.setAdHeaderListener(new AdHeaderListener() {
                @Override
                public void onAdNavigate() {
                    // Tapping the ad shown in the pull header opens the target of adItem.
                    GameBlockListFragment.this.onNavigate();
                }
            });
            bindWindowInsets(pullRefreshLayout);
        } else {
            bindWindowInsets(mRecyclerView);
        }
        // Both bus subscriptions go through addDisposable, so they end when the base class
        // disposes its subscriptions.
        registerBus();
    }

    /**
     * Works only inside a BaseActivity; every change of system window insets sets the given view's
     * top margin to fit them.
     */
    protected void bindWindowInsets(final View view) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)activity;
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(@Nullable WindowInsetsCompat insets) {
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(view, insets);
                }
            });
        }
    }

    private void registerBus() {
        // Events are received on the main thread, where the activity is started; the error
        // consumer swallows errors, so no error reaches RxJava's global handler.
        addDisposable(Bus.get().on((JumpToGameDetailsEvent.class))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JumpToGameDetailsEvent>() {
                               @Override
                               public void accept( final JumpToGameDetailsEvent event) {
                                   // The numeric id is turned into a string by concatenation, and
                                   // the event's bundle is passed along as extras.
                                   GameDetailsActivity.jumpToMe(GameBlockListFragment.this.getActivity(), "" + event.id, event.bundle);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept( final Throwable throwable) throws Exception {
                                // errors are ignored
                            }
                        }));
        addDisposable(Bus.get().on((JumpToNewsDetailsEvent.class))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JumpToNewsDetailsEvent>() {
                               @Override
                               public void accept( final JumpToNewsDetailsEvent event) {
                                   // Opens the news detail page with the bundle carried by the
                                   // event.
                                   Navigation.toNewsDetail(GameBlockListFragment.this.getContext(), event.bundle);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept( final Throwable throwable) throws Exception {
                                // errors are ignored
                            }
                        }));
    }

    /**
     * Handles a tap on the pull-refresh header ad and returns quietly when adItem or its struct
     * item is missing.
     */
    private void onNavigate() {
        if(adItem == null) return;
        AppAdStructItem structItem = adItem.structItem;
        if(structItem == null) return;
        // The click is recorded before the type is checked, so it is counted even when the type
        // matches no case and nothing opens.
        StatisticsManager.instance().onEventOnlyForUXIP("click",
                "Page_featured",
                StatisticsUtil.buildClickDataMap(structItem));
        String type = structItem.type;
        // Common extras for every target; forward_info is added only when present.
        Bundle bundle = new Bundle();
        bundle.putString("title_name", structItem.name);
        bundle.putString("source_page", mPageName);
        bundle.putString("url", structItem.url);
        bundle.putBoolean("perform_internal", false);
        bundle.putString("current_type", "pullToRefresh");
        if (structItem.getForwardInfo() != null) {
            bundle.putParcelable("forward_info", structItem.getForwardInfo());
        }
        switch (type) {
            case "app":
                // An "app" ad with no url opens nothing, although its click was already recorded.
                String url = structItem.url;
                if (TextUtils.isEmpty(url)) return;
                // The id is the url's last segment: for "a/b/123" it is "123".
                bundle.putString("app.id", url.substring(url.lastIndexOf('/') + 1));
                // The detail page gets the ad's version status together with the id.
                bundle.putInt("version.status", structItem.version_status);
                navigate(bundle, GameDetailsActivity.class);
                break;
            case "special":
                // "media" specials open the indie special fragment; any other special type opens
                // the general special fragment.
                if (TextUtils.equals(structItem.special_type, "media")) {
                    bundle.putString(BaseSecondActivity.FRAGMENT_NAME_KEY, IndieGameSpecialFragment.class.getName());
                } else {
                    bundle.putString(BaseSecondActivity.FRAGMENT_NAME_KEY, GameSpecialFragment.class.getName());
                }
                navigate(bundle, BaseSecondActivity.class);
                break;
            case "activity":
                // Activity ads open an event web view fragment inside the generic second activity.
                bundle.putString(BaseSecondActivity.FRAGMENT_NAME_KEY, GameEventWebviewFragment.class.getName());
                navigate(bundle, BaseSecondActivity.class);
                break;
        }
    }

    /**
     * Returns without doing anything when the fragment is detached; otherwise starts the target
     * with the bundle and then replaces the transition with a custom enter animation.
     */
    private void navigate(Bundle bundle, Class target) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, target);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.mz_edit_new_open_enter, R.anim.push_bottom_no);
    }

    /**
     * Runs one pull-to-refresh cycle. The request and parsing run on the io scheduler. Replacing
     * blocks runs on the main thread. The subscriber then reports the child count, stops the
     * spinner and rebinds the list. The refreshing flag is set here but not cleared in this
     * method.
     */
    private void onRefresh() {
        refreshing = true;
        addDisposable(requestRefreshData()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<LoadMoreResult<AbsBlockItem>>>() {
                    @Override
                    public Observable<LoadMoreResult<AbsBlockItem>> apply(String rsp) {
                        // An empty body becomes an empty stream, which defaultIfEmpty below turns
                        // into 0, so the spinner still stops.
                        if (TextUtils.isEmpty(rsp)) {
                            return Observable.empty();
                        }
                        LoadMoreResult<AbsBlockItem> result = (LoadMoreResult<AbsBlockItem>)loadBlockResult(rsp, true);
                        return Observable.just(result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<LoadMoreResult<AbsBlockItem>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(LoadMoreResult<AbsBlockItem> result) {
                        // A null parse result counts as zero children and leaves the list alone.
                        if (result == null) return Observable.just(0);
                        List<AbsBlockItem> items = result.mData;
                        replaceBlocks(items);
                        return Observable.just(countChildren(items));
                    }
                })
                .defaultIfEmpty(0)
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer childCount) throws Exception {
                                   // The pull-down statistic is uploaded only when the refresh
                                   // brought at least one child.
                                   if (childCount > 0) UxipUploader.uploadUxipRefreshPullDownEvent(childCount, "Page_featured");
                                   if (pullRefreshLayout != null) pullRefreshLayout.setRefreshing(false);
                                   // The full rebind is deferred until the UI is idle, so all
                                   // replaced entries are shown with one notifyDataSetChanged.
                                   ui().runWhenUiIdle(new Runnable() {
                                       @Override
                                       public void run() {
                                           mAdapter.notifyDataSetChanged();
                                       }
                                   });
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure only the spinner is stopped; the list keeps its
                                // current data.
                                if (pullRefreshLayout != null) pullRefreshLayout.setRefreshing(false);
                            }
                        }));
    }

    /**
     * With blockPageId 12 and pageIndex 0, this calls requestRefresh("0", "12", "1") and leaves
     * pageIndex at 1.
     */
    protected Observable<String> requestRefreshData() {
        return Api.gameService().requestRefresh("0", blockPageId+"", (++pageIndex)+"");
    }

    /**
     * Sums each block's childSize; for blocks with 3 and 5 children the result is 8, and a null
     * list gives 0.
     */
    protected int countChildren(List<AbsBlockItem> blocks) {
        if (blocks == null) return 0;
        int total = 0;
        for (AbsBlockItem blockItem : blocks) {
            total += blockItem.childSize;
        }
        return total;
    }

    /**
     * Cursor into the adapter's data list, shared by the three replace methods; it only moves
     * forward during one replaceBlocks call.
     */
    int replaceIndex;
    /**
     * Matches incoming blocks to existing entries by blockId, in order. With existing ids [5, 7,
     * 9] and incoming [7, 9], index 0 is passed over, index 1 is replaced by 7 and index 2 by 9.
     * With incoming [9, 7], 9 replaces index 2 and 7 is dropped because the cursor has passed the
     * end. Returns at once if either list is null.
     */
    protected void replaceBlocks(List<AbsBlockItem> items) {
        if (mAdapter.getDataList() == null || items == null) return;
        replaceIndex = 0;
        for (AbsBlockItem item : items) {
            // Dividers in the response are neither matched nor written into the list.
            if (item instanceof BlockDividerViewItem) continue;
            findItemToReplace(item);
        }
    }

    private void findItemToReplace(AbsBlockItem item) {
        // Stops once the cursor has run past the last entry; items without a positive blockId
        // cannot be matched and are skipped.
        if (replaceIndex < 0 || item == null) return;
        if (replaceIndex > mAdapter.getDataList().size() - 1) return;
        int blockId = item.blockId;
        if (blockId <= 0) return;
        replaceBlockThroughBlockId(blockId, item);
    }

    /**
     * Walks forward one position per recursive call until an entry with the same blockId is found
     * or the list ends. Entries passed over keep their old data, and the recursion can be as deep
     * as the list is long.
     */
    private void replaceBlockThroughBlockId(int blockId, AbsBlockItem item) {
        if (blockId <= 0 || replaceIndex > mAdapter.getDataList().size() - 1) return;
        AbsBlockItem dataItem = mAdapter.getDataList().get(replaceIndex);
        int dataBlockId = dataItem.blockId;
        if (dataBlockId != blockId) {
            ++replaceIndex;
            replaceBlockThroughBlockId(blockId, item);
        } else {
            // The item is replaced in place in the adapter's list; the adapter is only notified
            // later, from onRefresh.
            mAdapter.getDataList().set(replaceIndex, item);
            ++replaceIndex;
        }
    }

    /**
     * Pull enablement and the header ad are applied only after a load finishes, when adItem has
     * been filled in.
     */
    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        if(pullRefreshLayout != null) {
            pullRefreshLayout.setEnablePull(isEnablePullToRefresh);
            pullRefreshLayout.setAd(adItem);
        }
    }

    /**
     * Stored here and handed to the adapter when it is created.
     */
    private OnSelectPageListener mOnSelectPageListener;

    /**
     * Any footer click scrolls the list back to the top. This subscription is bound to DETACH
     * rather than added through addDisposable.
     */
    private void fetchJumpListener() {
        Bus.get().on(FooterClick.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FooterClick>bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<FooterClick>() {
                    @Override
                    public void accept( final FooterClick jumpEvent) {
                        mRecyclerView.scrollToPosition(0);
                    }
                });
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends a broadcast with a fixed action that only this app's own package can receive; it needs
     * an attached activity.
     */
    public void startAlarmManager() {
        Intent intent = new Intent();
        intent.setAction("com.meizu.flyme.gamecenter.closebeta.broadcast");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * The same adapter object that createRecyclerAdapter returns, kept with its concrete type; it
     * is null until then, which is why onResume and onPause check it.
     */
    protected GameStructItemListAdapter blockAdapter;

    /**
     * A null or empty list, or a chosen ad without an image url, hides the float ad view through
     * onGainAdError.
     */
    private void handleFloatAds(List<AppAdStructItem> result) {
        if(result ==null || result.size()==0) {
            onGainAdError();
            return;
        }
        // Math.random() is in [0, 1), so the index is in 0..size-1. For example, with 3 ads and
        // 0.7 the index is (int) 2.1 = 2.
        floatAd = result.get((int)(Math.random() * result.size()));
        // The page name is set here so later exposure, click and close statistics can report it as
        // cur_page.
        floatAd.cur_page = mPageName;
        if(TextUtils.isEmpty(floatAd.img_url)) {
            onGainAdError();
            return;
        }
        if(!TextUtils.isEmpty(floatAd.img_url)) {
            floatAdView.setVisibility(View.VISIBLE);
        }
        // Glide loads the image into the float view. A failed load hides the view again. A ready
        // image sets the close button colour from ad_color when it is given. Returning false from
        // both callbacks leaves Glide's default handling in place.
        ImageUtil.load(floatAd.img_url, floatAdView, null, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                onGainAdError();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if(!TextUtils.isEmpty(floatAd.ad_color)) {
                    floatAdView.setCloseColor(Color.parseColor(floatAd.ad_color));
                }
                return false;
            }
        });
        // The exposure event is sent as soon as the load starts, not when the image has loaded.
        StatisticsManager.instance().onEventOnlyForUXIP("exposure_float_ad",
                null == floatAd ? "Page_featured" : floatAd.cur_page,
                StatisticsUtil.buildFloatADDataMap(floatAd, "", "", false));
    }

    /**
     * The page name is written only while the full-screen window is not already showing. The
     * half-window flag is what onClickAdSuccess later reports in its click statistic.
     */
    private void handleFullScreenAd(AppAdStructItem structItem) {
        if (structItem == null) return;
        if (!FullScreenAdWindow.getInstance().isShown()) {
            structItem.cur_page = mPageName;
        }
        structItem.setHalfWindowAd(true);
        FullScreenAdWindow.getInstance().showAd(getActivity(), structItem, new FullScreenAdWindow.OnAdClickListener() {
            @Override
            public void onAdClick(AppAdStructItem item) {
                // Full-screen ad clicks go through the same presenter as float ad clicks.
                floatAdPresenter.onAdClick(item);
            }
        });
    }

    @Override
    public void onGainAdSuccess(List<AppAdStructItem> result, AppAdStructItem structItem) {
        // Float ads are handled first, then the full-screen ad; each one checks its own input.
        handleFloatAds(result);
        handleFullScreenAd(structItem);
    }

    @Override
    public void onGainAdError() {
        // Hides the float ad view; it is called both for presenter errors and for local checks and
        // image load failures.
        floatAdView.setVisibility(View.GONE);
    }

    @Override
    public void onClickAdError() {

    }

    /**
     * Opens the target of a clicked float or full-screen ad, then records the click statistic.
     */
    @Override
    public void onClickAdSuccess(BlockGotoPageInfo pageInfo, AppAdStructItem params) {
        // Falls back to "Page_featured" when params is null or has no cur_page; for example,
        // cur_page "Page_rank" becomes the source page as is.
        pageInfo.source_page = params == null || TextUtils.isEmpty(params.cur_page) ? "Page_featured" : params.cur_page;
        // App ads that carry an activity id open through Navigation.toActivity with a bundle built
        // here; every other ad is routed by its type through GameBlockGotoPageUtil.
        if (TextUtils.equals(pageInfo.type, "app") && !TextUtils.isEmpty(pageInfo.activityId)) {
            Bundle bundle = new Bundle();
            String url = pageInfo.url;
            if(!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http://api.appstore.example")) {
                    url = "http://api.appstore.example" + url;
                }
            }
            bundle.putString("id", pageInfo.activityId);
            bundle.putString("title_name", pageInfo.title);
            bundle.putBoolean("perform_internal", false);
            if (!TextUtils.isEmpty(pageInfo.fromApp)) bundle.putString("from_app", pageInfo.fromApp);
            // Page source info for statistics is attached only when the page info has a block type
            // or a positive block id.
            if (!TextUtils.isEmpty(pageInfo.block_type) || pageInfo.block_id > 0) {
                bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(pageInfo));
            }
            if (!TextUtils.isEmpty(pageInfo.source_page)) bundle.putString("source_page", pageInfo.source_page);
            Navigation.toActivity(getContext(), bundle);
        } else {
            GameBlockGotoPageUtil.gotoPageByType(getActivity(), pageInfo);
        }
        // The click time goes in the second argument of the data map, and the half-window flag is
        // taken from params when it is present.
        StatisticsManager.instance().onEventOnlyForUXIP("open_floatad", null == params ? "Page_featured" : params.cur_page, StatisticsUtil.buildFloatADDataMap(params, String.valueOf(System.currentTimeMillis()), "", params != null && params.isHalfWindowAd()));
    }

    public void setOnSelectPageListener(OnSelectPageListener pageListener) {
        mOnSelectPageListener = pageListener;
    }

    @Override
    public void floatClick(View v) {
        // Passes the ad chosen in handleFloatAds to the presenter, which reports back through
        // onClickAdSuccess or onClickAdError.
        floatAdPresenter.onAdClick(floatAd);
    }

    @Override
    public void floatCloseClick() {
        // Records the closed ad's content id with AdHandler; the close statistic uses an empty
        // page when no ad has been chosen.
        if(floatAd != null) {
            AdHandler.from(getContext()).addFloatAdId(floatAd.content_id);
        }
        StatisticsManager.instance().onEventOnlyForUXIP("cancel_floatad", null == floatAd ? "" : floatAd.cur_page, StatisticsUtil.buildFloatADDataMap(floatAd, "", String.valueOf(System.currentTimeMillis()), false));
    }

    @Override
    public void onGainRefreshSuccess(List<AppUpdateStructItem> appUpdateStructItemList, String block_type, int block_position, String strParam, AbsBlockItem block, boolean isAd) {
        if(appUpdateStructItemList == null || appUpdateStructItemList.size() == 0) {
            return;
        }
        int childCount = 0;
        int blockId = 0;
        String title_name = "";
        long profile_id = 0;
        long rank_id = 0;
        //兼容两种title block
        if(block_type.equals("row1_col3_f5") || block_type.equals("row1_col3")) {
            // Block id, name, profile and rank are copied from the title block, which must be an
            // IconTitleItem or TitleItem; any other block, or a child count of 0, aborts.
            if(block instanceof IconTitleItem) {
                childCount = ((IconTitleItem) block).child;
                blockId = ((IconTitleItem) block).id;
                title_name = ((IconTitleItem) block).name;
                profile_id = ((IconTitleItem) block).profile_id;
                rank_id = ((IconTitleItem) block).rank_id;
            } else if(block instanceof TitleItem) {
                childCount = ((TitleItem) block).child;
                blockId = ((TitleItem) block).id;
                title_name = ((TitleItem) block).name;
                profile_id = ((TitleItem) block).profile_id;
                rank_id = ((TitleItem) block).rank_id;
            } else {
                return;
            }
            if (childCount == 0) {
                return;
            }
            // Only the first min(child, list size) apps are tagged; with child 3 and 5 apps, apps
            // 0 to 2 are tagged. The new row item then receives the whole list.
            for (int i = 0; i < (childCount >= appUpdateStructItemList.size() ? appUpdateStructItemList.size() : childCount); i++){
                AppStructItem appStructItem = appUpdateStructItemList.get(i);
                appStructItem.block_id = blockId;
                appStructItem.block_type = block_type;
                appStructItem.block_name = title_name;
                appStructItem.profile_id = profile_id;
                appStructItem.rank_id = rank_id;
            }
            // block_position + 1 is the row directly under the title.
            if (blockAdapter.getDataItem(block_position + 1) instanceof RowNCol3Item) {
                RowNCol3Item rowNCol3Item = new RowNCol3Item();
                rowNCol3Item.appStructItems.addAll(appUpdateStructItemList);
                rowNCol3Item.setStyle();
                rowNCol3Item.isAnim = true;
                blockAdapter.setItem(block_position + 1, rowNCol3Item);
            }
        }
        else if(block_type.equals("row3_col1_f5") || block_type.equals("row3_col1")) {
            if(block instanceof IconTitleItem) {
                childCount = ((IconTitleItem) block).child;
                blockId = ((IconTitleItem) block).id;
                title_name = ((IconTitleItem) block).name;
                profile_id = ((IconTitleItem) block).profile_id;
                rank_id = ((IconTitleItem) block).rank_id;
            } else if(block instanceof TitleItem) {
                childCount = ((TitleItem) block).child;
                blockId = ((TitleItem) block).id;
                title_name = ((TitleItem) block).name;
                profile_id = ((TitleItem) block).profile_id;
                rank_id = ((TitleItem) block).rank_id;

            } else {
                return;
            }
            if (childCount == 0) {
                return;
            }
            // Each app becomes its own single row at block_position + 1 + i.
            for (int i = 0; i < (childCount >= appUpdateStructItemList.size() ? appUpdateStructItemList.size() : childCount); i++) {
                SingleRowAppItem singleRowAppItem =  new SingleRowAppItem();
                singleRowAppItem.app=appUpdateStructItemList.get(i);
                singleRowAppItem.app.block_id = blockId;
                singleRowAppItem.blockId = blockId;
                singleRowAppItem.app.block_type = block_type;
                singleRowAppItem.app.block_name = title_name;
                singleRowAppItem.app.profile_id = profile_id;
                singleRowAppItem.app.rank_id = rank_id;
                // setStyle is applied only to the plain "row3_col1" variant, not to the f5
                // variant.
                if (block_type.equals("row3_col1")) {
                    singleRowAppItem.setStyle();
                }
                // Only the first rebuilt row has its extra top margin turned off.
                if(i == 0) {
                    singleRowAppItem.needExtraMarginTop = false;
                }
                singleRowAppItem.animIndex = i;
                // Only rows at or above the last visible position animate. For example,
                // block_position 4 and i 2 give position 7, which does not animate when the last
                // visible position is 6.
                LinearLayoutManager lm = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                int currentRefreshPosition = block_position + i + 1;
                if (currentRefreshPosition <= lm.findLastVisibleItemPosition()) {
                    singleRowAppItem.isAnim = true;
                } else {
                    singleRowAppItem.isAnim = false;
                }
                if (blockAdapter.getDataItem(block_position + i + 1) instanceof SingleRowAppItem) {
                    blockAdapter.setItem(block_position + i + 1, singleRowAppItem);
                }
            }
        }
        else if(block_type.equals("row2_col2_f5")) {
            // Apps are packed into the four slots of one item by i % 4, and later groups overwrite
            // earlier ones. With 6 apps, slots 1 and 2 end up with apps 4 and 5, while slots 3 and
            // 4 keep apps 2 and 3. The last-item flag is set when a group starts within 4 of the
            // end; with 4 apps that happens at i = 0.
            Row2Col2AppVerItem row2Col2AppVerItem = new Row2Col2AppVerItem();
            for (int i =0; i < appUpdateStructItemList.size(); i++) {
                if (i % 4 == 0) {
                    row2Col2AppVerItem.mAppStructItem1 = appUpdateStructItemList.get(i);
                    if (i + 4 >= appUpdateStructItemList.size()) {
                        row2Col2AppVerItem.mIsLastItemInGameBlock = true;
                    }
                } else if (i % 4 == 1) {
                    row2Col2AppVerItem.mAppStructItem2 = appUpdateStructItemList.get(i);
                } else if (i % 4 == 2) {
                    row2Col2AppVerItem.mAppStructItem3 = appUpdateStructItemList.get(i);
                } else if (i % 4 == 3) {
                    row2Col2AppVerItem.mAppStructItem4 = appUpdateStructItemList.get(i);
                }
            }
            if (blockAdapter.getDataItem(block_position + 1) instanceof Row2Col2AppVerItem) {
                row2Col2AppVerItem.isAnim = true;
                blockAdapter.setItem(block_position + 1, row2Col2AppVerItem);
            }
        } else if (block_type.equals("row2_col2")) {
            // Builds up to two rows of two apps from the apps available. Each row is written to
            // block_position + 1 and + 2 only if that slot already holds the same row type.
            for (int i = 0; i < 2; i++) {
                // Rows are taken two apps at a time. With 3 apps, row 0 gets apps 0 and 1, and row
                // 1 gets only app 2 in app1; with 1 or 2 apps the second row is not built.
                if (i * 2 >= appUpdateStructItemList.size()) break;
                List<AppUpdateStructItem> rowApps = appUpdateStructItemList.subList(i * 2, Math.min((i + 1) * 2, appUpdateStructItemList.size()));
                Row1Col2AppItem appVerItem = new Row1Col2AppItem();
                for (int j = 0; j < rowApps.size(); j++) {
                    if (j % 2 == 0) {
                        appVerItem.app1 = rowApps.get(j);
                        // A row holds at most two apps, so this check holds at j = 0 and every row
                        // built here is marked as last in its block.
                        if (j + 2 >= rowApps.size()) {
                            appVerItem.mIsLastItemInAppBlock = true;
                        }
                    } else {
                        appVerItem.app2 = rowApps.get(j);
                    }
                }
                if (blockAdapter.getDataItem(block_position + i + 1) instanceof Row1Col2AppItem) {
                    blockAdapter.setItem(block_position + i + 1, appVerItem);
                }
            }
        } else if("rown_col4_f6".equals(block_type)) {
            if(block instanceof IconTitleItem) {
                childCount = ((IconTitleItem) block).child;
                blockId = ((IconTitleItem) block).id;
                title_name = ((IconTitleItem) block).name;
                profile_id = ((IconTitleItem) block).profile_id;
                rank_id = ((IconTitleItem) block).rank_id;
            } else if(block instanceof TitleItem) {
                childCount = ((TitleItem) block).child;
                blockId = ((TitleItem) block).id;
                title_name = ((TitleItem) block).name;
                profile_id = ((TitleItem) block).profile_id;
                rank_id = ((TitleItem) block).rank_id;
            } else {
                return;
            }
            if (childCount == 0) return;
            // Same bound as above: with child 4 and 2 apps, the length is 2.
            int length = childCount >= appUpdateStructItemList.size() ? appUpdateStructItemList.size() : childCount;
            for (int i = 0; i < length; i++) {
                AppStructItem item = appUpdateStructItemList.get(i);
                item.block_id = blockId;
                item.block_type = block_type;
                item.block_name = title_name;
                item.profile_id = profile_id;
                item.rank_id = rank_id;
            }
            // As with the column-3 case, every app in the list goes into the item, not only the
            // tagged ones.
            if (blockAdapter.getDataItem(block_position + 1) instanceof RowNCol4Item) {
                RowNCol4Item col4Item = new RowNCol4Item();
                col4Item.appStructItems.addAll(appUpdateStructItemList);
                col4Item.setStyle();
                col4Item.isAnim = true;
                blockAdapter.setItem(block_position + 1, col4Item);
            }
        }
    }

    @Override
    protected void updateAdBlocks(List<AppAdStructItem> results, String block_type, int block_position, String strParam, AbsBlockItem block, boolean isAd) {
        if(results == null || results.size() == 0) {
            return;
        }
        if("multi_r1_cn_ad".equals(block_type)) {
            AdR1CnBlock adR1CnBlock = new AdR1CnBlock();
            AppAdStructItem item = ((AdR1CnBlock) blockAdapter.getDataItem(block_position + 1)).data.get(0);
            for(AppAdStructItem ad : results) {
                ad.block_name = item.block_name;
                ad.block_id = item.block_id;
                ad.rank_id = item.rank_id;
                ad.block_type = item.block_type;
                ad.cur_page = item.cur_page;
            }
            adR1CnBlock.data.addAll(results);
            blockAdapter.setItem(block_position + 1, adR1CnBlock);
        }
    }

    @Override
    protected void updateGiftBlocks(List<RnC1GiftVO> giftVOS, String block_type, int block_position, String strParam, AbsBlockItem block, boolean isAd) {
        if(giftVOS == null || giftVOS.size() == 0) {
            return;
        }
        if("gift_rn_c1_f8".equals(block_type)) {
            GiftRnC1Block giftRnC1Block = new GiftRnC1Block();
            RnC1GiftVO item = ((GiftRnC1Block) blockAdapter.getDataItem(block_position + 1)).data.get(0);
            for(RnC1GiftVO gift : giftVOS) {
                gift.block_name = item.block_name;
                gift.block_id = item.block_id;
                gift.rank_id = item.rank_id;
                gift.block_type = item.block_type;
                gift.cur_page = item.cur_page;
            }
            giftRnC1Block.data.addAll(giftVOS);
            blockAdapter.setItem(block_position + 1, giftRnC1Block);
        }
    }

    @Override
    public void onEnterMoreSuccess(IconTitleItem model) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://api.appstore.example" + model.url);
        bundle.putString("title_name", model.name);
        bundle.putString("forward_type", "rank");
        GameRankFragment fragment = new GameRankFragment();
        fragment.setArguments(bundle);
        BaseFragment.startFragment(getActivity(), fragment);
    }

    @Override
    public void onEnterMoreError() {

    }

    @Override
    public void onRunning(int playingState, int duration, int presentPosition, HashSet animViewsSet) {

    }

    @Override
    public void onAnimationStateChange(int playingState, HashSet animViewsSet) {
        CopyOnWriteArraySet<Object> animatingViewSet = new CopyOnWriteArraySet<>(animViewsSet);
        if (animatingViewSet.iterator() == null || !animatingViewSet.iterator().hasNext()) {
            return;
        }
        int layerType = playingState == 1 ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        Iterator iterator = animatingViewSet.iterator();
        if (playingState == 1) {
            configViews(iterator, layerType, playingState);
        } else if (playingState == 3) {
            configViews(iterator, layerType, playingState);
        }
    }

    /**
     * Active-view and advertise holders don't get a layer type. Instead each one sets the parallax
     * helper's status and pauses or resumes its animation: status 0 with pause for state 1, status
     * 2 with resume for state 3, status 1 with pause for state 2. Any other object that is a View
     * gets the given layer type.
     */
    private void configViews(Iterator iterator, int layerType, int playingState) {
        while (iterator.hasNext()) {
            Object target = iterator.next();
            if (target instanceof ActiveViewVH || target instanceof AdvertiseVH) {
                if (null != parallaxHelper) {
                    if (playingState == 1) {
                        parallaxHelper.setParallaxStatus(0);
                        parallaxHelper.requestPauseAnimation();
                    } else if (playingState == 3) {
                        parallaxHelper.setParallaxStatus(2);
                        parallaxHelper.requestResumeAnimation();
                    } else if (playingState == 2) {
                        parallaxHelper.setParallaxStatus(1);
                        parallaxHelper.requestPauseAnimation();
                    }
                }
            } else {
                if (target instanceof View) ViewCompat.setLayerType((View) target, layerType, null);
            }
        }
    }

    @Override
    public void onAddViewHolderWhenAnimation(RecyclerView.ViewHolder holder) {
        // A holder attached while an animation runs is paused so it doesn't play along with it.
        if (holder instanceof ActiveViewVH) {
            ((ActiveViewVH) holder).pauseAnimation();
        }
    }

    @Override
    public void onRecycleViewHolderWhenAnimation(RecyclerView.ViewHolder holder) {
        // When an active-view holder is recycled during an animation, the parallax helper is asked
        // to resume its animation.
        if (holder instanceof ActiveViewVH && parallaxHelper != null) {
            parallaxHelper.requestResumeAnimation();
        }
    }
}
