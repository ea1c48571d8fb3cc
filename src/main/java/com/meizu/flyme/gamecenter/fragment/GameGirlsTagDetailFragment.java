/*
 * Shows the images for one tag, whose name arrives in the "TAG_EXT" argument, as a three-column
 * grid that loads numbered pages as it scrolls. initView sets up the grid and adapter and requests
 * page 1. Each non-empty page is inserted into the adapter and advances the page counter; an empty
 * page ends paging. A bus subscription pairs entry and exit events for the girls pages and reports
 * one detail exposure per pair, using the item's pos_ver as given. The nested item decoration adds
 * vertical spacing between grid rows.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.pojo.ThirdPartyInOutObject;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GamesGirlsTabDetailAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.DividerDelegate;
import com.meizu.util.LoadingHandler;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class GameGirlsTagDetailFragment extends BaseLoadViewFragment {
    private MzRecyclerView mzRecyclerView;
    private LoadingHandler<Wrapper<List<GirlsTabImagesStructItem>>> loadingHandler;
    private GamesGirlsTabDetailAdapter gamesGirlsTabDetailAdapter;
    /**
     * Next page number to request; starts at 1, is reset to 1 in initView, and rises by one after
     * each non-empty page.
     */
    private long page = 1;
    private boolean hasMore = true;
    private boolean isLoadingMore = false;
    private String mTitle;
    private DividerDelegate dividerDelegate;
    /**
     * Entry event waiting for its matching exit event; null when none is pending.
     */
    private ThirdPartyInOutObject inOutObject;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null){
            // The tag name is used both as the request parameter and as the action-bar title; it
            // stays null when there are no arguments.
            mTitle = bundle.getString("TAG_EXT", "");
        }
        mPageName = "Page_girls_tag_list";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dividerDelegate = new DividerDelegate(mzRecyclerView, getActionBar(), true);
        dividerDelegate.attach();
        return view;
    }

    @Override
    public void onDestroyView() {
        dividerDelegate.detach();
        super.onDestroyView();
    }

    private void onRegisterRxBus() {
        // Bound until DESTROY_VIEW, so the subscription ends with the view rather than on detach;
        // initView creates a new one each time the view is built.
        Bus.get().on(ThirdPartyInOutObject.class)
                .compose(this.<ThirdPartyInOutObject>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ThirdPartyInOutObject>() {
                    @Override
                    public void accept(ThirdPartyInOutObject thirdPartyInOutObject) throws Exception {
                        if (thirdPartyInOutObject != null &&
                                (TextUtils.equals(thirdPartyInOutObject.getPageName(), "Page_girls_list") ||
                                        TextUtils.equals(thirdPartyInOutObject.getPageName(), "Page_girls_tag_list"))) {
                            // An exit event with a GirlsTabImagesStructItem closes a pending
                            // entry; without a pending entry, only an entry for this page is
                            // stored.
                            if (inOutObject != null) {
                                if (!thirdPartyInOutObject.isInObj() &&
                                        inOutObject.getData() instanceof GirlsTabImagesStructItem) {
                                    GirlsTabImagesStructItem girlsTabImagesStructItem = (GirlsTabImagesStructItem) inOutObject.getData();
                                    // Unlike the list page, the reported position is pos_ver
                                    // unchanged, and the event is filed under "Page_girls_list".
                                    StatisticsManager.instance().onEventOnlyForUXIP(
                                            "girls_detail_exp",
                                            "Page_girls_list",
                                            StatisticsUtil.buildGirlsDetailExpMap(
                                                    girlsTabImagesStructItem,
                                                    girlsTabImagesStructItem.pos_ver,
                                                    inOutObject.getTimestamp(),
                                                    thirdPartyInOutObject.getTimestamp()
                                            )
                                    );
                                    inOutObject = null;
                                }
                            } else if (thirdPartyInOutObject.isInObj() && TextUtils.equals(thirdPartyInOutObject.getPageName(), mPageName)) {
                                inOutObject = thirdPartyInOutObject;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void fetchData() {
        final LoadingHandler.LoadCallback loadCallback =
                new LoadingHandler.LoadCallback<Wrapper<List<GirlsTabImagesStructItem>>>() {
                    @Override
                    public void action1(Wrapper<List<GirlsTabImagesStructItem>> listWrapper) {
                        List<GirlsTabImagesStructItem> values = listWrapper.getValue();
                        if (values == null || values.size() == 0) {
                            // An empty page ends paging, hides the footer and calls showEmpty.
                            loadingHandler.setHasMore(false);
                            gamesGirlsTabDetailAdapter.hideFooter();
                            showEmpty();
                        } else {
                            // The page counter advances only on data, so an empty result leaves it
                            // unchanged and a retry asks for the same page.
                            page++;
                            gamesGirlsTabDetailAdapter.insertData(values);
                            gamesGirlsTabDetailAdapter.showFooter();
                            showEmpty();
                        }
                    }

                    @Override
                    public void action2(Throwable throwable) {
                        showEmpty();
                    }

                    @Override
                    public void action3() {
                        //Not necessary
                    }
                };
        // The page number is sent as a string, e.g. "1" for the first request.
        loadingHandler.fetchData(loadCallback, Api.readerService().request2GirlDetails(mTitle, "" + page));
    }

    private void showEmpty() {
        hideProgress();
        // The retry view needs a completely empty adapter (zero items), and its listener repeats
        // fetchData with the current page.
        if (gamesGirlsTabDetailAdapter != null && gamesGirlsTabDetailAdapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        }
    }

    @Override
    protected void onDataConnected() {
        super.onDataConnected();
        // Clears any retry view before requesting the current page again.
        hideEmptyView();
        fetchData();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mzRecyclerView = (MzRecyclerView)rootView.findViewById(R.id.recyclerView);
        mzRecyclerView.setHasFixedSize(true);
        // The inner GridSpacingItemDecoration used below must match these three columns, because
        // it works out rows from the span count.
        mzRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // Top padding is a fixed 4dp, and bottom padding keeps its existing value.
        mzRecyclerView.setPadding(rootView.getResources().getDimensionPixelOffset(R.dimen.girls_tab_recycleview_padding_left),
                WindowUtil.dip2px(getContext(), 4),
                rootView.getResources().getDimensionPixelOffset(R.dimen.girls_tab_recycleview_padding_right),
                mzRecyclerView.getPaddingBottom());
        mzRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mzRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, WindowUtil.dip2px(getContext(), 4),false));
        mzRecyclerView.setClipToPadding(false);
        mzRecyclerView.setMotionEventSplittingEnabled(false);
        mzRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll event that ends at the bottom requests the next page.
                if (isSlideToBottom(recyclerView)) {
                    fetchData();
                }
            }
        });
        gamesGirlsTabDetailAdapter = new GamesGirlsTabDetailAdapter(getActivity());
        mzRecyclerView.setAdapter(gamesGirlsTabDetailAdapter);
        // The spinner is shown once here; later page loads rely on showEmpty to hide it.
        showProgress();
        loadingHandler = LoadingHandler.from(getActivity());
        loadingHandler.setFragment(this);
        // Reset before the first fetch so a rebuilt view starts again from page 1.
        page = 1;
        fetchData();
        onRegisterRxBus();
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart("Page_girls_tag_list");
        // The exit event for this page also closes any entry this fragment's subscriber has
        // pending.
        Bus.get().post(ThirdPartyInOutObject.getOutObj("Page_girls_tag_list", null));
        if (dividerDelegate != null) {
            dividerDelegate.refreshDivider();
        }
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop("Page_girls_tag_list", null);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Runs after the base setup and uses the tag name from the arguments.
        getActionBar().setTitle(mTitle);
    }

    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // True when the visible extent plus the scroll offset reaches the total range; e.g. extent
        // 900, offset 300, range 1200 gives true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds vertical gaps between grid rows from an item's adapter position alone; no left or right
     * offset is ever set.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean  includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean  includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows follow from position and spanCount; e.g. with 3 columns, positions 0 to 2 are
            // the first row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With includeEdge, the first row gets top spacing and every item gets bottom spacing.
            // Without it, every row but the first gets top spacing, e.g. position 3 gets 4dp above
            // it when spanCount is 3.
            if (includeEdge) {
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
