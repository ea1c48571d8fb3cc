/*
 * Shows a two-column staggered grid of girl images that keeps loading as it scrolls, with an
 * optional header of tags, and reports page and detail-exposure statistics. initView builds the
 * list and adapter and starts the first fetchData. Later fetches come from a scroll reaching the
 * bottom, from the empty-view retry or from a restored data connection. fetchData and its
 * callbacks share the type and position cursor: the request with position 0 also asks for the tag
 * header, and each non-empty page moves the cursor to its last item. A bus subscription pairs an
 * entry event with the next exit event and reports one exposure with both timestamps.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.pojo.ThirdPartyInOutObject;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GamesGirlsTabAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.util.GridSpacingItemDecoration;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.DividerDelegate;
import com.meizu.util.LoadingHandler;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.StaggeredGridLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;

public class GameGirlsFragment extends BaseLoadViewFragment {
    private static final String TAG = "GameGirlsFragment";
    private static final int COLUMN_NUM = 2;
    private MzRecyclerView mzRecyclerView;
    private GridSpacingItemDecoration mSpacesItemDecoration;
    /**
     * Created in initView and bound to this fragment; fetchData hands every request and its
     * callback to it, and the callbacks set its has-more flag from each page's size.
     */
    private LoadingHandler<Wrapper<List<GirlsTabImagesStructItem>>> loadingHandler;
    private GamesGirlsTabAdapter gamesGirlsTabAdapter;
    /**
     * Paging cursor sent with every list request: type starts at TYPE_LOAD_DEFAULT and becomes
     * TYPE_LOAD_MORE after the first non-empty page, and position (next field) holds the position
     * of the last item received, with 0 meaning no page has arrived yet.
     */
    private int type = TYPE_LOAD_DEFAULT;
    private long position = 0;
    private static final int TYPE_LOAD_DEFAULT = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private DividerDelegate dividerDelegate;
    /**
     * Created in the instance initializer so it exists before onCreate passes it to
     * ActivityTasksUtil.hubReport; as a ReplaySubject it also replays visibility pairs emitted
     * before a subscriber attaches.
     */
    private ReplaySubject<Pair<Boolean, String>> replaySubject;
    {
        replaySubject = ReplaySubject.create();
    }
    /**
     * Entry event waiting for its matching exit event; null when none is pending.
     */
    private ThirdPartyInOutObject inOutObject;

    public GameGirlsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the page name is already set while the base class's
        // onCreate runs.
        mPageName = "Page_girls_list";
        super.onCreate(savedInstanceState);
        ActivityTasksUtil.hubReport(this, replaySubject);
    }

    private void onRegisterRxBus() {
        // Only events for the two girls pages are handled, and the subscription ends when the
        // fragment detaches; errors are swallowed by the empty consumer.
        Bus.get().on(ThirdPartyInOutObject.class)
                .compose(this.<ThirdPartyInOutObject>bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<ThirdPartyInOutObject>() {
                    @Override
                    public void accept(ThirdPartyInOutObject thirdPartyInOutObject) throws Exception {
                        if (thirdPartyInOutObject != null &&
                                (TextUtils.equals(thirdPartyInOutObject.getPageName(), "Page_girls_list") ||
                                        TextUtils.equals(thirdPartyInOutObject.getPageName(), "Page_girls_tag_list"))) {
                            // With an entry pending, only an exit event that carries a
                            // GirlsTabImagesStructItem produces a report; other events are ignored
                            // and the entry stays pending.
                            if (inOutObject != null) {
                                if (!thirdPartyInOutObject.isInObj() &&
                                        inOutObject.getData() instanceof GirlsTabImagesStructItem) {
                                    GirlsTabImagesStructItem girlsTabImagesStructItem = (GirlsTabImagesStructItem) inOutObject.getData();
                                    // The reported position is pos_ver + 1, and the two timestamps
                                    // are the entry's and the exit's; clearing inOutObject
                                    // afterwards lets the next entry be recorded.
                                    StatisticsManager.instance().onEventOnlyForUXIP(
                                            "girls_detail_exp",
                                            "Page_girls_list",
                                            StatisticsUtil.buildGirlsDetailExpMap(
                                                    girlsTabImagesStructItem,
                                                    girlsTabImagesStructItem.pos_ver + 1,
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

    /**
     * Set by setUpRecyclerViewPadding so its padding call runs at most once per fragment instance.
     */
    private boolean setupTopMarginForOnce = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment2, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Built after super.onCreateView returns, so it receives whatever mzRecyclerView holds at
        // that point; onDestroyView detaches it again.
        dividerDelegate = new DividerDelegate(mzRecyclerView, getActionBar(), true);
        dividerDelegate.attach();
        return view;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mzRecyclerView = (MzRecyclerView)rootView.findViewById(R.id.recyclerView);
        // Only left and right padding come from dimensions; top and bottom start at 0.
        mzRecyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.girls_tab_recycleview_padding_left),
                0, getResources().getDimensionPixelOffset(R.dimen.girls_tab_recycleview_padding_right), 0);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(COLUMN_NUM, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items on its own, so the scroll
        // listener below calls invalidateSpanAssignments on each scroll-state change to have spans
        // reassigned.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mzRecyclerView.setLayoutManager(layoutManager);
        mzRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Spacing of 4dp with includeEdge false across the two columns.
        mSpacesItemDecoration = new GridSpacingItemDecoration(COLUMN_NUM, WindowUtil.dip2px(getContext(), 4), false);
        mzRecyclerView.addItemDecoration(mSpacesItemDecoration);
        mzRecyclerView.setHasFixedSize(true);
        mzRecyclerView.setClipChildren(false);
        // With clipping off, items are drawn into the padding area as they scroll.
        mzRecyclerView.setClipToPadding(false);
        // Keeps a multi-touch gesture from being split across several item views.
        mzRecyclerView.setMotionEventSplittingEnabled(false);
        mzRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event that ends at the bottom, so one fling can call
                // fetchData more than once.
                if (isSlideToBottom(recyclerView)) {
                    fetchData();
                }
            }
        });
        gamesGirlsTabAdapter = new GamesGirlsTabAdapter(getActivity());
        // Resetting the cursor here makes the first fetchData a position-0 request, which also
        // asks for the tag header.
        type = TYPE_LOAD_DEFAULT;
        position = 0;
        gamesGirlsTabAdapter.setFromApp(fromApp);
        if (isPageShowing) {
            gamesGirlsTabAdapter.setShowToUser();
        }
        // The adapter and loadingHandler must exist before fetchData runs, because its callbacks
        // use both.
        mzRecyclerView.setAdapter(gamesGirlsTabAdapter);
        loadingHandler = LoadingHandler.from(getActivity());
        loadingHandler.setFragment(this);
        fetchData();
        onRegisterRxBus();
    }

    @Override
    public void setUserVisibleHint(boolean newVisibility) {
        super.setUserVisibleHint(newVisibility);
        // Only a change to visible is pushed to the subject, paired with the image-page constant;
        // becoming hidden emits nothing.
        if (newVisibility) {
            replaySubject.onNext(new Pair<>(newVisibility, ActivityTasksUtil.Constants.IMAGE_PAGE));
        }
    }

    private void fetchData() {
        // The spinner is shown only while the adapter holds at most one item, so loading more
        // pages under existing images shows no progress.
        if (gamesGirlsTabAdapter == null || gamesGirlsTabAdapter.getItemCount() <= 1) {
            showProgress();
        }
        final LoadingHandler.LoadCallback loadCallback =
                new LoadingHandler.LoadCallback<Wrapper<List<GirlsTabImagesStructItem>>>() {
                    @Override
                    public void action1(Wrapper<List<GirlsTabImagesStructItem>> listWrapper) {
                        // A null, value-less or empty page stops paging and hides the footer.
                        // Otherwise the items are appended and the cursor advances; e.g. a page
                        // whose last item has position 40 sends "2" and "40" on the next request.
                        if(listWrapper == null || listWrapper.getValue() == null || listWrapper.getValue().size() == 0){
                            loadingHandler.setHasMore(false);
                            gamesGirlsTabAdapter.hideFooter();
                        }else {
                            loadingHandler.setHasMore(true);
                            List<GirlsTabImagesStructItem> values = listWrapper.getValue();
                            type = TYPE_LOAD_MORE;
                            position = values.get(values.size() - 1).position;
                            gamesGirlsTabAdapter.showFooter();
                            gamesGirlsTabAdapter.getDataList().addAll(listWrapper.getValue());
                            gamesGirlsTabAdapter.notifyDataSetChanged();
                        }
                        // Runs after both outcomes; it hides the spinner and shows the retry view
                        // only if the adapter is still nearly empty.
                        showEmpty();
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
        // Position 0 means no page has been received, so the tag-header request is sent along with
        // the first list request through the four-argument fetchData.
        if (position == 0) {
            Observable<Wrapper<List<String>>> observable = Api.dynamicService().request2GirlTab();
            final LoadingHandler.LoadCallback headLoadCallback = new LoadingHandler.LoadCallback<Wrapper<List<String>>>() {
                @Override
                public void action1(Wrapper<List<String>> listWrapper) {
                    if(listWrapper != null){
                        List<String> listWrapperValue = listWrapper.getValue();
                        // A non-empty tag list becomes a head item holding only tags; a null
                        // wrapper, null list or empty list turns the header off instead.
                        if (listWrapperValue != null && listWrapperValue.size() > 0) {
                            GirlsTabImagesStructItem girlsTabImagesStructItem = new GirlsTabImagesStructItem();
                            girlsTabImagesStructItem.tags = listWrapperValue;
                            if (gamesGirlsTabAdapter != null) {
                                gamesGirlsTabAdapter.setHeadData(girlsTabImagesStructItem);
                                gamesGirlsTabAdapter.showHeader();
                            }
                            return;
                        }
                    }
                    gamesGirlsTabAdapter.setHasHead(false);
                }

                @Override
                public void action2(Throwable throwable) {
                    // Not necessary
                }

                @Override
                public void action3() {
                    // Not necessary
                }
            };
            Observable<Wrapper<List<GirlsTabImagesStructItem>>> girlList = Api.readerService().request2GirlList(String.valueOf(type),
                    String.valueOf(position), NetworkUtil.getNetWorkType(getActivity()), DeviceUtil.getDeviceOperator(getActivity()));
            loadingHandler.fetchData(loadCallback, girlList, headLoadCallback, observable);
        } else {
            Observable<Wrapper<List<GirlsTabImagesStructItem>>> girlList = Api.readerService().request2GirlList(String.valueOf(type),
                    String.valueOf(position), NetworkUtil.getNetWorkType(getActivity()), DeviceUtil.getDeviceOperator(getActivity()));
            // Later pages send only the list request, so the header is fetched once per cursor
            // reset.
            loadingHandler.fetchData(loadCallback, girlList);
        }
    }

    private void showEmpty() {
        hideProgress();
        hideEmptyView();
        // The empty view with a retry listener appears only when the adapter holds at most one
        // item; the retry calls fetchData with the current cursor.
        if (gamesGirlsTabAdapter != null && gamesGirlsTabAdapter.getItemCount() <= 1) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        }
    }

    /**
     * Fetches the tag list on the io scheduler and applies it on the main thread, and
     * addDisposable receives the subscription. Unlike the head callback in fetchData, it never
     * calls showHeader and also turns the header off on error.
     */
    private void fetchTagData() {
        Observable<Wrapper<List<String>>> observable = Api.dynamicService()
                .request2GirlTab();
        addDisposable(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Wrapper<List<String>>>() {
                            @Override
                            public void accept(Wrapper<List<String>> listWrapper) {
                                if(listWrapper != null){
                                    List<String> listWrapperValue = listWrapper.getValue();
                                    if(listWrapperValue != null && listWrapperValue.size() > 0){
                                        GirlsTabImagesStructItem girlsTabImagesStructItem = new GirlsTabImagesStructItem();
                                        girlsTabImagesStructItem.tags = listWrapperValue;
                                        if(gamesGirlsTabAdapter != null){
                                            gamesGirlsTabAdapter.setHeadData(girlsTabImagesStructItem);
                                        }
                                        return;
                                    }
                                }
                                gamesGirlsTabAdapter.setHasHead(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                gamesGirlsTabAdapter.setHasHead(false);
                            }
                        })
        );
    }

    @Override
    protected void onDataConnected() {
        super.onDataConnected();
        hideEmptyView();
        // Resumes from the current cursor, so if no page has arrived yet the header is requested
        // again as well.
        fetchData();
    }

    @Override
    public void onDestroyView() {
        // The divider is detached before the base class tears the view down.
        dividerDelegate.detach();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setupActionBar() {
        // Without a "title_name" argument the title is left unchanged and the padding step is
        // skipped.
        if (getArguments() == null || !getArguments().containsKey("title_name")) {
            return;
        }
        // The string resource is the fallback only when the argument's value is absent and an
        // activity is attached; otherwise the fallback is an empty string.
        String titleName = getArguments().getString("title_name", getActivity() != null ? getResources().getString(R.string.girl_images) : "");
        getActionBar().setTitle(titleName);
        setUpRecyclerViewPadding();
    }

    private void setUpRecyclerViewPadding() {
        // Re-applies the view's current four paddings, once per fragment instance.
        if (!setupTopMarginForOnce) {
            mzRecyclerView.setPadding(
                    mzRecyclerView.getPaddingLeft(),
                    mzRecyclerView.getPaddingTop(),
                    mzRecyclerView.getPaddingRight(),
                    mzRecyclerView.getPaddingBottom());
            setupTopMarginForOnce = true;
        }
    }

    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // True when the visible extent plus the scroll offset reaches the total range; e.g. extent
        // 800, offset 1200, range 2000 gives 2000 >= 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
        // This exit event for the page's own name is also what closes a pending entry in the bus
        // subscriber, so returning here reports the last detail exposure.
        Bus.get().post(ThirdPartyInOutObject.getOutObj(mPageName, null));
        if (gamesGirlsTabAdapter != null) {
            gamesGirlsTabAdapter.setShowToUser();
        }
        if (dividerDelegate != null) {
            dividerDelegate.refreshDivider();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

}
