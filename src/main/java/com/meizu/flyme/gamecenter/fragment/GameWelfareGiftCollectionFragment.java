/*
 * Shows a paged, two-column grid of gift items grouped under full-width section headers, loaded
 * from a URL passed in the arguments. ensureParamsIsReady fills in a default title and URL,
 * onCreate reads the URL, and initView builds the adapter, the grid and the load-more hook. Each
 * onRequestData call fetches 50 items from offset start. parseWelfareGiftCollectionResult tags the
 * items with row and column counters and stores the server's more flag, and swapData either
 * installs the first page or appends later ones, then advances start. A shared loadingCount is
 * raised before each request and lowered when it ends, and the load-more hook reads it to decide
 * whether a request is still running.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.utils.CustomItemDecoration;
import com.meizu.cloud.app.utils.DecorationItem;
import com.meizu.cloud.app.utils.LoadMoreHandler;
import com.meizu.cloud.app.utils.diffcallback.WelfareGiftCollectionDiffCallback;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.utils.multitype.linker.ClassLinker;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseLoadMoreFragment;
import com.meizu.cloud.base.viewholder.WelfareGiftCollectionEvenItemViewBinder;
import com.meizu.cloud.base.viewholder.WelfareGiftCollectionOddItemViewBinder;
import com.meizu.cloud.base.viewholder.WelfareGiftCollectionSectionBottomMarginViewBinder;
import com.meizu.cloud.base.viewholder.WelfareGiftCollectionSectionViewBinder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.WelfareBlocksClickEventHandler;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GameWelfareGiftCollectionFragment extends BaseLoadMoreFragment {
    private static final String DEFAULT_URL = "http://gift-service.example/games/public/gift/collect/list";
    private static final String TITLE_NAME = "title_name";
    private static final String URL = "url";
    private MzRecyclerView recyclerView;
    /**
     * Backing list for the adapter; after the first page it is the very list the parser produced,
     * and later pages are appended to it in place.
     */
    private List<GiftCollectionItem> data = new ArrayList<>();
    private MultiTypeAdapter adapter;
    /**
     * Number of requests in flight; it is created in initView, so onRequestData relies on the view
     * having been initialized before notifyLoadingStarted touches it.
     */
    private AtomicInteger loadingCount;
    private GridLayoutManager manager;
    private WelfareBlocksClickEventHandler mWelfareHandler;
    private String requestUrl;
    /**
     * Offset of the next page, advanced by the size of each non-empty page received; it is not
     * reset, so a retry after an error asks for the same offset again.
     */
    private int start;

    /**
     * The context is cast to FragmentActivity to start the fragment, so callers must pass an
     * activity; a null bundle is replaced by defaults.
     */
    public static void newInstance(@NonNull Context context, @Nullable Bundle bundle) {
        GameWelfareGiftCollectionFragment fragment = new GameWelfareGiftCollectionFragment();
        fragment.setArguments(ensureParamsIsReady(context, bundle));
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    /**
     * Returns a new bundle holding both defaults when bundle is null; otherwise it writes only the
     * missing keys into the caller's own bundle and returns that bundle. A key stored with a null
     * value is kept, and the readers then fall back through getString's default argument.
     */
    private static Bundle ensureParamsIsReady(@NonNull Context context, @Nullable Bundle bundle) {
        if (bundle == null) {
            Bundle defaultBundle = new Bundle();
            defaultBundle.putString(TITLE_NAME, context.getString(R.string.welfare_gift_collection));
            defaultBundle.putString(URL, DEFAULT_URL);
            return defaultBundle;
        }
        if (!bundle.containsKey(TITLE_NAME)) {
            bundle.putString(TITLE_NAME,
                    context.getString(R.string.welfare_gift_collection));
        }
        if (!bundle.containsKey(URL)) {
            bundle.putString(URL, DEFAULT_URL);
        }
        return bundle;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (isAdded() && getActionBar() != null) {
            String title = getActivity().getResources().getString(R.string.welfare_gift_collection);
            // A title from the arguments wins over the string resource; getString with a default
            // also covers a key stored as null.
            if (getArguments() != null) title = getArguments().getString(TITLE_NAME, title);
            getActionBar().setTitle(title);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment, parent, false);
    }

    @Override
    protected void onRequestData() {
        // Counted before subscribing so the load-more hook reports busy for the whole request; the
        // error and completion callbacks below each lower the count again.
        notifyLoadingStarted();
        // Asks for a page of 50 items starting at offset start, with both numbers sent as strings.
        addDisposable(Api.gameService().requestGiftCollection(
                requestUrl,
                String.valueOf(start),
                String.valueOf(50))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // doOnSubscribe runs on the scheduler of the nearest downstream
                        // subscribeOn, here the main thread, so showProgress touches views on the
                        // UI thread while the request itself runs on io.
                        if (!disposable.isDisposed()) {
                            showProgress();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResultModel<DataReultModel<GiftCollectionItem>>, List<GiftCollectionItem>>() {
                    @Override
                    public List<GiftCollectionItem> apply(ResultModel<DataReultModel<GiftCollectionItem>> model) {
                        return parseWelfareGiftCollectionResult(model);
                    }
                })
                .filter(new Predicate<List<GiftCollectionItem>>() {
                    @Override
                    public boolean test(List<GiftCollectionItem> list) {
                        // Empty pages are dropped, so swapData never receives an empty list; the
                        // stream then completes and the completion action decides whether to show
                        // the empty view.
                        return list != null && list.size() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                })
                .subscribe(new Consumer<List<GiftCollectionItem>>() {
                    @Override
                    public void accept(List<GiftCollectionItem> data) {
                        swapData(data);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideProgress();
                        // The retry view appears only when nothing is listed yet; if earlier pages
                        // are visible they stay on screen.
                        if (adapter == null || adapter.getData().isEmpty()) {
                            showEmptyContent();
                        }
                        notifyLoadingFinished();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Also reached after a successful page; when the adapter already has items
                        // nothing is shown, but the loading count is still released.
                        if (adapter == null || adapter.getData().isEmpty()) {
                            showEmptyContent();
                        }
                        notifyLoadingFinished();
                    }
                }));
    }

    /**
     * Accepts only responses with code 200 and a value; anything else yields an empty list that
     * the filter discards, leaving mbMore unchanged. The counters restart with each page: pos_ver
     * counts the sections seen so far and pos_hor numbers the items within the current section.
     * For the types section, gift, gift, section, gift the (hor, ver) pairs become (-,1), (0,1),
     * (1,1), (-,2), (0,2).
     */
    private List<GiftCollectionItem> parseWelfareGiftCollectionResult(ResultModel<DataReultModel<GiftCollectionItem>> model) {
        final List<GiftCollectionItem> list = new ArrayList<>();
        if (model != null && model.getCode() == 200 && model.getValue() != null) {
            // Stored before the list is checked, so a page with no items can still end further
            // loading.
            mbMore = model.getValue().more;
            List<GiftCollectionItem> data = model.getValue().data;
            if (data != null && data.size() > 0) {
                int pos_hor = 0;
                int pos_ver = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(data.get(i).getType(), "section")) {
                        ++pos_ver;
                        pos_hor = 0;
                        // Only a section at index 0 of each parsed page is flagged, and the flag
                        // selects the bottom-margin section binder.
                        if (i == 0) data.get(i).setNeedBottomMargin(true);
                    } else {
                        data.get(i).setPos_hor(pos_hor);
                        ++pos_hor;
                    }
                    data.get(i).setPos_ver(pos_ver);
                }
                list.addAll(data);
            }
        }
        return list;
    }

    private void showEmptyContent() {
        // The retry listener calls onRequestData again with start unchanged, so the same page is
        // requested.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestData();
            }
        });
    }

    /**
     * The first page replaces the list and installs the span lookup; later pages are appended and
     * announced as an inserted range. With 50 items shown and 20 more arriving,
     * notifyItemRangeInserted(50, 20) is sent and start goes from 50 to 70.
     */
    private void swapData(@NonNull List<GiftCollectionItem> data) {
        if (recyclerView != null && adapter != null) {
            if (adapter.getData().isEmpty()) {
                this.data = data;
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                bindRecyclerViewManagerListener(adapter);
            } else {
                final int startPos = this.data.size();
                this.data.addAll(data);
                adapter.setData(this.data);
                adapter.notifyItemRangeInserted(startPos, data.size());
            }
        }
        // Counts every item received, sections included, so the next request begins right after
        // them.
        start += data.size();
    }

    @Override
    protected boolean onResponse(Object object) {
        return false;
    }

    @Override
    protected void onErrorResponse(Throwable throwable) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle();
        mWelfareHandler = new WelfareBlocksClickEventHandler();
    }

    private void initBundle() {
        // Assumes arguments are present; newInstance always sets them through ensureParamsIsReady.
        requestUrl = getArguments().getString(URL, DEFAULT_URL);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initVariable();
        initRecyclerView(view);
        // Runs after initRecyclerView has cleared the bottom padding, so the base padding captured
        // below is 0.
        fitsSystemWindow(recyclerView);
    }

    /**
     * Applies system window insets to the view as top margin and bottom padding.
     */
    private void fitsSystemWindow(final View view) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            // Captured once, before any callback, so each inset change is applied against the same
            // base value.
            final int paddingBottom = view.getPaddingBottom();
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity,
                    new Observer<WindowInsetsCompat>() {
                        @Override
                        public void onChanged(WindowInsetsCompat windowInsets) {
                            WindowInsetsHelper.fitsWindowInsetsTopMargin(view, windowInsets);
                            WindowInsetsHelper.fitsWindowInsetsBottomPadding(view, windowInsets, paddingBottom);
                        }
                    });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.search_menu);
        // The search item may be absent from this menu, hence the null check before hiding it.
        if (item != null) item.setVisible(false);
    }

    private void initVariable() {
        loadingCount = new AtomicInteger(0);
    }

    private void initRecyclerView(View view) {
        recyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter();
        // One item class maps to four binders, and the linker picks one for each item by its type,
        // its margin flag and its parity.
        adapter.register(GiftCollectionItem.class).to(
                new WelfareGiftCollectionSectionViewBinder(),
                new WelfareGiftCollectionSectionBottomMarginViewBinder(),
                new WelfareGiftCollectionEvenItemViewBinder(),
                new WelfareGiftCollectionOddItemViewBinder()
        ).withClassLinker(new ClassLinker<GiftCollectionItem>() {
            @Override
            @NonNull
            public Class<? extends ItemViewBinder<GiftCollectionItem, ?>> index(@NonNull GiftCollectionItem item) {
                // Sections use the bottom-margin binder only when the parser flagged them; other
                // items go to the odd binder when getParity returns 1 and to the even binder for
                // any other value.
                if (TextUtils.equals(item.getType(), "section")) {
                    if (item.isNeedBottomMargin()) {
                        return WelfareGiftCollectionSectionBottomMarginViewBinder.class;
                    }
                    return WelfareGiftCollectionSectionViewBinder.class;
                } else {
                    if (item.getParity() == 1) {
                        return WelfareGiftCollectionOddItemViewBinder.class;
                    }
                    return WelfareGiftCollectionEvenItemViewBinder.class;
                }
            }
        });
        // Two columns: gift items take one span each and sections take both, through the lookup
        // that swapData installs on the first page.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        DecorationItem decorationItem = new DecorationItem(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16));
        recyclerView.addItemDecoration(new CustomItemDecoration(decorationItem));
        // Clears horizontal and bottom padding and keeps only the top padding from the layout.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, 0);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(adapter);
        LoadMoreHandler.attach(recyclerView, new LoadMoreHandler.ILoadMore() {
            @Override
            public boolean isLoading() {
                // Busy while any request counted by notifyLoadingStarted is unfinished, so
                // scrolling near the end does not start a second request.
                return GameWelfareGiftCollectionFragment.this.loadingCount.get() > 0;
            }

            @Override
            public void onLoadMore() {
                // mbMore holds the more flag from the last parsed response; once it is false,
                // scrolling loads nothing further.
                if (GameWelfareGiftCollectionFragment.this.mbMore) {
                    GameWelfareGiftCollectionFragment.this.onRequestData();
                }

            }
        });
    }

    private void updateData(List<GiftCollectionItem> oldDataList, List<GiftCollectionItem> dataList) {
        if (dataList != null && dataList.size() > 0) {
            final WelfareGiftCollectionDiffCallback callback = new WelfareGiftCollectionDiffCallback(dataList, oldDataList);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
            diffResult.dispatchUpdatesTo(adapter);
            data = oldDataList;
            adapter.setData(data);
        }
    }

    private void bindRecyclerViewManagerListener(final MultiTypeAdapter multiTypeAdapter) {
        // Reads the adapter's list at call time, so appended pages follow the same rule without
        // reinstalling the lookup. For section, gift, gift the spans are 2, 1, 1, putting the two
        // gifts side by side under a full-width header.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int dataSize = multiTypeAdapter.getData().size();
                if (dataSize > 0 &&
                        multiTypeAdapter.getData().get(position) instanceof GiftCollectionItem &&
                        TextUtils.equals(((GiftCollectionItem) multiTypeAdapter.getData().get(position)).getType(), "section")) {
                    return 2;
                }
                return 1;
            }
        });
    }

    private void notifyLoadingStarted() {
        loadingCount.getAndIncrement();
    }

    private void notifyLoadingFinished() {
        loadingCount.decrementAndGet();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detach in onStop; the cast requires the hosting activity to be a
        // BaseActivity.
        mWelfareHandler.attach((BaseActivity) getActivity(), "Page_channel_welfare", fromApp);
    }

    @Override
    public void onStop() {
        mWelfareHandler.detach();
        super.onStop();
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Start and stop statistics use the same page name so the two events match up.
        StatisticsManager.instance().onUxipPageStart("Page_welfare_gift_collection");
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop("Page_welfare_gift_collection", null);
    }
}
