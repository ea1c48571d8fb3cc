/*
 * Shows a paged list of game news that loads more as the user scrolls. Each request sends the
 * running item offset and a page size of 50. The JSON reply is parsed into news items, and their
 * head-image arrays are unpacked. The items are then appended to a MultiTypeAdapter, which picks
 * one of three binders by each item's style. An AtomicInteger counts requests in flight and tells
 * LoadMoreHandler when loading is busy, while the reply's more flag decides whether scrolling asks
 * for another page. The fragment also records how long it was open and reports page start and stop
 * events to StatisticsManager.
 */
package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.LoadMoreHandler;
import com.meizu.cloud.app.utils.diffcallback.NativeNewsItemDiffCallback;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.utils.multitype.linker.ClassLinker;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseLoadMoreFragment;
import com.meizu.cloud.base.layoutmanager.WrapContentLinearLayoutManager;
import com.meizu.cloud.base.viewholder.NewsForumItemViewBinder;
import com.meizu.cloud.base.viewholder.NewsItemViewBinder;
import com.meizu.cloud.base.viewholder.NewsSectionItemViewBinder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.util.DividerDelegate;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GameNewsNativeFragment extends BaseLoadMoreFragment {

    /**
     * Page title, read from the "title_name" argument with the news string as fallback, and shown
     * in the action bar.
     */
    private String title;
    protected String url;
    /**
     * Number of items appended so far, sent as the offset of the next request and raised in
     * applyItems.
     */
    protected int itemOffset;
    /**
     * List that backs the adapter. On the first page it is replaced by the received list, and
     * later pages are appended to it.
     */
    protected List<NewsStructF7Item> items = new ArrayList<>();
    protected MzRecyclerView recyclerView;
    /**
     * Read only in createView, so it must be set through enableOverscroll before the view is
     * inflated.
     */
    private boolean overscroll = true;
    /**
     * This flag and the bottom one are read inside the insets observer on every change, so setting
     * them later affects the next insets update.
     */
    private boolean fitsSystemWindowTop = true;
    private boolean fitsSystemWindowBottom = true;
    protected MultiTypeAdapter adapter;
    /**
     * Count of requests in flight, incremented before each request and decremented when its stream
     * ends. It is created in initVariable during initView, so it is null until the view is built.
     */
    private AtomicInteger loadingCount;
    private boolean isShowDividerWhenScroll = true;
    private DividerDelegate dividerDelegate;
    /**
     * Creation time in milliseconds, used in onDestroy to report how long the page stayed open.
     */
    private long open_time;

    /**
     * The context is cast to FragmentActivity, so callers must pass an activity. The bundle
     * carries url, title_name, blockId and blockType.
     */
    public static void newInstance(@NonNull Context context, @NonNull Bundle bundle) {
        GameNewsNativeFragment fragment = new GameNewsNativeFragment();
        fragment.setArguments(bundle);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    public void enableOverscroll(boolean enable) {
        overscroll = enable;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.search_menu);
        if (search != null) {
            search.setVisible(false);
        }
    }

    /**
     * If the title is empty, the generic news string is shown instead. Nothing is set when the
     * fragment is detached or has no action bar.
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (!isAdded() || actionBar == null)
            return;
        actionBar.setTitle(!TextUtils.isEmpty(title) ? title : getActivity().getResources().getString(R.string.news));
    }

    protected void initPageName() {
        mPageName = "Page_news_native_rank";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (overscroll) {
            return inflater.inflate(R.layout.base_mzrecycler_fragment, container, false);
        } else {
            return inflater.inflate(R.layout.base_mzrecycler_fragment_no_overscroll, container, false);
        }
    }

    /**
     * Arguments are read before the page name is set and the open time is stamped.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            initArguments();
        }
        initPageName();
        open_time = System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Exposure.with(this).handleStorageExposureEvent();
        }
    }

    /**
     * Sends the stay time computed from open_time under the key "second" before the base class
     * tears the fragment down.
     */
    @Override
    public void onDestroy() {
        Map<String, String> map = new HashMap<>();
        map.put("second", String.valueOf(DateUtil.computeStayTime(open_time)));
        StatisticsManager.instance().onEventOnlyForUXIP("news_native_rank_duration", mPageName, map);
        super.onDestroy();
    }

    /**
     * Needs an attached activity, because the title fallback string comes from its resources.
     */
    protected void initArguments() {
        url = getArguments().getString("url");
        title = getArguments().getString("title_name", getActivity().getResources().getString(R.string.news));
    }

    /**
     * initVariable must run before initRecyclerView, because the load-more callback reads
     * loadingCount. fitsSystemWindow needs recyclerView to be assigned already.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initVariable();
        initRecyclerView(view);
        fitsSystemWindow(recyclerView);
    }

    public void fitsSystemWindowTop(boolean top) {
        fitsSystemWindowTop = top;
    }

    public void fitsSystemWindowBottom(boolean bottom) {
        fitsSystemWindowBottom = bottom;
    }

    /**
     * Only BaseActivity hosts get insets handling. The bottom padding is captured once, before any
     * inset is applied, so each insets change starts from the original padding.
     */
    private void fitsSystemWindow(final @NonNull View target) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null|| !(fragmentActivity instanceof BaseActivity))
            return;
        final BaseActivity activity = (BaseActivity) fragmentActivity;
        final int bottomPadding = target.getPaddingBottom();
        activity.windowInsetsUtil().watchSystemWindows(activity, new Observer<WindowInsetsCompat>() {
            @Override
            public void onChanged(WindowInsetsCompat insetsCompat) {
                if (fitsSystemWindowTop)
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(target, insetsCompat);
                if (fitsSystemWindowBottom)
                    WindowInsetsHelper.fitsWindowInsetsBottomPadding(target, insetsCompat, bottomPadding);
            }
        });
    }

    private void initVariable() {
        loadingCount = new AtomicInteger(0);
    }

    public void setShowDividerWhenScroll(boolean whenScroll) {
        isShowDividerWhenScroll = whenScroll;
    }

    /**
     * The DividerDelegate is built from recyclerView, so that field must already be assigned when
     * the super call returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dividerDelegate = new DividerDelegate(recyclerView, getActionBar(), isShowDividerWhenScroll);
        dividerDelegate.attach();
        return view;
    }

    /**
     * Detaches the delegate created in onCreateView before the view goes away.
     */
    @Override
    public void onDestroyView() {
        dividerDelegate.detach();
        super.onDestroyView();
    }

    /**
     * Finds the recycler view, builds and registers the adapter, and attaches the load-more
     * handler.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = createAdapter();
        registerAdapterTypePool(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Adds 4dp to the existing top padding. The other padding values are left as they are.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + WindowUtil.dip2px(getContext(), 4), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(adapter);
        // LoadMoreHandler sees a load in progress while any request is still running. It requests
        // the next page only when the last reply set mbMore.
        LoadMoreHandler.attach(recyclerView, new LoadMoreHandler.ILoadMore() {
            @Override
            public boolean isLoading() {
                return loadingCount.get() > 0;
            }

            @Override
            public void onLoadMore() {
                if (mbMore) {
                    onRequestData();
                }
            }
        });
    }

    /**
     * Subclasses can override this to supply their own adapter. The three news binders are
     * registered on whatever this returns.
     */
    @NonNull
    protected MultiTypeAdapter createAdapter() {
        return new MultiTypeAdapter();
    }

    /**
     * Registers one item class with three binders, chosen per item. For example, style 16 goes to
     * the section binder, 18 to the forum binder, and any other value, such as 0, to the plain
     * news binder.
     */
    private void registerAdapterTypePool(MultiTypeAdapter adapter) {
        adapter.register(NewsStructF7Item.class)
                .to(new NewsItemViewBinder(), new NewsSectionItemViewBinder(), new NewsForumItemViewBinder())
                .withClassLinker(new ClassLinker<NewsStructF7Item>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<NewsStructF7Item, ?>> index(@NonNull NewsStructF7Item item) {
                        if (item.style == 16) {
                            return NewsSectionItemViewBinder.class;
                        } else if (item.style == 18) {
                            return NewsForumItemViewBinder.class;
                        } else {
                            return NewsItemViewBinder.class;
                        }
                    }
                });
    }

    /**
     * Does nothing without arguments. A missing blockId reads as 0, as Bundle.getInt defaults to
     * 0.
     */
    @Override
    protected void onRequestData() {
        if (getArguments() == null) {
            return;
        }
        int block_id = getArguments().getInt("blockId");
        String block_type = getArguments().getString("blockType");
        // Counted before the request is subscribed, and balanced by the doFinally decrement below.
        loadingCount.incrementAndGet();
        addDisposable(Api.gameService().requestNativeNewsRankList(url, block_id, block_type, String.valueOf(itemOffset), String.valueOf(50))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!disposable.isDisposed()) {
                            showProgress();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, ResultModel<DataReultModel<NewsStructF7Item>>>() {
                    @Override
                    public ResultModel<DataReultModel<NewsStructF7Item>> apply(String s) throws Exception {
                        return JSONUtils.parseResultModel(s, new TypeReference<ResultModel<DataReultModel<NewsStructF7Item>>>() {
                        });
                    }
                })
                .filter(new Predicate<ResultModel<DataReultModel<NewsStructF7Item>>>() {
                    @Override
                    public boolean test(ResultModel<DataReultModel<NewsStructF7Item>> dataReultModelResultModel) throws Exception {
                        return dataReultModelResultModel != null;
                    }
                })
                .map(new Function<ResultModel<DataReultModel<NewsStructF7Item>>, List<NewsStructF7Item>>() {
                    @Override
                    public List<NewsStructF7Item> apply(ResultModel<DataReultModel<NewsStructF7Item>> model) throws Exception {
                        return extractNewsItems(model);
                    }
                })
                .filter(new Predicate<List<NewsStructF7Item>>() {
                    @Override
                    public boolean test(List<NewsStructF7Item> newsStructF7Items) throws Exception {
                        return newsStructF7Items != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingCount.decrementAndGet();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                })
                .subscribe(new Consumer<List<NewsStructF7Item>>() {
                    // A non-empty page is appended and reported as loaded. An empty list, which is
                    // what a non-200 reply produces, shows the empty page only if nothing is
                    // listed yet and reports onLoadFinished(false).
                    @Override
                    public void accept(List<NewsStructF7Item> models) throws Exception {
                        if (models != null && models.size() > 0) {
                            applyItems(models);
                            onLoadFinished(true);
                        } else {
                            showEmptyIfNoData();
                            onLoadFinished(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On error, the empty page appears only if the list is still empty, so items
                    // already shown stay visible.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showEmptyIfNoData();
                        onLoadFinished();
                    }
                }));
    }

    /**
     * Also shows the empty page when the adapter is not yet created.
     */
    protected void showEmptyIfNoData() {
        if (adapter == null || adapter.getData().isEmpty()) {
            showEmptyPage();
        }
    }

    /**
     * Returns an empty list for a null model, a code other than 200, or a missing value, and in
     * those cases mbMore keeps its previous value. The local list shadows the items field.
     */
    protected List<NewsStructF7Item> extractNewsItems(ResultModel<DataReultModel<NewsStructF7Item>> model) {
        List<NewsStructF7Item> items = new ArrayList<>();
        if (model == null || model.getCode() != 200 || model.getValue() == null) {
            return items;
        }
        // Drives the load-more callback, which requests again only while this is true.
        mbMore = model.getValue().more;
        List<NewsStructF7Item> tmpItems = model.getValue().data;
        if (tmpItems != null && tmpItems.size() > 0) {
            items.addAll(tmpItems);
        }

        // Tags each item with the page name and copies the head_image JSON array into headImage.
        // For example, a head_image of ["a","b"] adds "a" and "b" to the list.
        for (NewsStructF7Item item : items) {
            item.cur_page = mPageName;
            JSONArray head_images = JSONArray.parseArray(item.head_image);
            if (head_images != null && head_images.size() > 0) {
                for (int j = 0; j < head_images.size(); j ++) {
                    item.headImage.add(head_images.getString(j));
                }
            }
        }
        return items;
    }

    /**
     * The retry click calls resumeLoad, which starts loading again from the empty state.
     */
    protected void showEmptyPage() {
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeLoad();
            }
        });
    }

    /**
     * Appends a page to the list and raises the offset. For example, with 50 items shown and 20
     * arriving, items grows to 70, notifyItemRangeInserted(50, 20) is sent and itemOffset goes
     * from 50 to 70.
     */
    protected void applyItems(@NonNull List<NewsStructF7Item> items) {
        if (recyclerView != null && adapter != null) {
            if (adapter.getData().isEmpty()) {
                // On the first page, the received list itself becomes the backing list, and later
                // pages are appended to it.
                this.items = items;
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            } else {
                int oItemCounter = this.items.size();
                this.items.addAll(items);
                adapter.setData(this.items);
                adapter.notifyItemRangeInserted(oItemCounter, items.size());
            }
        }
        // Raised even when the view or adapter is missing, so the offset still advances past the
        // items received.
        this.itemOffset += items.size();
    }

    private void updateData(List<NewsStructF7Item> oldLists, List<NewsStructF7Item> newLists) {
        if (newLists == null || newLists.size() <= 0) {
            return;
        }
        DiffUtil.DiffResult result =DiffUtil.calculateDiff(new NativeNewsItemDiffCallback(newLists, oldLists));
        result.dispatchUpdatesTo(adapter);
        this.items = oldLists;
        adapter.setData(this.items);
    }

    @Override
    protected void onErrorResponse(Throwable error) {

    }

    @Override
    protected boolean onResponse(Object response) {
        return false;
    }

    /**
     * Refreshes the divider, which exists only after onCreateView, and starts the statistics page
     * "Page_news_list_native", a name different from mPageName.
     */
    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        if (dividerDelegate != null) {
            dividerDelegate.refreshDivider();
        }
        StatisticsManager.instance().onUxipPageStart("Page_news_list_native");
    }

    /**
     * Stops the same statistics page name that onRealPageStart started.
     */
    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop("Page_news_list_native", null);
    }


}
